/*
 * The single video screen is shown over the main screen with show(). Tests cover its details from
 * the back end, playing the stream or the trailer in the player, the visit count, favourite and
 * rating changes, links to related videos and tags, and the purchase path for a locked video. Most
 * tests go through open(), which stores the registered user in user so assertions can read that
 * user's favourites on the back end.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activity.App;
import activity.BazarPurchaseActivity;

import android.widget.RatingBar;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import demo.PlayerActivity;

import ixlavia.activity.PurchaseActivity;

import java.util.Map;

import org.junit.Test;

import backend.Backend;
import launcher.Device;
import launcher.DeviceTest;

public class SingleVideoFragmentTest extends DeviceTest {

    /**
     * The back end's record of the registered user, set by open() or by a test itself.
     */
    private Backend.User user;

    /**
     * Returns only once the title has text, that is, once the video's details have arrived.
     */
    private void open(String videoId) {
        user = registeredOnMainScreen();
        show(SingleVideoFragment.newInstance(videoId));
        waitForView("txtVideoTitle");
        assertTrue(device.runUntil(() -> !text("txtVideoTitle").isEmpty(), 5000));
    }

    @Test
    public void showsTheVideo() {
        user = registeredOnMainScreen();
        // Added on the back end before the screen opens, so the favourite icon starts selected.
        user.favorites.add("v4");
        show(SingleVideoFragment.newInstance("v4"));
        assertTrue(device.runUntil(() -> "فوتبال - قسمت 4".equals(text("txtVideoTitle")), 5000));
        // For v4 the back end holds 128 visits, 09:28 and an average rate of 4.5; the rating bar
        // is the view named icFavirite.
        assertEquals("128", text("txtVideoSeen"));
        assertEquals("09:28", text("txtDuration"));
        assertEquals("توضیحات قسمت 4 از برنامه فوتبال", text("txtVideoDescription"));
        assertEquals("فوتبال", text("txtTitle"));
        assertEquals(4.5f, ((RatingBar) device.find("icFavirite")).getRating(), 0.01f);
        assertTrue(device.find("ورزش") != null && device.find("فوتبال") != null);
        assertEquals("ic_favorites_selected", Device.drawableName(device.find("imgFavorite")));
        assertTrue(ly.count.android.sdk.Countly.sharedInstance().recorded().contains("event view_videoPage_فوتبال - قسمت 4"));
    }

    @Test
    public void playingCountsTheVisitAndOpensThePlayer() {
        open("v34");
        device.tap("imgPlayVideo");
        PlayerActivity player = waitFor(PlayerActivity.class);
        VideoView video = (VideoView) device.find("videoView");
        // The player gets the video's HLS master playlist under the back end's base address, with
        // an Authorization header; both are read from VideoView's private fields.
        assertEquals(backend.base() + "contents/hls/v34/master.m3u8", String.valueOf(Device.videoField(video, "mUri")));
        assertTrue(((Map<?, ?>) Device.videoField(video, "mHeaders")).containsKey("Authorization"));
        assertEquals("غذای سنتی - قسمت 4", text("txtTitle"));
        device.back();
        // Back on the video screen, the visit count shows 339 on screen and in the back end's
        // record.
        assertTrue(device.runUntil(() -> "339".equals(text("txtVideoSeen")), 5000));
        assertEquals(339, backend.video("v34").get("visited").getAsInt());
    }

    /**
     * Back from a related video, a play counts one visit.
     */
    @Test
    public void visitCountsOnceAfterReturning() {
        open("v34");
        waitForView("txtMore");
        // Opens a related video in the same screen, then goes back to v34.
        device.tap("recyclerView[0]");
        assertTrue(device.runUntil(() -> !"غذای سنتی - قسمت 4".equals(text("txtVideoTitle")), 5000));
        device.back();
        assertTrue(device.runUntil(() -> "غذای سنتی - قسمت 4".equals(text("txtVideoTitle")), 5000));
        device.tap("imgPlayVideo");
        waitFor(PlayerActivity.class);
        device.back();
        assertTrue(device.runUntil(() -> "339".equals(text("txtVideoSeen")), 5000));
        // Running on after 339 appears would show a second visit counted by the screen brought
        // back from the back stack.
        device.run(500);
        assertEquals("339", text("txtVideoSeen"));
    }

    /**
     * Offline, the favourite waits for the video's details.
     */
    @Test
    public void favouriteWaitsForTheDetails() {
        user = registeredOnMainScreen();
        // With the back end stopped, the details never load, so the favourite tap must not reach
        // the back end.
        backend.stop();
        show(SingleVideoFragment.newInstance("v34"));
        device.run(1000);
        device.tap("imgFavorite");
        device.run(500);
        assertTrue(user.favorites.isEmpty());
    }

    @Test
    public void trailerPlaysItsOwnStream() {
        open("v8");
        device.tap("txtTizzer");
        waitFor(PlayerActivity.class);
        // The trailer's playlist sits under hls_trailer instead of hls.
        assertEquals(backend.base() + "contents/hls_trailer/v8/master.m3u8",
                String.valueOf(Device.videoField((VideoView) device.find("videoView"), "mUri")));
    }

    @Test
    public void favouriteGoesOnAndOff() {
        open("v34");
        device.tap("imgFavorite");
        assertTrue(device.runUntil(() -> user.favorites.contains("v34"), 5000));
        assertTrue(device.runUntil(() -> "ic_favorites_selected".equals(Device.drawableName(device.find("imgFavorite"))), 5000));
        device.tap("imgFavorite");
        assertTrue(device.runUntil(() -> !user.favorites.contains("v34"), 5000));
        assertTrue(device.runUntil(() -> "ic_favorites".equals(Device.drawableName(device.find("imgFavorite"))), 5000));
    }

    @Test
    public void ratingChangesTheAverage() {
        open("v34");
        // A rating of 2 must move v34's average on the back end to 4.3.
        device.rate("icFavirite", 2);
        assertTrue(device.runUntil(() -> backend.video("v34").get("rate").getAsFloat() == 4.3f, 5000));
    }

    @Test
    public void relatedVideoAndTagOpenTheirScreens() {
        open("v4");
        waitForView("txtMore");
        device.tap("recyclerView[0]");
        assertTrue(device.runUntil(() -> text("txtVideoTitle").startsWith("فوتبال - قسمت ")
                && !text("txtVideoTitle").equals("فوتبال - قسمت 4"), 5000));
        // The first tag chip opens search titled with the tag, listing its videos.
        device.tap("tagView[0]");
        waitForFragment(SearchFragment.class);
        assertEquals("فوتبال", text("txtActionbarTitle"));
        assertTrue(device.runUntil(() -> device.find("فوتبال - قسمت 1") != null, 5000));
    }

    /**
     * A locked video's play button opens the purchase of the store the build sells through.
     */
    @Test
    public void lockedVideoOpensThePurchaseOfTheStore() {
        open("v5");
        // The application_name preference is changed between taps, and each value leads the play
        // button to a different purchase screen: PurchaseFragment, PurchaseActivity, then
        // BazarPurchaseActivity.
        App.sharedPreferences.edit().putString("application_name", "mci").commit();
        device.tap("imgPlayVideo");
        waitForFragment(PurchaseFragment.class);
        device.back();
        App.sharedPreferences.edit().putString("application_name", "mtn").commit();
        device.tap("imgPlayVideo");
        waitFor(PurchaseActivity.class);
        assertFalse(device.top() instanceof BazarPurchaseActivity);
        device.back();
        App.sharedPreferences.edit().putString("application_name", "bazar").commit();
        device.tap("imgPlayVideo");
        waitFor(BazarPurchaseActivity.class);
        device.back();
        // Afterwards no purchase fragment is showing and no visit was counted for the locked
        // video.
        assertNull(device.visibleFragment(PurchaseFragment.class));
        assertFalse(backend.requests.contains("visit_video"));
    }
}
