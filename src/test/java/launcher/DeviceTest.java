package launcher;

import static org.junit.Assert.assertTrue;

import activity.App;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * A test on this machine's device, with the back end's stand-in running (Backend.get starts it
 * again after a test that stopped it) and reset to its seed data.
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
     * The app's process ends: its screens close, and what it keeps in static fields for the life of
     * the process (the request queues, the image loader) goes with it, so no reply or image of
     * this test reaches the next one.
     */
    @After
    public void endProcess() throws Exception {
        device.close();
        java.lang.reflect.Field queues = webservice.WebService.class.getDeclaredField("QUEUES");
        queues.setAccessible(true);
        for (com.android.volley.RequestQueue queue : ((java.util.Map<String, com.android.volley.RequestQueue>) queues.get(null)).values()) {
            queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
                @Override
                public boolean apply(com.android.volley.Request<?> request) {
                    return true;
                }
            });
            queue.stop();
        }
        ((java.util.Map<?, ?>) queues.get(null)).clear();
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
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

    /**
     * The main screen of a registered user, once the dashboard has loaded.
     */
    protected Backend.User registeredOnMainScreen() {
        Backend.User user = verifiedUser("09121234567", "علی", "12345");
        stored(3, user);
        device.open(activity.MainActivity.class);
        waitForView("txtChannelTitle");
        return user;
    }

    /**
     * A registered user with that number on the main screen of the build that sells through the
     * store, who taps play on a locked video (v5, of package p1).
     */
    protected Backend.User playLockedVideo(String store, String phoneNumber) {
        Backend.User user = verifiedUser(phoneNumber, "علی", "12345");
        stored(3, user);
        App.sharedPreferences.edit().putString("application_name", store).commit();
        device.open(activity.MainActivity.class);
        waitForView("txtChannelTitle");
        show(fragment.SingleVideoFragment.newInstance("v5"));
        assertTrue(device.runUntil(() -> "فوتبال - قسمت 5".equals(text("txtVideoTitle")), 5000));
        device.tap("imgPlayVideo");
        return user;
    }

    /**
     * The mtn build's purchase screen of the locked video's package, and its buy button, which
     * goes to the payment SDK.
     */
    protected Backend.User buyInTheMtnBuild(String phoneNumber) {
        Backend.User user = playLockedVideo("mtn", phoneNumber);
        waitFor(ixlavia.activity.PurchaseActivity.class);
        assertTrue(device.runUntil(() -> !text("txtPackageDescription").isEmpty(), 5000));
        device.tap("txtPay");
        return user;
    }

    /**
     * On the payment SDK's sign-in screen: signs in with the number and the code the operator
     * sends by SMS; a new account gives its email.
     */
    protected void signInToPayments(String mobile) {
        waitFor(net.melsafen.jhub.jstore.activity.SignInActivity.class);
        org.robolectric.Shadows.shadowOf(device.app).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        device.type("editMobile", mobile);
        device.tap("btnEnter");
        assertTrue(device.runUntil(() -> text("editVerifyCode") != null && text("editVerifyCode").length() == 4, 5000));
        if (device.find("editEmail") != null)
            device.type("editEmail", "ali@example.com");
        device.tap("btnSendVerify");
    }

    /**
     * Opens a screen in the main screen's container, as the app's own screens do.
     */
    protected <T extends android.support.v4.app.Fragment> T show(T screen) {
        ((activity.MainActivity) device.top()).getSupportFragmentManager().beginTransaction()
                .replace(ir.dreamapps.mashiane.R.id.container, screen, "TEST").addToBackStack("TEST").commit();
        return waitForFragment((Class<T>) screen.getClass());
    }

    /**
     * The fragment of that class on screen, after waiting for it.
     */
    protected <T extends android.support.v4.app.Fragment> T waitForFragment(Class<T> type) {
        assertTrue("expected " + type.getSimpleName() + " on screen", device.runUntil(() -> device.visibleFragment(type) != null, 5000));
        return device.visibleFragment(type);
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

    /**
     * How many receivers of the app listen for the action.
     */
    protected long receivers(String action) {
        return org.robolectric.Shadows.shadowOf(device.app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(action)).count();
    }

    protected CharSequence error(String target) {
        return ((TextView) device.find(target)).getError();
    }
}
