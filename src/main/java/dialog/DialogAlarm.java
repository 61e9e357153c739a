/*
 * Shows a one-message alert dialog built from an inflated layout and reports the outcome through a
 * DialogCompleteProcessListener. Call setDesc and setForce before show(), because show() copies
 * the text into the view and reads the force flag when it builds the dialog. Tapping OK reports
 * true. A back press, an outside touch or any other cancel reports false, unless force blocks it.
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

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

public class DialogAlarm {

    DialogCompleteProcessListener listener;
    private View parentView;
    Dialog dialog;
    private String title = "";
    /**
     * When true, outside touches and back presses cannot close the dialog, so only the OK button
     * closes it.
     */
    private boolean force = false;
    private Context context;

    public DialogAlarm(Context _context, int view, DialogCompleteProcessListener _listener){
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
    }

    public void show(){



        // The views are wired before the Dialog exists; their click handlers use the dialog field
        // only after it is shown, by which time show() has assigned it.
        setDialogAlarm(parentView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(parentView);
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back goes through cancelDialog only when the dialog is not forced. Every other
                // key, and back on a forced dialog, is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && !force) {
                    cancelDialog();
                    return false;
                }
                return true;
            }
        });

        // Outside touches and other system cancels arrive here, so they also report false.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onProcessComplete(false);
            }
        });
    }

    public DialogAlarm setDesc(String _title){
        title = _title;
        return this;
    }

    public DialogAlarm setForce(boolean _force){
        force = _force;
        return this;
    }

    /**
     * dismiss() does not fire the OnCancelListener, so this path notifies the listener once, here.
     */
    private void cancelDialog(){
        listener.onProcessComplete(false);
        dialog.dismiss();
    }


    /**
     * The description is copied only once, when the dialog is shown, so a later setDesc has no
     * visible effect.
     */
    private void setDialogAlarm(View view){
        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        txtDesc.setText(title);
        view.findViewById(R.id.txtOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProcessComplete(true);
                dialog.dismiss();
            }
        });

    }
}
