/*
 * Callback with no arguments, fired on a refresh click.
 */
package interfaces;

public interface LoadingRefreshClickListener {
    void onRefreshClickedListener();
}
