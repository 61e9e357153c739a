package fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import launcher.DeviceTest;

public class UserFavoriteVideoListFragmentTest extends DeviceTest {

    @Test
    public void listsFavouritesAndReloadsWhenOneChanges() {
        registeredOnMainScreen().favorites.add("v1");
        device.tap("favorite_icon");
        waitForFragment(UserFavoriteVideoListFragment.class);
        assertTrue(device.runUntil(() -> device.find("فوتبال - قسمت 1") != null, 5000));

        show(SingleVideoFragment.newInstance("v34"));
        assertTrue(device.runUntil(() -> "غذای سنتی - قسمت 4".equals(text("txtVideoTitle")), 5000));
        device.tap("imgFavorite");
        device.run(1000);
        device.back();
        assertTrue(device.runUntil(() -> device.find("غذای سنتی - قسمت 4") != null, 5000));
    }
}
