/*
 * Tests the phone-number step. An 11-digit number starting with 0 registers a user and opens code
 * entry, and other numbers are refused on the device. The number hint follows the stored
 * application name.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class RegisterTelActivityTest extends DeviceTest {

    @Test
    public void numberRegistersAndOpensCodeEntry() {
        device.open(RegisterTelActivity.class);
        device.type("edtTel", "09121234567");
        device.tap("txtRegisterConfirm");
        waitFor(RegisterConfirmActivity.class);

        // The fake back end holds only the user just registered.
        Backend.User user = backend.users.values().iterator().next();
        assertEquals("09121234567", user.phoneNumber);
        assertEquals(1, App.preferences.getInt("register_level", 0));
        assertEquals("09121234567", App.preferences.getString("user_phone_number", ""));
        // The id the back end assigned is stored as userId, and code entry shows the number.
        assertEquals(user.id, App.preferences.getString("userId", ""));
        assertEquals("09121234567", text("txtPhonNumber"));
    }

    @Test
    public void wrongLengthOrPrefixIsRefused() {
        RegisterTelActivity screen = (RegisterTelActivity) device.open(RegisterTelActivity.class);
        // Ten digits trigger the length error.
        device.type("edtTel", "0912123456");
        device.tap("txtRegisterConfirm");
        assertEquals(screen.getString(R.string.error_tel_must_be_11_chars), String.valueOf(error("edtTel")));

        // Eleven digits that do not start with 0 trigger the prefix error.
        device.type("edtTel", "19121234567");
        device.tap("txtRegisterConfirm");
        assertEquals(screen.getString(R.string.error_tel_is_not_correct), String.valueOf(error("edtTel")));

        device.run(500);
        // Neither refused number produced a register request, and the screen stays open.
        assertFalse(backend.requests.contains("register_user"));
        assertTrue(device.top() instanceof RegisterTelActivity);
    }

    @Test
    public void hintFollowsApplicationName() {
        String[] names = {"mci", "mtn", "bazar"};
        int[] hints = {R.string.register_sample_number_mci, R.string.register_sample_number_mtn, R.string.register_sample_number_bazar};
        for (int i = 0; i < names.length; i++) {
            // commit writes synchronously, so the screen opened next reads the new name when it
            // sets its hint.
            App.sharedPreferences.edit().putString("application_name", names[i]).commit();
            RegisterTelActivity screen = (RegisterTelActivity) device.open(RegisterTelActivity.class);
            assertEquals(screen.getString(hints[i]), ((EditText) screen.findViewById(R.id.edtTel)).getHint().toString());
        }
    }
}
