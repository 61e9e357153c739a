/*
 * Builds and runs a generic multipart upload: form fields from addParams, a "file" part and an
 * optional "thumbnail" part go through MultipartUtility.multipartRequest on a background thread.
 * The caller sets everything through the chained setters, then calls start(), which launches an
 * anonymous AsyncTask that reads these fields when its callbacks run. Progress callbacks feed an
 * optional ProgressBar and TextView, taken directly or from a DialogProgressBar. The background
 * step leaves responseString and exception behind for onPostExecute. That callback either hands
 * the caught exception to onError or parses the response with Gson into the configured type for
 * onResponse. getMD5EncryptedString is a standalone hex MD5 helper.
 */
package helper.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import dialog.DialogProgressBar;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UploadHelperParams<T> {
    private Context context;
    private ProgressBar progressBar;
    private TextView txtPercent;
    private String requestURL;
    private String filePath = null;
    private String thumbnailPath = null;
    /**
     * A HashMap, so adding the same key twice keeps only the last value.
     */
    private Map<String, String> params = new HashMap<>();
    private String responseString = null;
    private Integer progress;
    /**
     * Handoff from the background step to onError on the UI thread.
     */
    private Exception exception;
    private UploadListener listener;
    /**
     * Gson target type the response body is parsed into.
     */
    private Type classType;
    DialogProgressBar progressBarDialog;

    public UploadHelperParams(Context _context,
                              String _url,
                              Type _classType,
                              String _filePath,
                              UploadListener _listener) {
        context = _context;
        requestURL = _url;
        filePath = _filePath;
        listener = _listener;
        classType = _classType;
    }

    public void start() {

        // Reset before each run; replaced by the caught exception when the background step fails.
        exception = new Exception();

        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... _params) {

                try {

                    String charset = "UTF-8";

                    File uploadFile = new File(filePath);

                    MultipartUtility multipart = new MultipartUtility(requestURL, charset,
                            new MultipartUtility.ProgressListener() {
                                @Override
                                public void transferred(int num) {
                                    publishProgress(num);
                                }
                            });

                    // The thumbnail entry is put even if addThumbnail was never called, so its
                    // value is then null.
                    Map<String, String> files = new HashMap<>();
                    files.put("file", filePath);
                    files.put("thumbnail", thumbnailPath);

                    responseString = multipart.multipartRequest(requestURL, params, files);

                } catch (SocketTimeoutException e) {
                    responseString = "timeOut";
                    e.printStackTrace();
                    exception = e;
                    return "error";
                } catch (IOException ex) {
                    responseString = String.valueOf(ex);
                    ex.printStackTrace();
                    exception = ex;
                    return "error";
                } catch (Exception ex) {
                    responseString = String.valueOf(ex);
                    ex.printStackTrace();
                    exception = ex;
                    return "error";
                }
                return responseString;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("error")) {
                    listener.onError(exception);
                }
                super.onPostExecute(result);
                // A timeout therefore gets both onError above and this toast; other failures get
                // only onError.
                if (responseString.equals("timeOut")) {
                    Toast.makeText(context, context.getString(R.string.upload_with_error), Toast.LENGTH_SHORT).show();
                } else if (!result.equals("error")) {
                    try {
                        // Parse errors and exceptions thrown by onResponse both end up in onError
                        // through this catch.
                        T responseObject = new Gson().fromJson(result, classType);
                        listener.onResponse(responseObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(e);
                    }
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                if (txtPercent != null) {
                    txtPercent.setText("");
                }
            }

            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                if (txtPercent != null) {
                    txtPercent.setText("Starting...");
                    txtPercent.setVisibility(View.VISIBLE);
                }
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... _progress) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(_progress[0]);
                    progress = _progress[0];
                    Log.i("LOG_Progress", _progress[0] + "%");
                }
                if (txtPercent != null) {
                    txtPercent.setText(_progress[0] + "%");
                }
            }
        }.execute();
    }

    public UploadHelperParams setProgress(ProgressBar _progressBar, TextView _txtPercent) {
        progressBar = _progressBar;
        txtPercent = _txtPercent;
        return this;
    }

    /**
     * Reuses the dialog's bar and text views, replacing any from setProgress; the dialog must be
     * non-null and is neither shown nor dismissed here.
     */
    public UploadHelperParams setProgressDialog(DialogProgressBar _progressBarDialog) {
        progressBarDialog = _progressBarDialog;
        progressBar = progressBarDialog.prc_percent;
        txtPercent = progressBarDialog.txtPercent;
        return this;
    }

    public UploadHelperParams addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UploadHelperParams addThumbnail(String path) {
        thumbnailPath = path;
        return this;
    }

    /**
     * Returns 32 hex digits of the MD5 of the string's default-charset bytes.
     */
    public String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }

        byte[] targetBytes = encTarget.getBytes();
        mdEnc.update(targetBytes, 0, targetBytes.length);
        // Reading the digest as a positive BigInteger drops leading zeros: a digest starting 0x0a
        // gives 31 digits, and the loop pads it back to 32.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Called on the UI thread: onResponse with the parsed object, or onError with the caught
     * exception.
     */
    public interface UploadListener<T> {
        void onResponse(T response);

        void onError(Exception error);
    }
}
