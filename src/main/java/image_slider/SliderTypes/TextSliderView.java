/*
 * Builds a new frame on each getView call. The image fills the frame, and a non-empty description
 * adds a caption pinned to the bottom, drawn over the image because it is added second.
 */
package image_slider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide of an image with its description along the bottom.
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        slide.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null or empty description adds no caption view at all.
        if (getDescription() != null && !getDescription().isEmpty()) {
            TextView description = new TextView(mContext);
            description.setText(getDescription());
            description.setTextColor(Color.WHITE);
            // The alpha 0x77 is 119 of 255, about 47% opaque black behind white text.
            description.setBackgroundColor(0x77000000);
            // Padding is in raw pixels, not dp.
            description.setPadding(16, 8, 16, 8);
            slide.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // The whole frame, caption included, takes taps.
        bindEventAndShow(slide, image);
        return slide;
    }
}
