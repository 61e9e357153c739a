/*
 * Loads an image URL into an ImageView scaled to the screen width. It tries Picasso's cache alone
 * first and falls back to a normal load, which may use the network, when that fails. Either way
 * the optional listener is told of success or final failure. Width is held in a static field, so a
 * call with a null context reuses the width from the last call that had one, or 0 if there was
 * none.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import interfaces.PicassoImageDownloadListener;

public class PicassoImageDownloader {

	private static int width, height;

	public static void setImageBackground(final Context context, final ImageView imageView, final String url,
			final PicassoImageDownloadListener listener) {

		/* get window size */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
		}

		/* get image */
		Picasso.with(imageView.getContext()).load(url).networkPolicy(NetworkPolicy.OFFLINE).resize(width, 0).into(imageView,
				new Callback() {
					@Override
					public void onSuccess() {
						if (listener != null)
							listener.onDownloadCompleteListener();
						imageView.requestLayout();
					}

					@Override
					public void onError() {
						// This retry drops the offline policy, so the image can be downloaded when
						// it is not cached.
						Picasso.with(imageView.getContext()).load(url).resize(width, 0).into(imageView, new Callback() {
							@Override
							public void onSuccess() {
								if (listener != null)
									listener.onDownloadCompleteListener();
								imageView.requestLayout();
							}

							@Override
							public void onError() {
								if (listener != null)
									listener.onError();
								Log.v("Picasso", "Could not fetch image");
							}
						});
					}
				});
	}

}
