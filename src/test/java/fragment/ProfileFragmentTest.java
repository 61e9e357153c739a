/*
 * Runs the profile editing screen reached from the profile tab. It saves each field's dialog value
 * to the back end, refuses an empty name, treats a stored city as no edit, crops a gallery avatar
 * and signs out. Tests either register on the main screen or build a verified user, store it and
 * open MainActivity, then call editProfile. The same button, txtDeleteProfile, saves after an edit
 * and signs out when nothing was changed.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import activity.App;
import activity.RegisterTelActivity;

import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;

import backend.Backend;
import launcher.Device;
import launcher.DeviceTest;

public class ProfileFragmentTest extends DeviceTest {

    private Backend.User openEditing() {
        Backend.User user = registeredOnMainScreen();
        editProfile();
        return user;
    }

    /**
     * From the main screen, the profile tab's editing screen once its replies are in.
     */
    private void editProfile() {
        device.tap("setting_icon");
        waitForView("edit_btn");
        device.tap("edit_btn");
        waitForFragment(ProfileFragment.class);
        // Lets the editing screen's replies arrive before a test taps its fields.
        device.run(1000);
    }

    @Test
    public void savesEachField() {
        Backend.User user = openEditing();
        device.tap("rlFullName");
        device.type("edtFullName", "علی رضایی");
        device.tap("txtSave");
        device.tap("rlGender");
        // Even after the gender dialog is discarded, gender reaches the back end as 1 below.
        device.tap("txtDiscard");
        device.tap("rlMarital");
        device.tap("txtSingle");
        device.tap("rlBirth");
        // The date fields are found by their labels. 1370/5/12 is shown as typed but reaches the
        // back end as 1991-08-03.
        device.type("سال", "1370");
        device.type("ماه", "5");
        device.type("روز", "12");
        device.tap("txtSave");
        assertEquals("1370/5/12", text("txtBirthDay"));
        device.tap("searchCity");
        device.run(300);
        device.tap("شیراز");
        // Drains events so the save toast checked at the end comes from this tap.
        device.takeEvents();
        device.tap("txtDeleteProfile");
        // Waits for the name on the back end's record before reading the other fields.
        assertTrue(device.runUntil(() -> "علی رضایی".equals(user.completeName), 5000));
        assertEquals("1", user.profile.get("gender"));
        assertEquals("1", user.profile.get("marital"));
        assertEquals("1991-08-03", user.profile.get("birthDate"));
        assertEquals("شیراز", user.profile.get("location"));
        assertTrue(device.runUntil(() -> device.takeEvents().contains("toast: اطلاعات شما ذخیره شد"), 5000));
    }

    /**
     * The name dialog keeps an empty name out; a profile without a name is not sent.
     */
    @Test
    public void emptyNameIsRefused() {
        // Starts from a stored user with an empty name instead of going through registration.
        Backend.User user = verifiedUser("09121234567", "", "12345");
        stored(3, user);
        device.open(activity.MainActivity.class);
        editProfile();
        device.tap("rlFullName");
        device.type("edtFullName", "");
        device.tap("txtSave");
        // The dialog marks the field with an error; back then closes it.
        assertNotNull(error("edtFullName"));
        device.back();
        device.tap("rlGender");
        device.tap("txtSave");
        // With a gender edit but no name, the button sends nothing: a toast asks for the full name
        // and the back end never gets gender.
        device.tap("txtDeleteProfile");
        device.run(1000);
        assertTrue(device.takeEvents().contains("toast: " + App.context.getString(ir.dreamapps.mashiane.R.string.critical_fullname)));
        assertFalse(user.profile.containsKey("gender"));
    }

    /**
     * The stored city shown again is no edit: the button still signs out.
     */
    @Test
    public void storedCityIsNoEdit() {
        Backend.User user = verifiedUser("09121234567", "علی", "12345");
        user.profile.put("location", "شیراز");
        stored(3, user);
        device.open(activity.MainActivity.class);
        editProfile();
        // The spinner starts on the stored city, and that selection does not count as a change.
        assertEquals("شیراز", ((android.widget.Spinner) device.find("searchCity")).getSelectedItem());
        assertEquals(App.context.getString(ir.dreamapps.mashiane.R.string.sign_out), text("txtDeleteProfile"));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndShown() {
        openEditing();
        device.tap("imgProfileIcon");
        device.answerPermission(true);
        device.tap("frmSelectImage");
        // Two picks answer two requests in turn: the gallery image, then a second one answered
        // with no file.
        device.pick(new File("stubs/data/photo.png"));
        device.pick(null);
        File avatar = new File(App.DIR_APP, "avatar.jpg");
        assertTrue(avatar.exists());
        // Only the bounds are decoded; equal width and height show the saved avatar is square.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(avatar.getPath(), size);
        assertEquals(size.outWidth, size.outHeight);
        device.back();
        android.widget.ImageView icon = (android.widget.ImageView) device.find("imgProfileIcon");
        // The icon must get a drawable for which Device.drawableName is null, unlike the named
        // drawables seen elsewhere.
        assertTrue(device.runUntil(() -> icon.getDrawable() != null && Device.drawableName(icon) == null, 5000));
    }

    @Test
    public void signOutReturnsToPhoneEntry() {
        openEditing();
        device.tap("txtDeleteProfile");
        waitFor(RegisterTelActivity.class);
        // Sign-out empties App.preferences.
        assertEquals(0, App.preferences.getAll().size());
    }
}
