package webservice;

import com.android.volley.VolleyError;

/**
 * Callbacks of one WebService request, all on the main thread: onStart before it is sent, then
 * onResponse with the parsed reply or onError with Volley's error (networkResponse is null when
 * the server was not reached).
 */
public interface OnRequestStateChange<T> {
    void onStart();

    void onResponse(T response);

    void onError(VolleyError error);
}
