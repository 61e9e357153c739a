/*
 * Fades slider pages by position: full opacity at 0, falling linearly toward 0 at ±1, and a fixed
 * 0.6 beyond that range.
 */
package image_slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(view, 0.6f);
            return;
        }
        if (position <= 0 || position <= 1) {
            // For example, -0.5 gives 0.5 and 0.25 gives 0.75.
            ViewHelper.setAlpha(view, position <= 0 ? position + 1 : 1 - position);
            return;
        }
        if (position == 0) {
            ViewHelper.setAlpha(view, 1);
            return;
        }
    }
}
