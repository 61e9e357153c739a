package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activity.App;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import launcher.DeviceTest;

public class PurchaseFragmentTest extends DeviceTest {

    /**
     * The mci build shows the package and how to subscribe through the operator, then goes back.
     */
    @Test
    public void mciShowsHowToSubscribe() {
        playLockedVideo("mci", "09121234567");
        waitForFragment(PurchaseFragment.class);
        assertTrue(device.runUntil(() -> "با اشتراک ماهانه همه ویدئوهای قفل شده را ببینید.".equals(text("txtPackageDescription")), 5000));
        device.tap("txtPay");
        assertEquals("برای خرید اشتراک همراه اول کد #۱۲۳*۸۰۰* را شماره‌گیری کنید.", text("dialogDescription"));
        device.tap("dialogButton");
        waitForFragment(SingleVideoFragment.class);
    }

    /**
     * A number of another operator than the build's is told so, and the package is not loaded.
     */
    @Test
    public void operatorPrefixDecides() {
        playLockedVideo("mci", "09351234567");
        waitForFragment(PurchaseFragment.class);
        assertEquals(App.context.getString(R.string.mciusersdialog), text("txtPackageDescription"));
        assertNull(device.find("txtPay"));
        device.back();
        App.preferences.edit().putString("user_phone_number", "09121234567").commit();
        App.sharedPreferences.edit().putString("application_name", "mtn").commit();
        show(PurchaseFragment.newInstance("p1", "v5"));
        assertEquals(App.context.getString(R.string.mtnusersdialog), text("txtPackageDescription"));
        assertFalse(backend.requests.contains("get_package_by_id"));
    }
}
