/*
 * Builds one HTTP request to the back end, sends it through Volley and hands the Gson-parsed reply
 * to an OnRequestStateChange listener. Callers chain the parameter, header, certificate,
 * authorization and timeout setters on a new instance, then call start() once. start() turns that
 * collected state into a Volley Request whose overrides read the same params and headers maps. All
 * instances share a static, lazily built RequestQueue for each certificate string. A non-empty
 * certificate gives its queue a socket factory that accepts chains the platform trusts or chains
 * the certificate validates.
 */
package webservice;

import activity.AppConfig;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One request to the back end, built in a chain and sent by start(). Params go as a form body on
 * POST and as the query string on GET; the reply body is parsed with Gson into the given type.
 */
public class WebService<T> {

    /**
     * One queue per pinned certificate ("" for none), made once for the whole app.
     */
    private static final Map<String, RequestQueue> QUEUES = new HashMap<>();

    private final Context context;
    private final int method;
    private final String url;
    private final Type type;
    private final OnRequestStateChange<T> listener;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private String certificate = "";
    private int timeOut = 20000;

    public WebService(Context ctx, int method, String url, Type type, OnRequestStateChange<T> listener) {
        // The application context is kept instead of the caller's, so the shared queue built from
        // it never holds on to an activity.
        this.context = ctx.getApplicationContext();
        this.method = method;
        this.url = url;
        this.type = type;
        this.listener = listener;
    }

    public WebService<T> addParams(String key, Object value) {
        // String.valueOf turns a null value into the text "null" and any other object into its
        // toString. A repeated key overwrites the earlier value.
        params.put(key, String.valueOf(value));
        return this;
    }

    public WebService<T> addHeaderParams(Map<String, String> headerParams) {
        // putAll overwrites keys already present, so calling this after setAuthorization replaces
        // its Authorization or Salt header.
        headers.putAll(headerParams);
        return this;
    }

    /**
     * The server's own certificate is trusted beside the ones the platform trusts.
     */
    public WebService<T> addCertificate(String pem) {
        certificate = pem;
        return this;
    }

    /**
     * Basic authorization as the back end checks it: userId and md5(verificationCode:salt), with
     * the salt in its own header.
     */
    public WebService<T> setAuthorization(String userId, String verificationCode, String salt) {
        headers.putAll(authorization(userId, verificationCode, salt));
        return this;
    }

    /**
     * The Authorization and Salt headers of a user.
     */
    public static Map<String, String> authorization(String userId, String verificationCode, String salt) {
        Map<String, String> headers = new HashMap<>();
        // For userId "7" the key is "7:" followed by the MD5 text of verificationCode:salt, and
        // that whole string is Base64-encoded below.
        String key = userId + ":" + AppConfig.getMD5EncryptedString(verificationCode + ":" + salt);
        // NO_WRAP keeps the encoded value on one line, because a line break inside a header value
        // would split the header.
        headers.put("Authorization", "Basic " + Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
        headers.put("Salt", salt);
        return headers;
    }

    public WebService<T> setTimeOut(int ms) {
        timeOut = ms;
        return this;
    }

    public void start() {
        String target = url;
        if (method == Request.Method.GET && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet())
                builder.appendQueryParameter(param.getKey(), param.getValue());
            target = builder.build().toString();
        }
        Request<T> request = new Request<T>(method, target, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Receives network failures, non-2xx statuses and the ParseError returned by
                // parseNetworkResponse below.
                listener.onError(error);
            }
        }) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is always decoded as UTF-8, whatever charset the Content-Type
                    // header names.
                    String body = new String(response.data, StandardCharsets.UTF_8);
                    // Malformed JSON makes Gson throw, and the catch turns that into a ParseError
                    // that reaches onError instead of onResponse.
                    T result = new Gson().fromJson(body, type);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Nothing is read from or written to Volley's cache, so every start() goes to the network.
        request.setShouldCache(false);
        // Zero retries with a backoff of 1 means a single attempt, which fails with a timeout
        // error after timeOut ms.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1f));
        // onStart runs on the calling thread before the request is queued, so it always comes
        // before onResponse or onError.
        listener.onStart();
        queue(context, certificate).add(request);
    }

    /**
     * synchronized on the class because QUEUES is a plain HashMap shared by every start() call. A
     * queue is created the first time a certificate string is used and reused after that. If
     * trusting() throws, nothing is stored, so the next call tries again.
     */
    private static synchronized RequestQueue queue(Context context, String pem) {
        RequestQueue queue = QUEUES.get(pem);
        if (queue == null) {
            HurlStack stack = pem.isEmpty() ? new HurlStack() : new HurlStack(null, trusting(pem).getSocketFactory());
            queue = Volley.newRequestQueue(context, stack);
            QUEUES.put(pem, queue);
        }
        return queue;
    }

    /**
     * An SSL context that accepts a chain the platform trusts or one signed by the given
     * certificate.
     */
    private static SSLContext trusting(String pem) {
        try {
            X509Certificate own = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            // load(null, null) initialises an empty in-memory store, which must happen before an
            // entry can be set.
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry("server", own);
            final X509TrustManager pinned = trustManager(store);
            // A null key store makes the factory use the platform's default trusted certificates.
            final X509TrustManager platform = trustManager(null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        // The platform check runs first. Only when it rejects the chain is the
                        // chain checked against the one pinned certificate, and that second
                        // CertificateException is what fails the handshake.
                        platform.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        pinned.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
            }}, null);
            return sslContext;
        } catch (Exception e) {
            // Any failure, such as a PEM that does not parse, surfaces as an unchecked exception
            // from start() when the queue for that certificate is first built.
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trustManager(KeyStore store) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        // Takes the first manager the factory returns and casts it to X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
