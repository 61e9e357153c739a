package activity;

import android.support.v4.app.FragmentActivity;

import handler.PermissionHandler;

import ly.count.android.sdk.Countly;

/**
 * Base of the app's screens: reports them to analytics and hands permission answers to
 * PermissionHandler.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler.onResult(requestCode, grantResults);
    }
}
