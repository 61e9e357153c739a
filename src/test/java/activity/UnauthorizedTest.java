package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;

import launcher.DeviceTest;

public class UnauthorizedTest extends DeviceTest {

    /**
     * The back end no longer takes the stored code: its dialog signs the user out to phone entry.
     */
    @Test
    public void refusedAuthorizationLogsOut() {
        stored(3, verifiedUser("09121234567", "علی", "12345"));
        backend.users.get("1").verifiedCode = "54321";
        device.open(MainActivity.class);
        waitForView("dialogButton");
        device.tap("dialogButton");
        waitFor(RegisterTelActivity.class);
        assertEquals("", App.preferences.getString("userId", ""));
        assertEquals(0, App.preferences.getInt("register_level", 0));
    }

    /**
     * Thumbnails and banners come from the back end's images.
     */
    @Test
    public void imagesLoadFromTheBackEnd() {
        registeredOnMainScreen();
        ImageView banner = (ImageView) device.find("imgBanner");
        assertTrue(device.runUntil(() -> banner.getDrawable() != null, 5000));
        assertTrue(backend.requests.contains("images/top.png"));
        assertTrue(backend.requests.contains("images/c1-image.png"));
    }
}
