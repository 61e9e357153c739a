/*
 * Lets the user choose a media source (camera or gallery, image or video) in a title-less,
 * transparent dialog built from R.layout.dialog_upload_media. mediaType decides which rows stay
 * visible: MEDIA_TYPE_IMAGE hides the two video rows, MEDIA_TYPE_VIDEO hides the two image rows,
 * and any other value, such as MEDIA_TYPE_IMAGE_VIDEO, keeps all four. Each row reports its
 * MediaTypes value to the listener and then dismisses; back dismisses without a callback. The
 * inflated view is kept across show() calls and is detached from its old parent before it is
 * reused.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ir.dreamapps.mashiane.R;

public class DialogUploadMedia {


    private View parentView;
    private Context context;

    OnItemClickListener listener;

    private boolean force = false;
    Dialog dialog;
    private int mediaType;

    /**
     * These values are compared against mediaType in show(); only 1 and 2 hide rows.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE_VIDEO = 3;
    /**
     * Each value matches one row of the layout and is the argument passed to the listener when
     * that row is tapped.
     */
    public enum MediaTypes {GetImageFromGallery, GetImageFromCamera, GetVideoFromCamera, GetVideoFromGallery}

    public DialogUploadMedia(Context _context, int _mediaType, OnItemClickListener _listener) {
        // Unlike the other dialogs, the layout is fixed here and must contain the four linear rows
        // that show() looks up.
        parentView = LayoutInflater.from(_context).inflate(R.layout.dialog_upload_media, null);
        context = _context;
        listener = _listener;
        mediaType = _mediaType;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A view shown before is still held by the earlier dialog.
        if (parentView.getParent() != null)
            ((ViewGroup) parentView.getParent()).removeView(parentView);
        // Without the detach above, reusing the view on a second show() would fail, because a view
        // can have only one parent.
        dialog.setContentView(parentView);
        dialog.setCanceledOnTouchOutside(force ? false : true);

        dialog.show();

        // Example: mediaType 2 hides linearCaptureImage and linearGetImageFromGallery. Hidden rows
        // still get click listeners below, but a GONE view cannot be tapped.
        if(mediaType == MEDIA_TYPE_IMAGE){
            dialog.findViewById(R.id.linearCaptureVideo).setVisibility(View.GONE);
            dialog.findViewById(R.id.linearGetVideoFromGallery).setVisibility(View.GONE);
        }
        else if(mediaType == MEDIA_TYPE_VIDEO){
            dialog.findViewById(R.id.linearCaptureImage).setVisibility(View.GONE);
            dialog.findViewById(R.id.linearGetImageFromGallery).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.linearCaptureImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it receives the choice while the
                // dialog is still showing.
                listener.onGetMediaClickListener(MediaTypes.GetImageFromCamera);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.linearGetImageFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetMediaClickListener(MediaTypes.GetImageFromGallery);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.linearCaptureVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetMediaClickListener(MediaTypes.GetVideoFromCamera);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.linearGetVideoFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetMediaClickListener(MediaTypes.GetVideoFromGallery);
                dialog.dismiss();
            }
        });

        // Back dismisses even when force is true, and no MediaTypes value is reported.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        cancelDialog();
                        return true;
                }
                return false;
            }
        });
    }

    public DialogUploadMedia setForce(boolean _force) {
        force = _force;
        return this;
    }


    private void cancelDialog() {
        dialog.dismiss();
    }

    public interface OnItemClickListener {
        public void onGetMediaClickListener(MediaTypes mediaType);
    }
}
