/*
 * An AutoCompleteTextView whose constructors all set the droidnaskhfinal.ttf asset font and black
 * text. setBackground falls back to setBackgroundDrawable below API 16.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewDinar extends AutoCompleteTextView {

    public AutoCompleteTextViewDinar(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextViewDinar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextViewDinar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    public void setBackground(Drawable background){
        // The platform setBackground exists only from API 16 on. Older devices get the same result
        // through setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16){
            super.setBackground(background);
        }else{
            setBackgroundDrawable(background);
        }
    }
    private void init(){
        // Each new view loads its own Typeface from the asset, whether it is built in code or
        // inflated from XML.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "droidnaskhfinal.ttf");
        super.setTypeface(tf);
        setTextColor(Color.parseColor("#000000"));
    }
}
