/*
 * Tests the favourites tab against the back end's user record. The first test opens the tab with
 * one favourite, then favourites another video from its single-video screen. It checks that the
 * tab shows that video after going back. Switching to the profile tab and back must leave exactly
 * one `refresh_fav_list` receiver. The second test loads nine favourites, stops the back end,
 * pulls the list and checks it ends up empty.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class UserFavoriteVideoListFragmentTest extends DeviceTest {

    @Test
    public void listsFavouritesAndReloadsWhenOneChanges() {
        // The favourite is added before the tab opens, so the tab's first load already returns
        // `v1`.
        registeredOnMainScreen().favorites.add("v1");
        device.tap("favorite_icon");
        waitForFragment(UserFavoriteVideoListFragment.class);
        assertTrue(device.runUntil(() -> device.find("فوتبال - قسمت 1") != null, 5000));

        // Shown over the tab, `v34`'s favourite icon is tapped. After back, its title must appear
        // in the list, so a change made on another screen reaches it.
        show(SingleVideoFragment.newInstance("v34"));
        assertTrue(device.runUntil(() -> "غذای سنتی - قسمت 4".equals(text("txtVideoTitle")), 5000));
        device.tap("imgFavorite");
        device.run(1000);
        device.back();
        assertTrue(device.runUntil(() -> device.find("غذای سنتی - قسمت 4") != null, 5000));
        // The tab shown again listens once.
        device.tap("setting_icon");
        waitForFragment(ProfileFragmentNew.class);
        device.run(1000);
        device.tap("favorite_icon");
        waitForFragment(UserFavoriteVideoListFragment.class);
        // Gives the re-shown tab time to register before the receivers are counted.
        device.run(300);
        assertEquals(1, receivers("refresh_fav_list"));
    }

    /**
     * A pull that fails empties the list, which can still be scrolled.
     */
    @Test
    public void failedPullEmptiesTheList() {
        Backend.User user = registeredOnMainScreen();
        for (int i = 1; i <= 9; i++)
            user.favorites.add("v" + i);
        device.tap("favorite_icon");
        android.support.v7.widget.RecyclerView list = waitForFragment(UserFavoriteVideoListFragment.class).getView()
                .findViewById(ir.dreamapps.mashiane.R.id.recyclerView);
        // Waits for rows, then a further second, so loading has finished before the back end
        // stops.
        assertTrue(device.runUntil(() -> list.getChildCount() > 0, 5000));
        device.run(1000);
        // With the back end stopped, the pull's request fails. `Device.scroll` asks for position
        // `itemCount - 1`, here -1, and the count of 0 is checked after that.
        backend.stop();
        device.refresh("recyclerView");
        device.run(1000);
        device.scroll("recyclerView");
        assertEquals(0, list.getChildCount());
    }
}
