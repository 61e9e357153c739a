/*
 * Shows a title-less dialog with a transparent background, one description and one button,
 * inflated from a layout the caller supplies. The constructor inflates the view and stores the
 * texts, the action code and the listener. show() builds the Dialog, fills both text views and
 * wires the button and the back key. The button reports the stored action code to the listener and
 * then dismisses; back only dismisses. Call setForce before show(), because show() reads force
 * when it sets outside-touch behaviour.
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

public class DialogPurchase {

    public static final int ACTION_GO_TO_VIDEO = 0;
    public static final int ACTION_DONE = 1;

    private View parentView;
    private Context context;

    DialogButtonClickListener listener;

    private boolean force = false;
    private String buttonTitle, description;
    private int action;
    Dialog dialog;


    public DialogPurchase(Context _context, int view, String _buttonTitle , String _description ,int _action , DialogButtonClickListener _listener) {
        // The view is inflated once per instance, and every call to show() reuses it.
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
        buttonTitle = _buttonTitle;
        description = _description;
        action = _action;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(parentView);
        // A forced dialog ignores touches outside; the default false lets an outside touch close
        // it, and that path calls no listener.
        dialog.setCanceledOnTouchOutside(force ? false : true);
        // The layout must contain dialogDescription and dialogButton views, or the setText calls
        // below throw NullPointerException.
        TextView dialogDescription = (TextView) dialog.findViewById(R.id.dialogDescription);
        TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogButton);
        dialogDescription.setText(description);
        dialogButton.setText(buttonTitle);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 reach the listener; any other action value skips the callback, but
                // the dialog still closes below.
                switch (action){
                    case ACTION_GO_TO_VIDEO:
                        listener.onDialogClickListener(ACTION_GO_TO_VIDEO);
                        break;
                    case ACTION_DONE:
                        listener.onDialogClickListener(ACTION_DONE);
                        break;

                }
                cancelDialog();
            }
        });
        dialog.show();

        // Back is consumed and dismisses the dialog even when force is true, and the listener is
        // not called.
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

    public DialogPurchase setForce(boolean _force) {
        force = _force;
        return this;
    }

    /**
     * dialog is assigned only in show(), so this is reached only through the handlers show()
     * registers.
     */
    private void cancelDialog() {
        dialog.dismiss();
    }

    public interface DialogButtonClickListener {
        public void onDialogClickListener(int action);
    }
}
