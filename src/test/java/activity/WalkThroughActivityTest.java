/*
 * Drives the walk-through on the simulated device. It checks the page count and the first page's
 * text, then steps forward and back with the next and previous controls. Going past the last page
 * must open phone-number entry and finish the walk-through.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import launcher.DeviceTest;

public class WalkThroughActivityTest extends DeviceTest {

    @Test
    public void threePagesThenPhoneEntry() {
        WalkThroughActivity walkThrough = (WalkThroughActivity) device.open(WalkThroughActivity.class);
        ViewPager pager = walkThrough.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(walkThrough.getString(R.string.walk_through_desc1), text("textView"));

        // Previous on the first page does nothing; the pager stays at 0.
        device.tap("txtrev");
        assertEquals(0, pager.getCurrentItem());
        device.tap("txtNext");
        device.tap("txtNext");
        // Lets the page change settle before the current page and its text are read.
        device.run(600);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(walkThrough.getString(R.string.walk_through_desc3), text("textView"));
        device.tap("txtrev");
        assertEquals(1, pager.getCurrentItem());

        device.tap("txtNext");
        device.tap("txtNext");
        assertTrue(device.top() instanceof RegisterTelActivity);
        assertTrue(walkThrough.isDestroyed());
    }
}
