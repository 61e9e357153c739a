package image_slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The slider's pager, with the listener and transformer types the slider takes.
 */
public class ViewPagerEx extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }
}
