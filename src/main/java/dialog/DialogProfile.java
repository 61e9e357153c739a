/*
 * Shows one of several profile-editing dialogs, selected by dialogType in show(), and saves the
 * user's choice into App.preferences before reporting through the listener. show() wires the
 * buttons of the inflated layout for that type, then builds a borderless dialog with a transparent
 * background. The title is copied into the view during show(), so setDialogTitle and setForce must
 * come first. The save paths write full name, password, gender, marital status or birth date and
 * report true. The discard buttons report false, and log out saves nothing. cancelDialog only
 * dismisses, so closing by back or by an outside touch tells the listener nothing.
 */
package dialog;

import Utility.CommonUtility;

import activity.App;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;
import ir.smartlab.persiandatepicker.PersianDatePicker;
import ir.smartlab.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;
import java.util.Date;

public class DialogProfile {

    DialogCompleteProcessListener listener;
    private View parentView;
    Dialog dialog;
    private String dialogTitle;
    private boolean force = false;
    private Context context;
    /**
     * Matched against the CommonUtility dialog type constants in show(). Any value that is not
     * handled leaves the layout without button handlers.
     */
    private int dialogType;
    private TextView mDateDisplay;
    private PersianDatePicker datePicker;
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView mPickDate;
    static final int DATE_DIALOG_ID = 0;


    public DialogProfile(Context _context, int view, int _dialogType, DialogCompleteProcessListener _listener){
        parentView = LayoutInflater.from(_context).inflate(view, null);
        context = _context;
        listener = _listener;
        dialogType = _dialogType;
    }

    public void show(){

        // The setup methods read dialogTitle and the views, so they must run before the dialog is
        // created and shown.
        switch (dialogType){
            case CommonUtility.DIALOG_TYPE_FULL_NAME:
                setDialogFullNameViews(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_PASSWORD:
                setDialogPasswordViews(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_GENDER:
                setDialogGenderViews(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_MARITAL:
                setDialogMaritalViews(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_LOG_OUT:
                setDialogLogOut(parentView);
                break;
            case CommonUtility.DIALOG_TYPE_BIRTHDATE:
                setDialogBirthDay(parentView);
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
                // Back on a non-forced dialog dismisses without calling the listener, and the
                // event is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && !force) {
                    cancelDialog();
                    return true;
                }
                // A forced dialog keeps back to itself.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public DialogProfile setForce(boolean _force){
        force = _force;
        return this;
    }

    public DialogProfile setDialogTitle(String _dialogTitle){
        dialogTitle = _dialogTitle;
        return this;
    }

    /**
     * Unlike the other dialogs, this one does not report to the listener. Each button handler
     * calls onProcessComplete itself before calling this.
     */
    private void cancelDialog(){
        dialog.dismiss();
    }

    /**
     * On save, validation runs in this order: new password non-empty, confirmation non-empty, the
     * two equal, then the old password checked against the stored one. The first failure puts an
     * error on its field, moves focus there and leaves the dialog open without calling the
     * listener.
     */
    private void setDialogPasswordViews(View view){
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        final EditText edtOldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
        final EditText edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        final EditText edtPasswordVerification = (EditText) view.findViewById(R.id.edtPasswordVerification);

        txtTitle.setText(dialogTitle);

        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProcessComplete(false);
                cancelDialog();
            }
        });

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtPassword != null && !edtPassword.getText().toString().equals("")){
                    if (edtPasswordVerification != null && !edtPasswordVerification.getText().toString().equals("")){
                        if (edtPassword.getText().toString().equals(edtPasswordVerification.getText().toString())){

                            // The old password is checked only when one is stored. With an empty
                            // stored value, any old text passes, so a first password can be set.
                            // With "abc" stored and "abd" entered, an error is shown instead.
                            if (!edtOldPassword.getText().toString().equals(App.preferences.getString("user_password","")) &&
                                    App.preferences.getString("user_password","").length() != 0){
                                edtOldPassword.setError(context.getResources().getString(R.string.error_old_password_not_mach));
                                edtOldPassword.requestFocus();
                            }else{
                                // commit() writes synchronously, so the new password is already
                                // stored when the listener runs.
                                App.preferences.edit().putString("user_password", edtPassword.getText().toString()).commit();
                                listener.onProcessComplete(true);
                                cancelDialog();
                            }
                        }else{
                            edtPasswordVerification.setError(context.getString(R.string.error_password_not_mach));
                            edtPasswordVerification.requestFocus();
                        }
                    }else{
                        edtPasswordVerification.setError(context.getString(R.string.error_dialog_set_data));
                        edtPasswordVerification.requestFocus();
                    }

                }else{
                    edtPassword.setError(context.getString(R.string.error_dialog_set_data));
                    edtPassword.requestFocus();
                }

            }
        });
    }

    /**
     * Pre-fills the field with the stored full name, so the user edits the current value.
     */
    private void setDialogFullNameViews(View view){
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        final EditText edtFullName = (EditText) view.findViewById(R.id.edtFullName);

        txtTitle.setText(dialogTitle);
        edtFullName.setText(App.preferences.getString("user_full_name",""));

        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProcessComplete(false);
                cancelDialog();
            }
        });

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected, so a name made only of spaces is saved.
                if (edtFullName != null && !edtFullName.getText().toString().equals("")){
                    App.preferences.edit().putString("user_full_name", edtFullName.getText().toString()).commit();

                    listener.onProcessComplete(true);
                    cancelDialog();
                }else{
                    edtFullName.setError(context.getString(R.string.error_dialog_set_data));
                }

            }
        });
    }

    /**
     * The picker starts at today's date. Save stores the chosen date twice, once in the Persian
     * calendar and once in the Gregorian calendar. This layout wires no discard button.
     */
    private void setDialogBirthDay(View view){
        mDateDisplay = (TextView) view.findViewById(R.id.txtdate);
        datePicker = (PersianDatePicker) view.findViewById(R.id.datePicker);
        datePicker.setDisplayDate(new Date());
        // get the current date
        final Calendar c = Calendar.getInstance();
        // Today's date is read into these fields, but save takes its value from the picker.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d = datePicker.getDisplayDate();

                // DateFormat patterns zero-pad, so 7 March 2001 gives "03", "2001" and "07".
                String intMonth = (String) DateFormat.format("MM", d); //MM for month

                String year = (String) DateFormat.format("yyyy", d); //yyyy for year

                String day = (String) DateFormat.format("dd", d); //dd for day of month
                Log.d("LOG-Date" , intMonth + "--" + year + "--" + day);


                PersianCalendar pCal = datePicker.getDisplayPersianDate();
                int fa_month = pCal.getPersianMonth();
                int fa_day = pCal.getPersianDay();
                int fa_year = pCal.getPersianYear();
                // The Persian form is joined without padding, so year 1370, month 5, day 9 becomes
                // "1370/5/9". The Gregorian form becomes "2001-03-07". These are two separate
                // editor transactions: the first is committed synchronously and the second is
                // applied asynchronously.
                App.preferences.edit().putString("date_of_birth_fa", fa_year + "/" + fa_month + "/" + fa_day).commit();
                App.preferences.edit().putString("date_of_birth_en", year + "-" + intMonth +"-"+ day).apply();
                Log.d("LOG-Date" , intMonth + "--" + year + "--" + day);

                listener.onProcessComplete(true);
                cancelDialog();
            }
        });
    }

    /**
     * Both buttons save a value and report true: discard stores 1 and save stores 0 under
     * user_gender.
     */
    private void setDialogGenderViews(View view){
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);

        txtTitle.setText(dialogTitle);


        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.preferences.edit().putInt("user_gender", 1).commit();

                listener.onProcessComplete(true);
                cancelDialog();
            }
        });

        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.preferences.edit().putInt("user_gender", 0).commit();

                listener.onProcessComplete(true);
                cancelDialog();
            }
        });
    }

    /**
     * Each choice stores an int under user_marital, 1 for the single button and 0 for the married
     * button, then reports true.
     */
    private void setDialogMaritalViews(View view){
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);

        txtTitle.setText(dialogTitle);

        view.findViewById(R.id.txtSingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.preferences.edit().putInt("user_marital", 1).commit();

                listener.onProcessComplete(true);
                cancelDialog();
            }
        });

        view.findViewById(R.id.txtMarried).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.preferences.edit().putInt("user_marital", 0).commit();

                listener.onProcessComplete(true);
                cancelDialog();
            }
        });
    }

    /**
     * Nothing is stored here. Save reports true and discard reports false, and the caller acts on
     * the result.
     */
    private void setDialogLogOut(View view){
        TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);

        txtTitle.setText(dialogTitle);

        view.findViewById(R.id.txtDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
