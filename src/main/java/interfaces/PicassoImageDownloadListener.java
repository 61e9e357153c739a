/*
 * Callback pair reporting an image download's completion or its error.
 */
package interfaces;

public interface PicassoImageDownloadListener {
    void onDownloadCompleteListener();

    void onError();
}
