/*
 * Shows a two-choice dialog from a layout the caller supplies, but it is filled in only when
 * dialogType equals CommonUtility.DIALOG_TYPE_DELETE_FILE. In that case it sets a title and wires
 * the discard and save views. The builder calls setForce and setDialogTitle must come before
 * show(), which reads both. Discard reports false and save reports true to the listener, and each
 * then dismisses; back dismisses without a callback.
 */
package dialog;

import Utility.CommonUtility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

public class DialogUpload {


    private View parentView;
    private Context context;

    DialogCompleteProcessListener listener;

    private boolean force = false;
    private int dialogType;
    private String dialogTitle;


    Dialog dialog;


    public DialogUpload(Context _context, int view, int _dialogType, DialogCompleteProcessListener _listener) {
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
        dialogType = _dialogType;
    }


    public void show() {
        // For any other dialogType the inflated layout is shown as-is: no title is set and no
        // click handlers are attached.
        switch (dialogType) {
            // cancel-upload dialog
            case CommonUtility.DIALOG_TYPE_DELETE_FILE:
                setDialogCancelUpload(parentView);
                break;
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(parentView);
        // When force is false, an outside touch closes the dialog without reaching the listener.
        dialog.setCanceledOnTouchOutside(force ? false : true);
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

    public DialogUpload setForce(boolean _force) {
        force = _force;
        return this;
    }

    public DialogUpload setDialogTitle(String _dialogTitle) {
        dialogTitle = _dialogTitle;
        return this;
    }

    private void cancelDialog() {
        dialog.dismiss();
    }

    /**
     * The title text is the one set with setDialogTitle, or else R.string.delete_text, whatever
     * the layout itself holds.
     */
    private void setDialogCancelUpload(View view) {
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        // Only a null dialogTitle selects the string resource; any non-null value, set through
        // setDialogTitle before show(), is used as given.
        txtTitle.setText(dialogTitle != null ? dialogTitle : context.getString(R.string.delete_text));

        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard reports false and save below reports true; in both cases the listener
                // runs before dismissal.
                listener.onProcessComplete(false);
                cancelDialog();
            }
        });

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProcessComplete(true);
                cancelDialog();
            }
        });
    }
}
