/*
 * Shows a two-button confirmation dialog whose wiring depends on dialogType: either a delete
 * prompt or a resend-code prompt. show() first wires the buttons of the inflated layout for that
 * type, then builds a borderless dialog with a transparent background. The listener gets true for
 * the confirming button and false for the other button or for a cancel. A type that matches
 * neither case still shows the layout, but no button handlers are attached. Call setForce before
 * show().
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

import ir.dreamapps.mashiane.R;

public class DialogNotification {

    onBottonClickListener listener;
    private View parentView;
    Dialog dialog;
    private boolean force = false;
    private Context context;
    /**
     * Compared against the CommonUtility dialog type constants in show() to choose which button
     * set is wired.
     */
    private int dialogType;

    public DialogNotification(Context _context, int view, int _dialogType, onBottonClickListener _listener){
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
        dialogType = _dialogType;
    }

    public void show(){

        // Only DIALOG_TYPE_EDIT_N_DELETE and DIALOG_TYPE_RESEND_CODE are handled. Any other value
        // leaves the buttons with no handlers.
        switch (dialogType){
            case CommonUtility.DIALOG_TYPE_EDIT_N_DELETE:
                setDialogDelete(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_RESEND_CODE:
                setDialogNotify(parentView);
                break;
        }


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(parentView);
        dialog.setCanceledOnTouchOutside(force ? false : true);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When the dialog is not forced, back reports false and dismisses. Other keys, and
                // back on a forced dialog, are consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && !force) {
                    cancelDialog();
                    return false;
                }
                return true;
            }
        });

        // Outside touches and system cancels also report false.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onButtonClick(false);
            }
        });
    }

    public DialogNotification setForce(boolean _force){
        force = _force;
        return this;
    }

    /**
     * dismiss() does not call the cancel listener, so false is reported once here rather than
     * twice.
     */
    private void cancelDialog(){
        listener.onButtonClick(false);
        dialog.dismiss();
    }

    /**
     * Fills in the title and both button labels from string resources, so one layout can serve
     * this prompt. Save reports true and discard reports false, and both then close the dialog.
     */
    private void setDialogDelete(View view){
        ((TextView)view.findViewById(R.id.txtDialogTitle)).setText(context.getString(R.string.delete_text));
        ((TextView)view.findViewById(R.id.txtSave)).setText(context.getString(R.string.okay));
        ((TextView)view.findViewById(R.id.txtDiscard)).setText(context.getString(R.string.No));

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(true);
                dialog.dismiss();

            }
        });
        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(false);
                dialog.dismiss();

            }
        });
    }

    /**
     * The resend button reports true and the waiting button reports false. The layout's own text
     * is left unchanged.
     */
    private void setDialogNotify(View view){

        view.findViewById(R.id.txtResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(true);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.txtWating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(false);
                dialog.dismiss();            }
        });

    }

    /**
     * The argument is true for the confirming button, which is save in the delete prompt and
     * resend in the resend prompt. It is false otherwise, whatever the parameter name says.
     */
    public interface onBottonClickListener{
        void onButtonClick(Boolean isDeleted);
    }
}
