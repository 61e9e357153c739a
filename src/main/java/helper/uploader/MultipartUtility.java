/*
 * Builds and sends one multipart/form-data POST over an HttpURLConnection that the constructor
 * opens. The add methods only queue fields and files. finish() writes every queued part in the
 * order added, reports file progress to the listener, then reads the reply. Header fields go
 * straight onto the connection, so they must be added before finish() opens the output stream.
 * multipartRequest wraps the whole flow: it adds authorization headers, form fields and files,
 * then joins the reply lines. finish disconnects at its end, so an instance serves one request.
 */
package helper.uploader;

import Utility.CommonUtility;

import activity.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webservice.WebService;

/**
 * A multipart/form-data POST: header fields, form fields and files, streamed with progress in
 * percent of the files' bytes. finish() sends it and returns the reply's lines; a reply other
 * than 200 throws.
 */
public class MultipartUtility {

    /**
     * CRLF ends every multipart header and body line.
     */
    private static final String LINE = "\r\n";

    /**
     * The timestamp makes the boundary differ between requests. The boundary must not occur inside
     * any part's content, or the server would split the body there.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final ProgressListener listener;
    private final HttpURLConnection connection;
    /**
     * Each entry is {name, value}. The value is a String for a form field or a File for a file
     * part, and finish tells them apart with instanceof.
     */
    private final List<Object[]> parts = new ArrayList<>();

    public MultipartUtility(String requestURL, String charset, ProgressListener listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        // The boundary named here must match the one written between parts in finish.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * This only takes effect if called before finish opens the output stream.
     */
    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) {
        parts.add(new Object[]{name, value});
    }

    public void addFilePart(String fieldName, File uploadFile) {
        parts.add(new Object[]{fieldName, uploadFile});
    }

    /**
     * Sends the parts and returns the reply's lines.
     */
    public List<String> finish() throws IOException {
        // Sums the bytes of the files only, as the denominator of the progress percentage; form
        // fields do not count.
        long total = 0;
        for (Object[] part : parts)
            if (part[1] instanceof File)
                total += ((File) part[1]).length();
        // Chunked mode streams the body without a Content-Length, which is never computed.
        connection.setChunkedStreamingMode(8192);
        OutputStream out = connection.getOutputStream();
        // The text writer and the raw file bytes share one stream. Each text section is flushed
        // before raw bytes go to out, and out is flushed before more text, so the two never come
        // out of order.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
        long sent = 0;
        for (Object[] part : parts) {
            writer.append("--").append(boundary).append(LINE);
            if (part[1] instanceof File) {
                File file = (File) part[1];
                writer.append("Content-Disposition: form-data; name=\"").append((String) part[0])
                        .append("\"; filename=\"").append(file.getName()).append('"').append(LINE);
                writer.append("Content-Type: application/octet-stream").append(LINE).append(LINE).flush();
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        // Progress runs over all files together. With files of 300 and 700 bytes,
                        // total is 1000, and after 500 bytes transferred(50) is called.
                        sent += read;
                        // The total > 0 check avoids dividing by zero when there are no files or
                        // all are empty.
                        if (listener != null && total > 0)
                            listener.transferred((int) (sent * 100 / total));
                    }
                }
                out.flush();
                // This CRLF separates the file content from the next boundary line.
                writer.append(LINE).flush();
            } else {
                writer.append("Content-Disposition: form-data; name=\"").append((String) part[0]).append('"').append(LINE);
                writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE).append(LINE);
                // A value goes through String.valueOf, so a null value is sent as the text "null".
                writer.append(String.valueOf(part[1])).append(LINE).flush();
            }
        }
        // The closing boundary ends with "--". Closing the writer also closes the underlying
        // output stream.
        writer.append("--").append(boundary).append("--").append(LINE).close();

        // getResponseCode completes the request and waits for the status.
        int status = connection.getResponseCode();
        // Any status but 200, including other 2xx codes, throws without reading the body.
        if (status != HttpURLConnection.HTTP_OK)
            throw new IOException("Server returned status " + status);
        List<String> response = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            for (String line; (line = reader.readLine()) != null; )
                response.add(line);
        }
        connection.disconnect();
        return response;
    }

    /**
     * Sends the form fields and the files (a null path is left out) to the address this was made
     * for, as the signed-in user, and returns the reply's body.
     */
    public String multipartRequest(String requestURL, Map<String, String> params, Map<String, String> files) throws IOException {
        // Each entry of the authorization map, built from the user id, verification code and salt,
        // becomes a request header before finish runs.
        for (Map.Entry<String, String> header : WebService.authorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).entrySet())
            addHeaderField(header.getKey(), header.getValue());
        for (Map.Entry<String, String> param : params.entrySet())
            addFormField(param.getKey(), param.getValue());
        // Null paths are skipped. A path to a missing file fails in finish when FileInputStream
        // opens it.
        for (Map.Entry<String, String> file : files.entrySet())
            if (file.getValue() != null)
                addFilePart(file.getKey(), new File(file.getValue()));
        StringBuilder body = new StringBuilder();
        // Every line, including the last, ends with '\n' in the result, whatever line breaks the
        // reply used.
        for (String line : finish())
            body.append(line).append('\n');
        return body.toString();
    }

    public interface ProgressListener {
        /**
         * Called synchronously on the thread running finish, with 0 to 100 over all file bytes.
         */
        void transferred(int percent);
    }
}
