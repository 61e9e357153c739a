/*
 * Exercises the profile tab on the main screen: the user's name, number and package, sharing the
 * back end's introduction text, opening the challenge archive and the editing screen, and the
 * retry text shown while offline.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class ProfileFragmentNewTest extends DeviceTest {

    @Test
    public void showsTheUserAndTheSubscription() {
        // The user returned is the back end's record, so changing it before the tab opens changes
        // what its replies carry.
        Backend.User user = registeredOnMainScreen();
        user.completeName = "علی رضایی";
        user.packages.add("p1");
        device.tap("setting_icon");
        waitForFragment(ProfileFragmentNew.class);
        // The user's details and packages come in two replies, in either order.
        assertTrue(device.runUntil(() -> "اشتراک ماهانه".equals(text("txtPackageTitle")) && "علی رضایی".equals(text("txtprofilename")), 5000));
        // The number is the one registeredOnMainScreen signs up with.
        assertEquals("09121234567", text("txtprofile_cellnumber"));
        // The expiry row is visible once the user holds a package, here p1.
        assertEquals(View.VISIBLE, device.find("rlPackageExpiry").getVisibility());
    }

    @Test
    public void sharesTheBackEndsText() {
        registeredOnMainScreen();
        device.tap("setting_icon");
        waitForView("txtMyChallangeArchive");
        // Waits for the tab's replies, then drains events so the share below is the only event
        // read.
        device.run(1000);
        device.takeEvents();
        device.tap("txtIntroducing");
        String shared = device.takeEvents().toString();
        // The text shared through a chooser is the back end's.
        assertTrue(shared, shared.contains("CHOOSER") && shared.contains("text: مشاینه را نصب کنید و ویدئوهای آموزشی ببینید."));
    }

    @Test
    public void opensChallengesAndEditing() {
        registeredOnMainScreen();
        device.tap("setting_icon");
        waitForView("txtMyChallangeArchive");
        device.tap("txtMyChallangeArchive");
        waitForFragment(UserChallangeArchiveFragment.class);
        device.back();
        device.tap("edit_btn");
        waitForFragment(ProfileFragment.class);
        // Closed, the editing screen stops listening for the avatar; so does the tab's old view.
        device.back();
        // Switching tabs and back rebuilds the profile view. With the editing screen closed,
        // exactly one IMAGE_CHANGED receiver may remain.
        device.tap("favorite_icon");
        waitForFragment(UserFavoriteVideoListFragment.class);
        device.run(1000);
        device.tap("setting_icon");
        waitForView("edit_btn");
        assertEquals(1, receivers("IMAGE_CHANGED"));
    }

    /**
     * Offline, the profile offers a retry.
     */
    @Test
    public void offlineOffersRetry() {
        registeredOnMainScreen();
        backend.stop();
        device.tap("setting_icon");
        waitForFragment(ProfileFragmentNew.class);
        // Gives the failing requests time to end before the loading text is read.
        device.run(1000);
        assertEquals(device.app.getString(ir.dreamapps.mashiane.R.string.loading_refresh), text("txtLoading"));
    }
}
