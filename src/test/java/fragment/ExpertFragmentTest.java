/*
 * Covers the experts tab. Opening an expert records an analytics click and shows a detail page and
 * a related-videos page. Going back from one of those videos must not duplicate the list. A failed
 * pull must clear both the spinner and the loading frame.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import launcher.DeviceTest;
import ly.count.android.sdk.Countly;

public class ExpertFragmentTest extends DeviceTest {

    /**
     * The experts come from the host the code names (over TLS); one opens on its two pages.
     */
    @Test
    public void expertsOpenWithTheirVideosAndDetails() {
        registeredOnMainScreen();
        device.tap("icon_expert");
        waitForFragment(ExpertFragment.class);
        waitForView("رضا کریمی");
        device.tap("رضا کریمی");
        waitForFragment(SingleExpertFragment.class);
        assertTrue(Countly.sharedInstance().recorded().contains("event click_expert_رضا کریمی"));
        // The detail page opens by itself inside the expert screen; the videos page is then chosen
        // by its tab label.
        waitForFragment(ExpertDetailFragment.class);
        assertEquals("karimi@example.com", text("txtEmail"));
        device.tap("ویديو ها");
        waitForFragment(ExpertRelatedVideoFragment.class);
        assertTrue(device.runUntil(() -> device.find("فوتبال - قسمت 1") != null, 5000));
        assertNotNull(device.find("txtRightTitle"));
        // Back from one of them, the list is there once.
        int rows = rows();
        device.tap("فوتبال - قسمت 1");
        waitForFragment(SingleVideoFragment.class);
        device.back();
        waitForFragment(ExpertRelatedVideoFragment.class);
        // Extra time lets any second load from the returning fragment land, so a doubled list
        // would show.
        device.run(500);
        assertEquals(rows, rows());
    }

    private int rows() {
        // Reads the list inside the visible related-videos fragment, not the first recyclerView
        // the device finds.
        android.support.v7.widget.RecyclerView list = device.visibleFragment(ExpertRelatedVideoFragment.class).getView().findViewById(ir.dreamapps.mashiane.R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    /**
     * A pull that fails ends the loading and the spinner.
     */
    @Test
    public void failedPullStopsTheSpinner() {
        registeredOnMainScreen();
        device.tap("icon_expert");
        waitForView("رضا کریمی");
        backend.stop();
        device.refresh("recyclerView");
        assertTrue(device.runUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) device.find("swipeRefreshView")).isRefreshing(), 5000));
        // The loading frame must be gone too, not just the spinner.
        assertNull(device.find("frmLoading"));
    }
}
