/*
 * A channel's video list is run against the test back end. It expects ten rows per page as the
 * list scrolls, down to a last short page. A pull must bring back the first page, and a failed
 * pull must still end the spinner. Each test starts from a registered user on the main screen and
 * counts rows through the list's adapter.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import activity.MainActivity;
import launcher.DeviceTest;

/**
 * A channel's videos, paged as the list scrolls and reloaded by a pull.
 */
public class ChannelVideosTest extends DeviceTest {

    /**
     * Zero while the list or its adapter is not built yet, so loads can start polling before the
     * fragment has its views.
     */
    private int rows() {
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private void loads(int rows) {
        // Waits up to five seconds for the count, then runs a little longer and checks again, so a
        // page that lands late shows up as too many rows.
        assertTrue("expected " + rows + " rows, have " + rows(), device.runUntil(() -> rows() == rows, 5000));
        device.run(300);
        assertEquals(rows, rows());
    }

    @Test
    public void channelPagePagesAndRefreshes() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForFragment(SubChannelFragment.class);
        waitForView("فوتبال");
        device.tap("فوتبال");
        waitForFragment(ChannelPagerFragment.class);
        // This channel has 23 videos in pages of ten, so scrolls give 10, 20, then 23, and a
        // fourth scroll adds nothing.
        loads(10);
        device.scroll("recyclerView");
        loads(20);
        device.scroll("recyclerView");
        loads(23);
        device.scroll("recyclerView");
        loads(23);
        // Position 22 is the 23rd row, the channel's last video.
        assertEquals("فوتبال - قسمت 23", ((android.widget.TextView) ((RecyclerView) device.find("recyclerView"))
                .findViewHolderForAdapterPosition(22).itemView.findViewById(ir.dreamapps.mashiane.R.id.txtTitle)).getText().toString());

        // A pull resets the list to its first page of ten rather than keeping 23.
        device.refresh("recyclerView");
        loads(10);
    }

    /**
     * A channel opened by itself (from the dashboard) lists its videos; a pull reloads the first
     * page rather than the last one asked for.
     */
    @Test
    public void singleChannelRefreshReloadsTheFirstPage() {
        registeredOnMainScreen();
        ((MainActivity) device.top()).getSupportFragmentManager().beginTransaction()
                .add(ir.dreamapps.mashiane.R.id.container, NewSingleChannelFragment.newInstance("", "", "", "c11"), "SUB_CHANNEL_FRAGMENT")
                .addToBackStack("SUB_CHANNEL_FRAGMENT").commit();
        waitForFragment(NewSingleChannelFragment.class);
        loads(10);
        device.scroll("recyclerView");
        loads(20);
        // Cleared so the check below sees only the requests the pull makes.
        backend.requests.clear();
        device.refresh("recyclerView");
        loads(10);
        assertTrue(backend.requests.contains("get_channel_details_and_videos"));
    }

    /**
     * A pull that fails stops the spinner and offers a retry.
     */
    @Test
    public void failedPullStopsTheSpinner() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForView("فوتبال");
        device.tap("فوتبال");
        waitForFragment(ChannelPagerFragment.class);
        loads(10);
        // With the back end stopped, the pull's request fails.
        backend.stop();
        device.refresh("recyclerView");
        assertTrue(device.runUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) device.find("swipeRefreshView")).isRefreshing(), 5000));
    }
}
