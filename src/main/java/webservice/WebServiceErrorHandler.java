package webservice;

import android.content.Context;

import dialog.DialogUnAuthorized;

/**
 * Turns an HTTP error of the back end into what the user sees: a refused authorization (401)
 * opens the given unauthorized dialog, whose button the caller handles.
 */
public class WebServiceErrorHandler {

    public static final int UNAUTHORIZED = 401;

    public void onWebServiceErrorHappened(Context context, int layout, int statusCode, DialogUnAuthorized.DialogButtonClickListener listener) {
        if (statusCode == UNAUTHORIZED)
            new DialogUnAuthorized(context, layout, listener).show();
    }
}
