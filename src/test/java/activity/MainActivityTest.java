/*
 * Drives MainActivity on the test device. Each bottom tab must open its fragment, and a tab change
 * must clear opened screens and reset currentTag to 0. Back must pop an opened screen before it
 * leaves the app.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;

import fragment.DashboardFragment;
import fragment.ExpertFragment;
import fragment.ProfileFragmentNew;
import fragment.SearchFragment;
import fragment.SubChannelFragment;
import fragment.UserFavoriteVideoListFragment;
import launcher.DeviceTest;

public class MainActivityTest extends DeviceTest {

    @Test
    public void eachTabShowsItsScreen() {
        registeredOnMainScreen();
        assertNotNull(device.visibleFragment(DashboardFragment.class));
        // icons and screens are paired by index, so tapping icons[i] must show screens[i]; the
        // last pair returns to the dashboard.
        String[] icons = {"setting_icon", "search_icon", "favorite_icon", "icon_expert", "home_icon"};
        Class<?>[] screens = {ProfileFragmentNew.class, SearchFragment.class, UserFavoriteVideoListFragment.class,
                ExpertFragment.class, DashboardFragment.class};
        for (int i = 0; i < icons.length; i++) {
            device.tap(icons[i]);
            // Lets 300 ms of device time pass so the fragment transaction can run before the
            // fragment is looked up.
            device.run(300);
            // The icon name is the assertion message, so a failure names the tab.
            assertNotNull(icons[i], waitForFragment(screens[i].asSubclass(Fragment.class)));
        }
    }

    @Test
    public void tabChangeClosesOpenScreens() {
        registeredOnMainScreen();
        // Tapping this category label opens a SubChannelFragment on top of the dashboard.
        device.tap("ورزش");
        waitForFragment(SubChannelFragment.class);
        device.tap("search_icon");
        device.run(300);
        assertNull(device.visibleFragment(SubChannelFragment.class));
        // The tab change must pop every back-stack entry, not just hide the sub channel.
        assertEquals(0, ((MainActivity) device.top()).getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, MainActivity.currentTag);
        // Back now leaves the app.
        device.back();
        // With the stack empty, one back finishes MainActivity and no activity is left.
        assertNull(device.top());
    }

    /**
     * A screen closed with back no longer listens for the close that a tab change sends.
     */
    @Test
    public void closedScreensStopListening() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForView("فوتبال");
        device.tap("فوتبال");
        waitForFragment(fragment.ChannelPagerFragment.class);
        // The two backs close the channel pager and then the sub channel, so neither is open when
        // the tab changes.
        device.back();
        device.back();
        device.tap("search_icon");
        device.run(300);
        assertEquals(0, MainActivity.currentTag);
    }

    @Test
    public void backClosesTheOpenScreenFirst() {
        registeredOnMainScreen();
        device.tap("ورزش");
        waitForFragment(SubChannelFragment.class);
        MainActivity main = (MainActivity) device.top();
        device.back();
        // The first back only pops the fragment: the activity stays and the dashboard shows again.
        assertTrue(device.top() == main && device.visibleFragment(DashboardFragment.class) != null);
        device.back();
        assertTrue(main.isFinishing());
    }
}
