/*
 * Checks that VideoActivity plays the URL extra with the header map from the authorization extra,
 * by reading the VideoView's private fields.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.VideoView;

import java.util.HashMap;

import org.junit.Test;

import launcher.Device;
import launcher.DeviceTest;

public class VideoActivityTest extends DeviceTest {

    @Test
    public void playsTheAddressWithItsHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic eA==");
        headers.put("Salt", "1");
        // NEW_TASK is required to start an activity from the application context.
        device.app.startActivity(new Intent(device.app, VideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("URL", backend.base() + "contents/uploads/1.mp4").putExtra("authorization", headers));
        waitFor(VideoActivity.class);
        VideoView video = (VideoView) device.find("videoView");
        assertEquals(backend.base() + "contents/uploads/1.mp4", String.valueOf(Device.videoField(video, "mUri")));
        // The headers must reach the VideoView unchanged.
        assertEquals(headers, Device.videoField(video, "mHeaders"));
    }
}
