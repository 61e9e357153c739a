/*
 * Callback fired when a dialog's process ends, with a boolean outcome.
 */
package interfaces;

public interface DialogCompleteProcessListener {
    void onProcessComplete(boolean processIs);
}
