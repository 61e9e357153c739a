package net.melsafen.jhub.service;

import com.google.gson.Gson;

import net.melsafen.jhub.DeviceInfo;
import net.melsafen.jhub.json.SonSuccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Calls the payment server: the request as a JSON body, the session ticket and the device as
 * headers, the reply parsed into the asked class. A failure is a reply of that class too, with the
 * error code: 98 when the server cannot be reached, 99 for an empty reply, else the HTTP status.
 */
public class JSonService {

    public static final int FAILED_CONNECT = 98;
    public static final int EMPTY_RESULT = 99;
    private static final int TIME_OUT = 30000;

    protected Object callJSonSyncService(String urlBase, String path, Object request, Class<? extends SonSuccess> responseClass, String ticket) {
        Gson gson = new Gson();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlBase + path).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (ticket != null)
                connection.setRequestProperty("ticket", ticket);
            for (Map.Entry<String, Object> header : DeviceInfo.getHeaderParams().entrySet())
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                return failure(responseClass, status);
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; )
                    bytes.write(buffer, 0, read);
                body = bytes.toString("UTF-8");
            }
            SonSuccess reply = body.trim().isEmpty() ? null : gson.fromJson(body, responseClass);
            return reply == null ? failure(responseClass, EMPTY_RESULT) : reply;
        } catch (IOException e) {
            return failure(responseClass, FAILED_CONNECT);
        }
    }

    private static SonSuccess failure(Class<? extends SonSuccess> responseClass, int errorCode) {
        try {
            SonSuccess reply = responseClass.newInstance();
            reply.setErrorCode(errorCode);
            return reply;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
