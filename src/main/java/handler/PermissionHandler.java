package handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. A listener hears at once when all are already granted; otherwise
 * the request goes to the user and BaseActivity hands the answer back through onResult.
 */
public class PermissionHandler {

    private static final SparseArray<OnPermissionResponse> PENDING = new SparseArray<>();
    private static int lastRequestCode = 0;

    public void checkPermission(Activity activity, String permission, OnPermissionResponse listener) {
        checkPermission(activity, new String[]{permission}, listener);
    }

    public void checkPermission(Activity activity, String[] permissions, OnPermissionResponse listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // The support library takes only the lower 8 bits of a request code.
        lastRequestCode = lastRequestCode % 255 + 1;
        PENDING.put(lastRequestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), lastRequestCode);
    }

    /**
     * The user's answer: granted only when every permission asked for was granted.
     */
    public static void onResult(int requestCode, int[] grantResults) {
        OnPermissionResponse listener = PENDING.get(requestCode);
        if (listener == null)
            return;
        PENDING.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
            listener.onPermissionGranted();
        else
            listener.onPermissionDenied();
    }

    public interface OnPermissionResponse {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
