package net.melsafen.jhub.util;

import android.os.AsyncTask;

import net.melsafen.jhub.json.SonSuccess;

/**
 * A call to the payment server in the background: a reply without an error code goes to
 * onResult, any other to onError. A cancelled task reports nothing.
 */
public abstract class HubTask<Params, Progress, Result extends SonSuccess> extends AsyncTask<Params, Progress, Result> {

    protected abstract void onResult(Result result);

    protected abstract void onError(Result result);

    @Override
    protected void onPostExecute(Result result) {
        if (isCancelled())
            return;
        if (result.getErrorCode() == null)
            onResult(result);
        else
            onError(result);
    }
}
