/*
 * Puts a full-size pager in the layout, whose adapter serves views from the sliders list, plus an
 * optional page indicator along the bottom. Adding or clearing slides notifies the adapter so the
 * pager re-reads the count. Auto-advance is a Runnable posted on this view. It starts only when
 * setDuration is called, reposts itself every duration, and is removed on detach from the window.
 * The Transformer enum picks how pages change.
 */
package image_slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import image_slider.SliderTypes.BaseSliderView;
import image_slider.Transformers.BaseTransformer;
import image_slider.Transformers.DefaultTransformer;
import image_slider.Transformers.FadeTransformer;
import image_slider.Transformers.FlipHorizontalTransformer;
import image_slider.Transformers.RotateUpTransformer;
import image_slider.Transformers.StackTransformer;
import image_slider.Transformers.ZoomInTransformer;
import image_slider.Tricks.ViewPagerEx;

import viewpagerindicator.CirclePageIndicator;

/**
 * An image slider: slides in a pager that moves on to the next slide (after the last, the first)
 * every duration, with a transformer for the change and an indicator of the slide shown.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * create() maps each constant to one transformer class; Default falls to the switch's default
     * branch.
     */
    public enum Transformer {
        Default, Fade, FlipHorizontal, RotateUp, Stack, ZoomIn;

        BaseTransformer create() {
            switch (this) {
                case Fade:
                    return new FadeTransformer();
                case FlipHorizontal:
                    return new FlipHorizontalTransformer();
                case RotateUp:
                    return new RotateUpTransformer();
                case Stack:
                    return new StackTransformer();
                case ZoomIn:
                    return new ZoomInTransformer();
                default:
                    return new DefaultTransformer();
            }
        }
    }

    /**
     * setPresetIndicator does not read this value, so the indicator is always placed the same way.
     */
    public enum PresetIndicators {Center_Bottom}

    private final ViewPagerEx pager;
    private CirclePageIndicator indicator;
    private final ArrayList<BaseSliderView> sliders = new ArrayList<>();
    /**
     * Milliseconds between automatic page moves.
     */
    private long duration = 4000;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With three slides on page 2, (2 + 1) % 3 = 0 wraps to the first. With one slide or
            // none the page stays put, but the runnable still reposts, so slides added later start
            // cycling.
            if (sliders.size() > 1)
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size());
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page's key object is its own view, since instantiateItem returns the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // TextSliderView builds a new view on each getView call, so a page recreated after
                // destroyItem gets a fresh view.
                View slide = sliders.get(position).getView();
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        // Must follow every change to sliders, or the pager's cached count goes stale.
        pager.getAdapter().notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, transformer.create());
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // Only the first call adds an indicator; later calls return so none is stacked twice.
        if (indicator != null)
            return;
        indicator = new CirclePageIndicator(getContext(), null);
        // The height is 24 dp in pixels, rounded: 48 px at density 2.0.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(24 * getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
        indicator.setViewPager(pager);
    }

    public void setDuration(long millis) {
        duration = millis;
        // Removing first keeps a single pending cycle, so repeated calls do not speed up the
        // moves. The first move comes one full duration after this call.
        removeCallbacks(cycle);
        postDelayed(cycle, duration);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the repost chain so the runnable stops once the view leaves the window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
