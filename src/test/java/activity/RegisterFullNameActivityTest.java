/*
 * Tests the name step of registration. A valid name is sent to the back end and saved at level 3,
 * while an empty name or one of the wrong length is refused on the device.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class RegisterFullNameActivityTest extends DeviceTest {

    @Test
    public void nameIsSavedAndOpensMainScreen() {
        Backend.User user = verifiedUser("09121234567", null, "12345");
        stored(2, user);
        device.open(RegisterFullNameActivity.class);
        device.type("edtRegisterName", "علی رضایی");
        device.tap("txtRegisterConfirm");
        waitFor(MainActivity.class);
        assertEquals("علی رضایی", user.completeName);
        assertEquals(3, App.preferences.getInt("register_level", 0));
        assertEquals("علی رضایی", App.preferences.getString("user_full_name", ""));
    }

    @Test
    public void nameLengthOutOfBoundsIsRefused() {
        stored(2, verifiedUser("09121234567", null, "12345"));
        RegisterFullNameActivity screen = (RegisterFullNameActivity) device.open(RegisterFullNameActivity.class);
        // Two and thirteen characters both get the length error; twelve characters pass below, so
        // 12 is inside the accepted range.
        for (String name : new String[]{"Al", "Abcdefghijklm"}) {
            device.type("edtRegisterName", name);
            device.tap("txtRegisterConfirm");
            // String.valueOf makes a missing error compare as "null" instead of throwing.
            assertEquals(screen.getString(R.string.error_name_chars), String.valueOf(error("edtRegisterName")));
        }
        device.type("edtRegisterName", "");
        device.tap("txtRegisterConfirm");
        // An empty name gets its own error, not the length one.
        assertEquals(screen.getString(R.string.critical_fullname), String.valueOf(error("edtRegisterName")));
        device.run(300);
        // After 300 ms, none of the refused names has produced a profile request.
        assertFalse(backend.requests.contains("set_user_profile"));

        device.type("edtRegisterName", "Abcdefghijkl");
        device.tap("txtRegisterConfirm");
        waitFor(MainActivity.class);
    }
}
