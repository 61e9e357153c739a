/*
 * Base of one slide. Fluent setters record the image address, description, scale type and tap
 * listener. A subclass builds its view in getView and calls bindEventAndShow to wire the tap and
 * load the image with Picasso.
 */
package image_slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * One slide of a SliderLayout: an image from an address, a description and a tap listener.
 */
public abstract class BaseSliderView {

    public enum ScaleType {CenterCrop, CenterInside, Fit}

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String description;
    private String url;
    /**
     * Fit unless setScaleType says otherwise.
     */
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String text) {
        description = text;
        return this;
    }

    public BaseSliderView image(String imageUrl) {
        url = imageUrl;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener clickListener) {
        listener = clickListener;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public abstract View getView();

    /**
     * Makes the slide's view report taps and loads the image into the target.
     */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the view was built still
                // hears.
                if (listener != null)
                    listener.onSliderClick(BaseSliderView.this);
            }
        });
        // fit() resizes the image to the target's laid-out bounds, which centerCrop and
        // centerInside then work within.
        RequestCreator request = Picasso.with(mContext).load(url).fit();
        switch (scaleType) {
            case CenterCrop:
                request.centerCrop();
                break;
            case CenterInside:
                request.centerInside();
                break;
            default:
                // For Fit, the ImageView itself stretches the fitted image with FIT_XY.
                target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        request.into(target);
    }
}
