/*
 * Shows a progress dialog with a bar and a percentage label. show() finds both views and starts a
 * five-second decelerating animation of the bar from 0 to 100. Callers can also drive the views
 * through setDialogProgressBar and setDialogPercent. Those methods use the views found in show(),
 * so they must be called after it. No listener is involved, and back always dismisses.
 */
package dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

public class DialogProgressBar{

    DialogCompleteProcessListener listener;
    private View parentView;
    Dialog dialog;
    /**
     * Assigned only in setDialog during show(), so it is null until show() has run.
     */
    public ProgressBar prc_percent;
    public TextView txtPercent;
    private String dialogTitle;
    private boolean force = false;
    private Context context;
    private int dialogType;

    public DialogProgressBar(Context _context, int view){
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
    }

    public void show(){




        setDialog(parentView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(parentView);
        // force affects only outside touches. The key listener below dismisses on back whatever
        // the flag is.
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back always dismisses and is consumed. Other keys fall through to normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    cancelDialog();
                    return true;
                }
                return false;
            }
        });
    }

    public DialogProgressBar setForce(boolean _force){
        force = _force;
        return this;
    }

    public DialogProgressBar setDialogTitle(String _dialogTitle){
        dialogTitle = _dialogTitle;
        return this;
    }

    /**
     * While the show-time animation is running it sets progress on every frame, so a value passed
     * here can be overwritten until the animation ends.
     */
    public void setDialogProgressBar(int percent){
        prc_percent.setProgress(percent);
    }
    public void setDialogPercent(int percent){
        // Shows the bare number with no percent sign, for example 42 shows as "42".
        txtPercent.setText(""+percent);
    }

    public void cancelDialog(){
        dialog.dismiss();
    }

    private void setDialog(View view){
        txtPercent = (TextView) view.findViewById(R.id.txtPercent);
        prc_percent = (ProgressBar) view.findViewById(R.id.progressBar);
        // The animation starts as soon as the views are found, before the dialog appears, and
        // lasts 5000 ms.
        ObjectAnimator animation = ObjectAnimator.ofInt (prc_percent, "progress", 0, 100); // animate the progress from 0 to 100
        animation.setDuration (5000); //in milliseconds
        animation.setInterpolator (new DecelerateInterpolator());
        animation.start ();
    }

}
