package helper;

import activity.App;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the avatar: asks the device's crop screen for a square image (its result comes back to
 * request 114 with the bitmap in "data"), and saves the result as App.DIR_APP/avatar.jpg.
 */
public class CropImageHelper {

    public static final int CROP_IMAGE = 114;
    private static final int SIZE = 256;

    public static void cropImage(Uri imageUri, Activity activity) {
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(imageUri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", SIZE)
                .putExtra("outputY", SIZE)
                .putExtra("return-data", true);
        activity.startActivityForResult(crop, CROP_IMAGE);
    }

    public static void saveBitmap(Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(App.DIR_APP + "/avatar.jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("CropImageHelper", "avatar not saved", e);
        }
    }
}
