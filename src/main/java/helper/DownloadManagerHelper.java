/*
 * Configured with chained setters after construction, then started with startDownload, which fixes
 * the file, streams the response into it on a new thread, and posts each change of whole
 * percentage plus a final 100 to a main-thread handler. That handler runs the listeners and, when
 * notifications are on, updates a single notification. Completion is posted after the final 100,
 * so listeners see progress end before they hear of completion.
 */
package helper;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder under external storage (<storage>/<dir>/<name>) on a background
 * thread. Progress and completion are reported on the main thread; a failed download is logged
 * and its partial file removed.
 */
public class DownloadManagerHelper {

    /**
     * Every instance uses this one id, so two downloads that both notify update the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final Context context;
    private final String url;
    private final String dir;
    private String fileName;
    private boolean notify = false;
    private DownloadCompleteListener completeListener;
    private DownloadProgressListener progressListener;
    /**
     * Bound to the main looper so listeners and notification updates run on the UI thread, not the
     * download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadManagerHelper(Context context, String url, String dir) {
        this.context = context;
        this.url = url;
        this.dir = dir;
        this.fileName = url.substring(url.lastIndexOf('/') + 1);
    }

    public DownloadManagerHelper setDownloadFileName(String name) {
        fileName = name;
        return this;
    }

    public DownloadManagerHelper showNotificationProgress() {
        notify = true;
        return this;
    }

    public DownloadManagerHelper setDownloadCompleteListener(DownloadCompleteListener listener) {
        completeListener = listener;
        return this;
    }

    public DownloadManagerHelper setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload() {
        // The target file is fixed here, before the thread starts, so a later setDownloadFileName
        // changes only the notification title.
        final File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        final File file = new File(folder, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no length; then every report is 0 until the final
                    // 100.
                    long length = connection.getContentLengthLong();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            // E.g. 4096 of 16384 bytes gives 25; the long product keeps done * 100
                            // from overflowing for large files.
                            int percent = length > 0 ? (int) (done * 100 / length) : 0;
                            // Reports only when the whole percent changes, so at most about 101
                            // posts reach the main thread, not one per buffer.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(percent);
                            }
                        }
                    }
                    // Sent even when the length was unknown, so the notification reaches its end
                    // and becomes auto-cancelling.
                    progress(100);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (completeListener != null)
                                completeListener.onDownloadComplete();
                        }
                    });
                } catch (Exception e) {
                    Log.e("DownloadManagerHelper", "download failed: " + url, e);
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // removes the partial file, and the complete listener is not called.
                    file.delete();
                    if (notify)
                        manager().cancel(NOTIFICATION_ID);
                }
            }
        }).start();
    }

    private void progress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notify) {
                    // Rebuilt on each report; auto-cancel is set only at 100, so a tap dismisses
                    // only the finished notification.
                    manager().notify(NOTIFICATION_ID, new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(fileName)
                            .setProgress(100, percent, false)
                            .setAutoCancel(percent == 100)
                            .build());
                }
                if (progressListener != null)
                    progressListener.onDownloadProgressListener(percent);
            }
        });
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public interface DownloadCompleteListener {
        void onDownloadComplete();
    }

    public interface DownloadProgressListener {
        void onDownloadProgressListener(int percent);
    }
}
