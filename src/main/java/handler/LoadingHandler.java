/*
 * Drives a loading overlay inside a view supplied by the caller. The constructor looks up the
 * overlay's child views once, and every later method works on those shared fields. startLoading
 * shows the frame with a spinning image and an indicator. A stopLoading overload swaps these for a
 * refresh icon and text and makes the row call the listener when clicked. endLoading hides the
 * whole frame. The constructor must get a view holding all the expected ids before any other
 * method is called.
 */
package handler;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

public class LoadingHandler {

    public static final int LOADING_TRANSPARENCY_FULL = 0x00000051;
    public static final int LOADING_TRANSPARENCY_HALF = 0x00000050;

    private Context context;

    private FrameLayout frmLoading;
    private ImageView imgLoading;
    private TextView txtLoading, txtLoadingTitle;
    private LinearLayout linearLoading;
    private AVLoadingIndicatorView avi;

    Typeface typeface;

    /**
     * The view must contain the avi, imgLoading, txtLoading, txtLoadingTitle, frmLoading and
     * linearLoading ids, because setViews stores them for every later call.
     */
    public LoadingHandler(Context _context, View view, int loadingType) {

        context = _context;

        //set typeface
        typeface = Typeface.createFromAsset(context.getAssets(), "font/b_yekan.ttf");
        setViews(view);
    }

    public void startLoading() {
        txtLoading.setText(context.getResources().getString(R.string.loading_text));
        txtLoading.setVisibility(View.VISIBLE);
        frmLoading.setVisibility(View.VISIBLE);
        // Hides a title left by an earlier stopLoading(listener, title) call, so a retry shows
        // only the plain loading text.
        txtLoadingTitle.setVisibility(View.GONE);
        startLoadingAnimation();
    }

    public void stopLoading(final LoadingRefreshClickListener listener) {
        stopLoadingAnimation();
        imgLoading.setImageResource(R.drawable.ic_refresh);
        txtLoading.setText(context.getResources().getString(R.string.loading_refresh));
        txtLoading.setVisibility(View.VISIBLE);
        // The listener goes on the whole row rather than the icon and replaces any listener set
        // before; it runs on each click until replaced.
        linearLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClickedListener();
            }
        });
    }

    public void stopLoading(final LoadingRefreshClickListener listener, String title) {
        stopLoadingAnimation();
        imgLoading.setImageResource(R.drawable.ic_refresh);
        txtLoading.setText(context.getResources().getString(R.string.loading_refresh));
        txtLoading.setVisibility(View.VISIBLE);
        // A null or empty title leaves the title's visibility and the row's background unchanged,
        // so the result matches the one-argument overload.
        if (title != null && !title.equals("")) {
            txtLoadingTitle.setVisibility(View.VISIBLE);
            txtLoadingTitle.setText(title);
            linearLoading.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        linearLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClickedListener();
            }
        });
    }

    public void endLoading() {
        stopLoadingAnimation();
        // Only the frame is hidden; the row keeps any click listener that stopLoading attached.
        frmLoading.setVisibility(View.GONE);
    }


    private void setViews(View view) {

        // Both text views get this font in the steps below.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile(FaNum).ttf");

        String indicator = "BallZigZagDeflectIndicator";
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.setIndicator(indicator);

        imgLoading = (ImageView) view.findViewById(R.id.imgLoading);

        txtLoading = (TextView) view.findViewById(R.id.txtLoading);
        txtLoading.setTypeface(tf);

        txtLoadingTitle = (TextView) view.findViewById(R.id.txtLoadingTitle);
        txtLoadingTitle.setTypeface(tf);

        frmLoading = (FrameLayout) view.findViewById(R.id.frmLoading);

        linearLoading = (LinearLayout) view.findViewById(R.id.linearLoading);
    }

    private void startLoadingAnimation() {
        imgLoading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));
        avi.show();
    }

    /**
     * Clearing the animation stops the rotation started in startLoadingAnimation, so the refresh
     * icon shown by stopLoading stays still.
     */
    private void stopLoadingAnimation() {
        imgLoading.clearAnimation();
        avi.hide();
    }

}
