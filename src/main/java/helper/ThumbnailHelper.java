package helper;

import activity.App;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the thumbnail of a picked file: the bitmap scaled so its longer side is at most the given
 * size, saved as JPEG under App.DIR_APP/thumbnails with the file's name.
 */
public class ThumbnailHelper {

    private final String path;
    private final File dir = new File(App.DIR_APP, "thumbnails");
    private Bitmap thumbnail;

    public ThumbnailHelper(String path) {
        this.path = path;
    }

    public ThumbnailHelper creatDir() {
        dir.mkdirs();
        return this;
    }

    public ThumbnailHelper getResizedBitmap(Bitmap bitmap, int maxSize) {
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return this;
    }

    /**
     * The thumbnail's path, or null when it could not be written.
     */
    public String createThumbnail() {
        File file = new File(dir, new File(path).getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ThumbnailHelper", "thumbnail not saved", e);
            return null;
        }
    }
}
