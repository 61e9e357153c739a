package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store: the pictures and videos the user picks from the gallery, each with
 * the file it is.
 */
public class MediaProvider extends ContentProvider {

    private final Map<Uri, String> files = new HashMap<>();

    /**
     * A picked file as the gallery hands it on.
     */
    Uri add(String path, boolean video) {
        Uri uri = Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(files.size() + 1));
        files.put(uri, path);
        return uri;
    }

    /**
     * The file a media address stands for.
     */
    String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : files.get(uri);
    }

    /**
     * A file scanned into the store (as the platform does for a camera's output file).
     */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        if ("scan_file".equals(method)) {
            out.putParcelable(android.content.Intent.EXTRA_STREAM, add(arg, arg.endsWith(".mp4")));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        if (files.containsKey(uri))
            cursor.addRow(new Object[]{files.get(uri)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
