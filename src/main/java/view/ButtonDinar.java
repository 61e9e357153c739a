/*
 * A Button that applies the droidnaskhfinal.ttf asset font from each of its three constructors.
 * Buttons created in code and buttons inflated from layout XML get the same face.
 */
package view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonDinar extends Button {
    public ButtonDinar(Context context) {
        super(context);
        init();
    }

    public ButtonDinar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonDinar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "droidnaskhfinal.ttf");
        super.setTypeface(tf);
    }
}
