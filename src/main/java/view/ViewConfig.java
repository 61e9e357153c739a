/*
 * Hides a shadow view with GONE from Lollipop (API 21) on, and shows it on older devices.
 */
package view;

import android.os.Build;
import android.view.View;

public class ViewConfig {

    public static void setElevation(View viewShadow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewShadow.setVisibility(View.GONE);
        } else {
            viewShadow.setVisibility(View.VISIBLE);
        }
    }
}
