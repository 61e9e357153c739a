/*
 * Pairs an in-app billing response code with a readable message built from
 * IabHelper.getResponseDesc. Code 0 counts as success, and any other code counts as failure.
 */
package ixlavia.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message is replaced by the description alone. Otherwise the description
        // is appended, as in "msg (response: desc)".
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return getMessage(); }
}
