/*
 * Opens the system picker with startActivityForResult, so the chosen item's Uri comes back to the
 * activity's onActivityResult under the request code; path lookup is left to CameraHelper.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an image or a video from the gallery, and turns the picked Uri into a file path.
 */
public class GalleryHelper {

    public static final int SELECT_VIDEO = 113;

    /**
     * The caller chooses the image request code, while videos always come back under SELECT_VIDEO,
     * 113.
     */
    public static void selectImage(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static void selectVideo(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), SELECT_VIDEO);
    }

    public static String getRealImagePathFromURI(Uri contentUri, Context context) {
        return CameraHelper.getRealImagePathFromURI(contentUri, context);
    }

    public static String getRealVideoPathFromURI(Uri contentUri, Context context) {
        return CameraHelper.getRealVideoPathFromURI(contentUri, context);
    }
}
