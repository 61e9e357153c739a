package image_slider.Transformers;

import android.view.View;

/**
 * Slides move as in a plain pager.
 */
public class DefaultTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
