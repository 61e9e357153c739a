/*
 * Shows a connection-error dialog with retry and exit choices and routes each choice to an
 * OnWebserviceResponseErrorListener. show() wires the two buttons of the inflated layout, then
 * builds a borderless dialog with a transparent background. Any way of closing it other than the
 * retry button, including a back press, an outside touch or a system cancel, is reported as exit.
 * Call setForce before show(), because that is when the flag is read.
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

import ir.dreamapps.mashiane.R;

public class DialogCheckInternet {


    OnWebserviceResponseErrorListener listener;
    private View parentView;
    Dialog dialog;
    /**
     * Read in show() to block outside touches, and read in the key listener to block back.
     */
    private boolean force = false;
    private Context context;

    public DialogCheckInternet(Context _context, int view, OnWebserviceResponseErrorListener _listener){
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
    }

    public void show(){



        setDialogUpdateApp(parentView);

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
                // When the dialog is not forced, back reports exit and dismisses. All other keys,
                // and back on a forced dialog, are consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && !force) {
                    cancelDialog();
                    return false;
                }
                return true;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onExitButtonClickListener();
            }
        });
    }

    public DialogCheckInternet setForce(boolean _force){
        force = _force;
        return this;
    }

    /**
     * Reports exit, then dismisses; dismiss() does not trigger the cancel listener, so exit is
     * reported only once on this path.
     */
    private void cancelDialog(){
        listener.onExitButtonClickListener();
        dialog.dismiss();
    }


    private void setDialogUpdateApp(View view){

        // Retry is the only choice that calls onRefreshButtonClickListener. After the callback,
        // the dialog closes.
        view.findViewById(R.id.txtTryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshButtonClickListener();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.txtExitApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitButtonClickListener();
                dialog.dismiss();            }
        });

    }

    /**
     * Callers implement both methods; exit is also the fallback for every non-retry close.
     */
    public interface OnWebserviceResponseErrorListener{
        void onRefreshButtonClickListener();
        void onExitButtonClickListener();
    }
}
