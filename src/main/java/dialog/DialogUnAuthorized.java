/*
 * Shows a one-button notice dialog from a layout the caller supplies and tells the listener when
 * the dialog closes through the button or the back key. Both of those paths go through
 * cancelDialog, which notifies the listener first and then dismisses. In this class force starts
 * true, unlike the other dialogs here, so outside touches are ignored unless setForce(false) is
 * called before show().
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ir.dreamapps.mashiane.R;

public class DialogUnAuthorized {

    public static final int ACTION_GO_TO_VIDEO = 0;
    public static final int ACTION_DONE = 1;

    private View parentView;
    private Context context;

    DialogButtonClickListener listener;

    private boolean force = true;

    Dialog dialog;


    public DialogUnAuthorized(Context _context, int view , DialogButtonClickListener _listener) {
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(parentView);
        // If setForce(false) allows an outside touch to close the dialog, that close bypasses
        // cancelDialog, so the listener is not called.
        dialog.setCanceledOnTouchOutside(force ? false : true);
        // The layout must contain a dialogButton view; no description text is set by this class.
        TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogButton);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        dialog.show();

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

    public DialogUnAuthorized setForce(boolean _force) {
        force = _force;
        return this;
    }

    private void cancelDialog() {
        // The callback runs before dismiss, for both the button and the back key.
        listener.onDialogClickListener();
        dialog.dismiss();
    }

    public interface DialogButtonClickListener {
        public void onDialogClickListener();
    }
}
