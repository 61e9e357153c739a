/*
 * Offers an app update in a title-less, transparent dialog and reports the user's answer through
 * onProcessComplete. show() first wires the txtGetNewVersion view, which reports true and leaves
 * the dialog open, then builds and shows the dialog. Back on a non-forced dialog, and any cancel,
 * report false. With setForce(true) called before show(), both back and outside touches leave the
 * dialog open.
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

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

public class DialogUpdateApp {
    private View parentView;
    private Context context;

    DialogCompleteProcessListener listener;

    private boolean force = false;

    Dialog dialog;

    public DialogUpdateApp(Context _context, int view, DialogCompleteProcessListener _listener) {
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
    }

    public void show() {
        // Click wiring is done on the inflated view itself, so it can come before setContentView.
        setDialogUpdateApp(parentView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(parentView);
        dialog.setCanceledOnTouchOutside(force ? false : true);
        dialog.show();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // every key is consumed unless back is pressed on a non-forced dialog
                boolean result = true;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (!force) {
                            cancelDialog();
                            // Returning false on a non-forced back lets the dialog's own back
                            // handling run as well.
                            result = false;
                        } else {
                            result = true;
                        }
                }
                return result;
            }
        });

        // This catches closes that skip cancelDialog, such as an outside touch on a non-forced
        // dialog, and reports false.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onProcessComplete(false);
            }
        });
    }

    public DialogUpdateApp setForce(boolean _force) {
        force = _force;
        return this;
    }


    private void cancelDialog() {
        listener.onProcessComplete(false);
        dialog.dismiss();
    }

    private void setDialogUpdateApp(View view) {

        view.findViewById(R.id.txtGetNewVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True is reported without dismissing, so the dialog stays visible after this tap.
                listener.onProcessComplete(true);
            }
        });
    }
}
