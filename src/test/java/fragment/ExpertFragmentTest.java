package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        waitForFragment(ExpertDetailFragment.class);
        assertEquals("karimi@example.com", text("txtEmail"));
        device.tap("ویديو ها");
        waitForFragment(ExpertRelatedVideoFragment.class);
        assertTrue(device.runUntil(() -> device.find("فوتبال - قسمت 1") != null, 5000));
        assertNotNull(device.find("txtRightTitle"));
    }
}
