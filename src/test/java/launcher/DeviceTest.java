package launcher;

import static org.junit.Assert.assertTrue;

import activity.App;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * A test on this machine's device, with the back end's stand-in reset to its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {

    protected Device device;
    protected Backend backend;

    @Before
    public void startDevice() {
        device = new Device();
        backend = device.backend;
        backend.reset();
    }

    /**
     * The app's stored registration, as an earlier run leaves it.
     */
    protected void stored(int level, Backend.User user) {
        App.preferences.edit().putInt("register_level", level)
                .putString("userId", user == null ? "" : user.id)
                .putString("user_phone_number", user == null ? "" : user.phoneNumber)
                .putString("verification_code", user == null ? "" : user.verifiedCode).commit();
    }

    /**
     * A user the back end knows, verified with the given code.
     */
    protected Backend.User verifiedUser(String phoneNumber, String name, String code) {
        Backend.User user = backend.addUser(phoneNumber, name);
        user.code = code;
        user.verifiedCode = code;
        return user;
    }

    protected <T extends Activity> T waitFor(Class<T> screen) {
        assertTrue("expected " + screen.getSimpleName() + " but is " + device.top(),
                device.runUntil(() -> screen.isInstance(device.top()), 5000));
        return screen.cast(device.top());
    }

    protected void waitForView(String target) {
        assertTrue("expected " + target + " on screen", device.runUntil(() -> device.find(target) != null, 5000));
    }

    protected String text(String target) {
        View view = device.find(target);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected CharSequence error(String target) {
        return ((TextView) device.find(target)).getError();
    }
}
