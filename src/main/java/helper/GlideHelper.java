package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import interfaces.PicassoImageDownloadListener;

/**
 * Loads images into views: as they are (through PicassoImageDownloader) or cut to a circle. A view
 * given no address is left as it is.
 */
public class GlideHelper {

    public static void setImageBackground(Context context, ImageView imageView, String url, PicassoImageDownloadListener listener) {
        if (url == null || url.isEmpty())
            return;
        PicassoImageDownloader.setImageBackground(context, imageView, url, listener);
    }

    public static void setImageCircleBackground(Context context, ImageView imageView, String url) {
        if (url == null || url.isEmpty())
            return;
        Picasso.with(context).load(url).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap circle = RoundedBitmap.getRoundedBitmap(source);
                source.recycle();
                return circle;
            }

            @Override
            public String key() {
                return "circle";
            }
        }).into(imageView);
    }
}
