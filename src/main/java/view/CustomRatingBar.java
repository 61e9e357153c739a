package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The app's rating bar, placed in layouts.
 */
public class CustomRatingBar extends RatingBar {

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
