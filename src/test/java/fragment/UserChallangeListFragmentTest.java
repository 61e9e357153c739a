/*
 * Tests the user's festival works list on the simulated device. `openChallenges` registers a user,
 * gives them two uploads in different events and opens the archive list from settings. Each test
 * then taps the first festival row. One test checks that the play tap gives the video view the
 * back end's upload address and an `Authorization` header. The other deletes the open festival's
 * upload, then checks three things: the user's uploads shrink, the archive keeps a single row, and
 * the remaining festival's list offers no edit/delete control.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activity.VideoActivity;

import android.widget.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import backend.Backend;
import launcher.Device;
import launcher.DeviceTest;

public class UserChallangeListFragmentTest extends DeviceTest {

    /**
     * Set by `openChallenges`; the delete test's polling lambdas read its `uploads` list.
     */
    private Backend.User user;

    /**
     * Builds one upload record in the back end's shape and appends it to the user's uploads. The
     * title is a fixed prefix plus the id, which the tests look up as on-screen text. `contentUrl`
     * is relative, e.g. id `u1` gives `contents/uploads/u1.mp4`.
     */
    private static Map<String, String> sent(Backend.User user, String id, String eventId, String contentType) {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("_id", id);
        content.put("eventId", eventId);
        content.put("userId", user.id);
        content.put("title", "اثر " + id);
        content.put("desc", "");
        content.put("contentType", contentType);
        content.put("contentUrl", "contents/uploads/" + id + ".mp4");
        content.put("thumbnailUrl", "");
        user.uploads.add(content);
        return content;
    }

    /**
     * The user's festivals: the open one (e1) first, then the closed one (e2).
     */
    private void openChallenges() {
        user = registeredOnMainScreen();
        sent(user, "u1", "e1", "video");
        sent(user, "u2", "e2", "image");
        device.tap("setting_icon");
        waitForView("txtMyChallangeArchive");
        device.tap("txtMyChallangeArchive");
        waitForFragment(UserChallangeArchiveFragment.class);
        // Waiting for the second row means both festival rows are drawn before a test taps index
        // 0.
        waitForView("recyclerView[1]");
    }

    @Test
    public void playsAVideoWithTheUsersAuthorization() {
        openChallenges();
        device.tap("recyclerView[0]");
        waitForFragment(UserChallangeListFragment.class);
        device.tap("rlPakage");
        waitFor(VideoActivity.class);
        VideoView video = (VideoView) device.find("videoView");
        // The expected address is the back end's base joined to the relative `contentUrl`. `mUri`
        // and `mHeaders` are read by reflection through `Device.videoField`.
        assertEquals(backend.base() + "contents/uploads/u1.mp4", String.valueOf(Device.videoField(video, "mUri")));
        assertTrue(((Map<?, ?>) Device.videoField(video, "mHeaders")).containsKey("Authorization"));
    }

    @Test
    public void deletesWhileTheFestivalIsOpen() {
        openChallenges();
        device.tap("recyclerView[0]");
        waitForFragment(UserChallangeListFragment.class);
        device.tap("txtEditNDel");
        device.tap("txtSave");
        // Both the back-end record and the title on screen must be gone within 5 s, leaving the
        // closed festival's upload.
        assertTrue(device.runUntil(() -> user.uploads.size() == 1 && device.find("اثر u1") == null, 5000));
        device.back();
        // Back on the archive, row 0 must exist and row 1 must not.
        assertTrue(device.runUntil(() -> device.find("recyclerView[0]") != null && device.find("recyclerView[1]") == null, 5000));
        device.tap("recyclerView[0]");
        waitForFragment(UserChallangeListFragment.class);
        waitForView("اثر u2");
        assertNull(device.find("txtEditNDel"));
    }
}
