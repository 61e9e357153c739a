/*
 * Leaves pages at negative positions in place and shifts the rest left by width × position; 0.5 on
 * a 400px page gives -200.
 */
package image_slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
