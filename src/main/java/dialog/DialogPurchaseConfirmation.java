/*
 * Asks the user to confirm buying a PurchasePackage, showing the package title and icon in a
 * title-less, transparent dialog built from a layout the caller supplies. The constructor inflates
 * the view and keeps the package and the listener. show() fills the title, hands the icon to
 * GlideHelper, and wires the pay button, the cancel button and the back key. Pay and cancel each
 * report a code to the listener before dismissing; back dismisses with no callback.
 * setCanceledOnTouchOutside is never called here.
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
import android.widget.ImageView;
import android.widget.TextView;

import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import model.PurchasePackage;

public class DialogPurchaseConfirmation {

    private View parentView;
    private Context context;

    private DialogButtonClickListener listener;
    Dialog dialog;
    private PurchasePackage purchasePackage;

    /**
     * purchasePackage must be non-null by the time show() runs, because show() reads its title and
     * icon.
     */
    public DialogPurchaseConfirmation(Context _context, int view, PurchasePackage _purchasePackage, DialogButtonClickListener _listener) {
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
        purchasePackage = _purchasePackage;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(parentView);
        // The layout must provide dialogTitle, dialogButtonCancel, dialogButtonPay and imgPackage,
        // since each one is used without a null check.
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView dialogButtonCancel = (TextView) dialog.findViewById(R.id.dialogButtonCancel);
        TextView dialogButtonPay = (TextView) dialog.findViewById(R.id.dialogButtonPay);
        ImageView imgPackage = (ImageView) dialog.findViewById(R.id.imgPackage);

        dialogTitle.setText(purchasePackage.title);

        GlideHelper.setImageBackground(context, imgPackage, purchasePackage.icon, null);

        // 1 = pay, 0 = cancel
        dialogButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDialogClickListener(1);
                // The listener runs before the dismiss call, while the dialog is still on screen.
                cancelDialog();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDialogClickListener(0);
                cancelDialog();
            }
        });

        dialog.show();
        // The back key closes the dialog without reporting 0, so a caller that waits for one of
        // the two codes gets neither.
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

    private void cancelDialog() {
        dialog.dismiss();
    }

    public interface DialogButtonClickListener {
        public void onDialogClickListener(int action);
    }
}
