/*
 * An EditText whose three constructors all apply the droidnaskhfinal.ttf asset font and black
 * text. It records in errorSet whether an error is shown, and setBackground falls back to
 * setBackgroundDrawable below API 16.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPersianNumber extends EditText {
    /**
     * True while the last setError call passed a non-null message. Passing null clears both the
     * flag and the shown error.
     */
    boolean errorSet;

    public EditTextPersianNumber(Context context) {
        super(context);
        init();
    }

    public EditTextPersianNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPersianNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setError(CharSequence error) {
        errorSet = (error != null);
        super.setError(error);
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
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "droidnaskhfinal.ttf");
        super.setTypeface(tf);
        setTextColor(Color.parseColor("#000000"));
    }
}
