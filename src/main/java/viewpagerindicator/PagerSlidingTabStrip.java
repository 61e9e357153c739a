/*
 * Builds one tab view per page of a ViewPager's adapter and keeps them in step with the pager.
 * setViewPager registers the strip as the pager's page-change listener and builds the tabs. Each
 * tab tap sets the pager's page; the pager's resulting onPageSelected marks that tab selected and
 * redraws. onDraw paints a line under the current page's tab. All three page callbacks are passed
 * on to the one listener given through setOnPageChangeListener, if any.
 */
package viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dreamapps.mashiane.R;

/**
 * Tabs over a pager: one per page, an icon when the adapter is an IconTabProvider and the page
 * title otherwise, with a line under the current one. A tap selects the page; page changes are
 * passed on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private Typeface typeface;
    private int typefaceStyle;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the tab row to the full width. A ViewGroup skips onDraw
        // unless setWillNotDraw(false) is called, so without it no indicator line would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(getResources().getColor(R.color.app_color));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    public void setTypeface(Typeface tf, int style) {
        typeface = tf;
        typefaceStyle = style;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        if (pager == null)
            return;
        // Tabs are rebuilt from scratch, so a typeface set before setViewPager is only stored, and
        // takes effect when the pager arrives.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                tab = icon;
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setTypeface(typeface, typefaceStyle);
                title.setSingleLine();
                tab = title;
            }
            // Twelve density-independent pixels each side: at density 2.0 this rounds to 24 px; at
            // 1.5 it is 18 px.
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // The loop index is copied to a final local so each click listener keeps its own page
            // number.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row: four tabs in 400
            // px get 100 px each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Matches the selected state to the pager's page right away, since no onPageSelected
        // arrives for the page already shown.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++)
            tabs.getChildAt(i).setSelected(i == position);
        // The indicator line depends on the current page, so the strip must be redrawn after each
        // selection.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || tabs.getChildCount() == 0)
            return;
        // Clamped so a current item beyond the last tab draws under the last tab instead of
        // failing on a missing child.
        View current = tabs.getChildAt(Math.min(pager.getCurrentItem(), tabs.getChildCount() - 1));
        // Three density-independent pixels tall, drawn along the bottom edge: at density 1.5 the
        // line is 4.5 px.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(current.getLeft(), getHeight() - height, current.getRight(), getHeight(), indicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only forwarded. The line jumps to a tab on selection and does not
        // slide during a swipe.
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
