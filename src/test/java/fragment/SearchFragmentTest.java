/*
 * The search screen must first fetch every tag, then filter them into chips as the user types.
 * Tapping a chip lists its videos in pages of ten, and a row opens the video.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;

import launcher.DeviceTest;

public class SearchFragmentTest extends DeviceTest {

    /**
     * Zero when the tag view is absent, so it can be polled before the view exists.
     */
    private int chips() {
        ViewGroup tags = (ViewGroup) device.find("tagView");
        return tags == null ? 0 : tags.getChildCount();
    }

    /**
     * Two letters or more filter the tags; a chip lists its videos, page by page.
     */
    @Test
    public void filtersTagsAndListsTheirVideos() {
        registeredOnMainScreen();
        device.tap("search_icon");
        waitForFragment(SearchFragment.class);
        // The tags must be in before typing, or the filter would have nothing to match.
        assertTrue(device.runUntil(() -> backend.requests.contains("api/tags/get/all"), 5000));
        device.run(300);

        // One letter shows no chips; two letters match one tag.
        device.type("edtSearch", "ف");
        assertEquals(0, chips());
        device.type("edtSearch", "فو");
        assertTrue(device.runUntil(() -> chips() == 1, 5000));
        assertNotNull(device.find("فوتبال"));
        device.type("edtSearch", "xyz");
        assertEquals(0, chips());
        // No match shows the no-data text, and going back to one letter removes the tag view
        // altogether.
        assertNotNull(device.find("txtNoData"));
        device.type("edtSearch", "ت");
        assertNull(device.find("tagView"));

        device.type("edtSearch", "ورز");
        assertTrue(device.runUntil(() -> chips() == 1, 5000));
        device.tap("ورزش");
        assertTrue(device.runUntil(() -> rows() == 10, 5000));
        // A scroll loads the next page, giving 20 rows.
        device.scroll("recyclerView");
        assertTrue(device.runUntil(() -> rows() == 20, 5000));
        device.tap("recyclerView[0]");
        waitForFragment(SingleVideoFragment.class);
    }

    private int rows() {
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
