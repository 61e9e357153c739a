/*
 * Opens the banner's video list and checks paging. The first load gives 10 rows, a scroll to the
 * end gives 15, and a second scroll leaves 15.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import launcher.DeviceTest;

public class VideoListFragmentTest extends DeviceTest {

    @Test
    public void listByIdIsPaged() {
        registeredOnMainScreen();
        device.tap("imgBanner");
        waitForFragment(VideoListFragment.class);
        assertTrue(device.runUntil(() -> rows() == 10, 5000));
        device.scroll("recyclerView");
        assertTrue(device.runUntil(() -> rows() == 15, 5000));
        device.scroll("recyclerView");
        device.run(500);
        assertEquals(15, rows());
    }

    /**
     * Counts adapter items, not laid-out children. It gives 0 while the list or its adapter is
     * absent, so `runUntil` can poll it.
     */
    private int rows() {
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
