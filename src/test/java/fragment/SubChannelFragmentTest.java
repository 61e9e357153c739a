/*
 * Checks that a channel's sub-channels are shown according to how many there are. Several appear
 * as a grid whose child opens on its own tab, a single one goes straight into a pager with its
 * videos, and none shows the no-data text.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import launcher.DeviceTest;

public class SubChannelFragmentTest extends DeviceTest {

    @Test
    public void manyChildrenShowAGridAndAChildOpensWithItsTab() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForFragment(SubChannelFragment.class);
        assertTrue(device.runUntil(() -> device.find("والیبال") != null, 5000));
        // This channel has three children.
        assertEquals(3, ((RecyclerView) device.find("recyclerView")).getAdapter().getItemCount());

        device.tap("والیبال");
        NewSingleChannelFragment channel = waitForFragment(NewSingleChannelFragment.class);
        assertTrue(device.runUntil(() -> device.find("indicator") != null, 5000));
        ViewPager pager = (ViewPager) channel.getView().findViewById(ir.dreamapps.mashiane.R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The channel screen's pager has a tab for each of the three siblings and starts on the
        // tapped child's tab.
        assertEquals("والیبال", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void oneChildIsShownInAPager() {
        registeredOnMainScreen();
        device.tap("آشپزی");
        SubChannelFragment sub = waitForFragment(SubChannelFragment.class);
        assertTrue(device.runUntil(() -> device.visibleFragment(ChannelPagerFragment.class) != null, 5000));
        ViewPager pager = (ViewPager) sub.getView().findViewById(ir.dreamapps.mashiane.R.id.viewPager);
        // The pager holds one page, whose ChannelPagerFragment lists that child's videos.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(device.runUntil(() -> "غذای سنتی - قسمت 1".equals(text("txtTitle")), 5000));
    }

    @Test
    public void noChildrenShowsNoData() {
        registeredOnMainScreen();
        device.tap("سلامت");
        waitForFragment(SubChannelFragment.class);
        waitForView("txtNoData");
        // No list rows appear when there are no children.
        assertEquals(null, device.find("recyclerView[0]"));
    }
}
