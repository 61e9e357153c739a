/*
 * Turns pages about their vertical center axis by 180° per unit of position and hides them past
 * ±90°; position 0.6 gives 108° and alpha 0.
 */
package image_slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180 * position;
        ViewHelper.setAlpha(view, rotation > 90 || rotation < -90 ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setRotationY(view, rotation);
    }
}
