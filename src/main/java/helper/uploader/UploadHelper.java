/*
 * Uploads one file plus four form fields as a multipart request on a background thread, then
 * reports the server's verdict on the UI thread. doInBackground builds the request through
 * MultipartUtility. Its transfer callback goes through publishProgress to onProgressUpdate, which
 * drives an optional ProgressBar and percent TextView attached by setProgress. The last response
 * line is kept in responseString, which onPostExecute reads back to parse the JSON result, show a
 * toast, reset the views and call the UploadListener. As with any AsyncTask, an instance can be
 * executed only once.
 */
package helper.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper extends AsyncTask<Void, Integer, String> {
    Context context;
    ProgressBar progressBar;
    TextView txtPercent;
    String requestURL;
    /**
     * Written on the background thread and read again in onPostExecute; stays "" if the server
     * sends no lines.
     */
    String responseString = "";
    private String filePath = null;
    private Integer progress;
    private UploadListener listener;
    String type;
    String userId;
    String title;
    String description;

    public UploadHelper(Context _context,
                        String _userId,
                        String _url,
                        String _type,
                        String _filePath,
                        String _title,
                        String _description,
                        UploadListener _listener) {
        context = _context;
        requestURL = _url;
        filePath = _filePath;
        listener = _listener;
        type = _type;
        userId = _userId;
        title = _title;
        description = _description;
    }

    @Override
    protected void onPreExecute() {
        // Both views stay null unless setProgress ran before execute(), so every UI access is
        // guarded.
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (txtPercent != null) {
            txtPercent.setText("Starting...");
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

    @Override
    protected String doInBackground(Void... params) {
        String charset = "UTF-8";
        File uploadFile = new File(filePath);
        try {
            MultipartUtility multipart = new MultipartUtility(requestURL, charset,
                    new MultipartUtility.ProgressListener() {
                        @Override
                        public void transferred(int num) {
                            // num is used directly as the bar value and shown with "%", so it is
                            // treated as a percentage.
                            publishProgress(num);
                        }
                    });

            multipart.addHeaderField("User-Agent", "CodeJava");
            multipart.addHeaderField("Test-Header", "Header-Value");
            multipart.addFormField("user_id", userId);
            multipart.addFormField("type", type);
            multipart.addFormField("title", title);
            multipart.addFormField("description", description);
            multipart.addFilePart("file", uploadFile);

            List<String> response = multipart.finish();
            // Only the last line survives: for lines ["ok", "{json}"] responseString ends as
            // "{json}".
            for (String line : response) {
                responseString = line;
            }
        } catch (SocketTimeoutException e) {
            responseString = "timeOut";
        } catch (IOException ex) {
            // The exception text is not JSON, so parsing later fails and the error toast is shown.
            responseString = String.valueOf(ex);
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("LOG", "Upload Helper ! Response from server: " + result);
        super.onPostExecute(result);
        boolean success = false;
        if (responseString.equals("timeOut")) {
            Toast.makeText(context, context.getString(R.string.upload_with_error), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Expects a body like {"data":{"result":"true"}}; org.json's getString coerces, so
                // a JSON boolean true also matches.
                String upload_result = new JSONObject(responseString).getJSONObject("data").getString("result");
                // Any other result value shows no toast and leaves success false.
                if (upload_result.equals("false")) {
                    Toast.makeText(context, context.getString(R.string.upload_with_error), Toast.LENGTH_SHORT).show();
                } else if (upload_result.equals("true")) {
                    Toast.makeText(context, context.getString(R.string.upload_successfully), Toast.LENGTH_SHORT).show();
                    success = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.upload_with_error), Toast.LENGTH_SHORT).show();
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (txtPercent != null) {
            txtPercent.setText("");
        }
        // The listener is told true only when the server answered result "true".
        listener.onFinish(success);
    }

    /**
     * Returns this for chaining; it must be called before execute() for onPreExecute to see the
     * views.
     */
    public UploadHelper setProgress(ProgressBar _progressBar, TextView _txtPercent) {
        progressBar = _progressBar;
        txtPercent = _txtPercent;
        return this;
    }


    public interface UploadListener {
        void onFinish(Boolean success);
    }
}
