/*
 * Holds theming and back-title behaviour that an Activity can delegate to. setTheme adds the
 * translucent status-bar flag on API 19 and above, then applies the library style. initCommonBtns
 * makes the linBackTitle view hide the keyboard and finish the activity.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import net.melsafen.jhub.inappsdk.R;

public class ThemableActivityDecorator {

    public static final String PARAM_THEME = "PARAM_THEME";

    private Activity activity;

    private String contentType;

    public String getContentType() {
	return contentType;
    }

    public ThemableActivityDecorator(Activity activity) {
	this.activity = activity;
    }

    /**
     * Must run after the content view is set, because it looks up linBackTitle; a layout without
     * that view is left unchanged.
     */
    public void initCommonBtns() {

	View linTitleBack = activity.findViewById(R.id.linBackTitle);
	if (null != linTitleBack) {
	    linTitleBack.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    // for hiding the keyboard
		    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		    // finish the activity to go back
		    activity.finish();
		}
	    });
	}
    }

    /**
     * Must be called before the activity inflates its views for the theme to apply to them.
     */
    public void setTheme() {

	setTranslucentFlag(activity);

	activity.setTheme(R.style.theme_ixlavia);
    }

    /**
     * Static so that an activity can add the flag without a decorator instance; below API 19 it
     * does nothing.
     */
    public static void setTranslucentFlag(Activity activity) {
	if (Build.VERSION.SDK_INT >= 19) {
	    Window window = activity.getWindow();
	    // Translucent status bar
	    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
    }
}
