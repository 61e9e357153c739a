package image_slider.Transformers;

import android.view.View;

import image_slider.Tricks.ViewPagerEx;

/**
 * A slide's look by its place: -1 the slide on the left, 0 the one shown, 1 the one on the right.
 * Each slide starts plain and, unless paging is enabled, held in place for the transformation to
 * move it; then onTransform applies the effect.
 */
public abstract class BaseTransformer implements ViewPagerEx.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /**
     * Whether slides keep sliding as in a plain pager.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(1f);
        view.setRotation(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        onTransform(view, position);
    }
}
