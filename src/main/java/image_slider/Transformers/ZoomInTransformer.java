/*
 * Scales pages about their center to position + 1 below zero and |1 - position| otherwise.
 */
package image_slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        // Inside [-1, 1] alpha is 2 - scale: position 0 gives 1, position 0.5 gives scale 0.5 and
        // alpha 1.5; outside that range it is 0.
        ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
