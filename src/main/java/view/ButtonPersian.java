/*
 * A Button that applies the droidnaskhfinal.ttf asset font and black text from each of its three
 * constructors. Both calls go to super, so the look is the same whether the button is created in
 * code or inflated from XML.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonPersian extends Button {
    public ButtonPersian(Context context) {
        super(context);
        init();
    }

    public ButtonPersian(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonPersian(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "droidnaskhfinal.ttf");
        super.setTypeface(tf);
        super.setTextColor(Color.parseColor("#000000"));
    }
}
