/*
 * Runs a two-step phone-number verification screen, where view1 takes a mobile number and view2
 * takes the code sent for it. Each request runs as a HubTask kept in the single asyncTask field,
 * which is cancelled before a new request starts and when back is pressed. Both requests carry the
 * ticket held by ticketAwareActivityDecorator, which is looked up again in onResume. Accepting the
 * number registers the code receiver, saves a timestamp and switches to view2. Accepting the code
 * shows an alert that closes the screen when dismissed, and a failure shows inline text or offers
 * a retry with the stored mobileNo or verfyCode.
 */
package net.melsafen.jhub.jstore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melsafen.jhub.IxlaviaSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.JHubService;
import net.melsafen.jhub.util.DialogPal;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.HubTask;
import net.melsafen.jhub.util.UserPrefs;
import net.melsafen.util.SystemUtils;

/**
 * Button clicks arrive through onClick only for sendVerifyBtn; the title bar and the send-number
 * button have their own listeners.
 */
public class VerifyMtnActivity extends Activity implements
        TicketAwareActivity, View.OnClickListener {
    private static final String TAG = "VerifyMtnActivity";

    /**
     * Created in onCreate before super.onCreate, so it exists before any other lifecycle callback
     * uses it; both background tasks take their ticket from it.
     */
    protected TicketAwareActivityDecorator ticketAwareActivityDecorator;
    private EditText editMobileNo;
    private TextView editVerifyNo;
    private Button sendVerifyBtn;
    /**
     * Set by sendNumber() before the request starts, then reused by the view2 prompt text and by
     * the retry dialog.
     */
    private String mobileNo;
    /**
     * Assigned only after the code passes validation, so a retry resends the last code that was
     * actually submitted.
     */
    private String verfyCode;
    /**
     * One slot shared by both request types, so starting either request cancels whichever one is
     * still running.
     */
    private HubTask<String, Void, ? extends SonSuccess> asyncTask;

    /**
     * Builds the broadcast action from the app's package name; for a package "a.b" it gives
     * "a.b.set_mtn_verify_code". A sender must use this action and put the code under the
     * "verifyCode" extra.
     */
    public static String getSetVerifyCode() {
        return IxlaviaSdkApp.getMe().getPackageName() + ".set_mtn_verify_code";
    }

    /**
     * Fills the code field from the "verifyCode" extra. It is registered only once the number
     * request succeeds, and unregistered when back is pressed on view2 or the screen is destroyed.
     */
    private BroadcastReceiver setVerifyCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Finds the field by id on each broadcast; this is the same view that editVerifyNo
                // holds.
                EditText editVerifyCode = (EditText) findViewById(R.id.editVerifyNo);
                editVerifyCode.setText(bundle.getString("verifyCode"));
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        ticketAwareActivityDecorator = new TicketAwareActivityDecorator(this);

        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.theme_ixlavia);
        super.onCreate(savedInstanceState);
        ThemableActivityDecorator.setTranslucentFlag(this);
        setContentView(R.layout.verify_mtn_activity);

        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
        TextView tv = (TextView) findViewById(R.id.textTitle);
        tv.setText(R.string.mtn_verify);

        findViewById(R.id.linBackTitle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        editVerifyNo = (TextView) findViewById(R.id.editVerifyNo);
        editMobileNo = (EditText) findViewById(R.id.editMobileNo);

        // Prefilling happens only when the launching intent has extras; without them even the
        // device number is not read.
        if (getIntent().getExtras() != null) {
            SonSignUp accountInfo = (SonSignUp) getIntent().getExtras().getSerializable("accountInfo");

            // The sign-up number wins if it starts with "093", for example "09351234567";
            // otherwise the device line number is tried under the same prefix rule.
            if (accountInfo != null && accountInfo.getCellPhoneNo() != null && accountInfo.getCellPhoneNo().startsWith("093")) {
                editMobileNo.setText(accountInfo.getCellPhoneNo());
            } else {
                try {
                    TelephonyManager tMgr = (TelephonyManager) IxlaviaSdkApp.getMe().getSystemService(Context.TELEPHONY_SERVICE);
                    // getLine1Number is called only when the permission is present, and a
                    // SecurityException is still caught in case the call is refused.
                    if (IxlaviaSdkApp.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                        String phoneNo = tMgr.getLine1Number();
                        if (phoneNo != null && phoneNo.startsWith("093")) {
                            editMobileNo.setText(phoneNo);
                        }
                    } else {
                        Log.e(IxlaviaSdkApp.TAG, "VerifyMtnActivity#Could not extract phone number because permission android.permission.READ_PHONE_STATE is not defined.");
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        // Moves the cursor to the end of any prefilled number; on an empty field this is position
        // 0.
        editMobileNo.setSelection(editMobileNo.getText().length());
        sendVerifyBtn = (Button) findViewById(R.id.btnSendVerify);
        sendVerifyBtn.setOnClickListener(this);

        findViewById(R.id.btnSendMTNNumber).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doSave();
                    }
                });

        // Starts on the number panel; showView also clears any error text.
        showView(findViewById(R.id.view1));
    }

    /**
     * Overridable hook for the send-number button; here it just runs number validation and
     * sending.
     */
    protected void doSave() {
        sendNumber();
    }

    /**
     * Hiding both panels first leaves exactly one visible, and clearing the error stops a message
     * from one panel showing on the other.
     */
    public void showView(View view) {
        findViewById(R.id.view1).setVisibility(View.GONE);
        findViewById(R.id.view2).setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
        toggleError(null);
    }

    @Override
    public void onBackPressed() {
        // A running request is cancelled whichever panel is showing, before deciding whether back
        // leaves the screen.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (findViewById(R.id.view2).getVisibility() == View.VISIBLE) {
            try {
                // The receiver exists only after the number was accepted, so leaving view2 removes
                // it; if it is not registered the exception is printed and ignored.
                unregisterReceiver(setVerifyCodeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showView(findViewById(R.id.view1));
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(setVerifyCodeReceiver);
        } catch (Exception e) {
            // Not registered: the number was never accepted, or back on view2 unregistered it.
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        findTicket();
    }

    private void sendNumber() {
        List<String> errors = new ArrayList<>();

        // An empty field adds the mandatory message. The length check below keeps the
        // invalid-number message from being added too, so at most one error is collected.
        if (TextUtils.isEmpty(editMobileNo.getText()))
            errors.add(getString(R.string.mtn_mobile_no) + " "
                    + getString(R.string._is_mandatory));

        mobileNo = editMobileNo.getText().toString();

        if (mobileNo != null
                && mobileNo.length() > 0
                && !GeneralUtil.validateIrancellMobileNumber(mobileNo))
            errors.add(getString(R.string.msg_invalid_mobile_no));

        if (errors.size() > 0)
            onError(errors);
        else {
            // The keyboard is hidden only when the input passes validation, so the user can
            // correct an error straight away.
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) {
                mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            sendNumber(mobileNo);
        }
    }

    private void sendNumber(String mobileNo) {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        // The previous task was cancelled just above, so asyncTask always refers to the latest
        // number request.
        asyncTask = new RegisterMTNTask();
        asyncTask.execute(mobileNo);
    }

    private class RegisterMTNTask extends HubTask<String, Void, SonSuccess> {
        @Override
        protected SonSuccess doInBackground(String... strings) {
            return JHubService.getInstance().registerMtn(
                    ticketAwareActivityDecorator.getTicket(), strings[0]);
        }

        @Override
        protected void onResult(SonSuccess sonSuccess) {
            // Skips all view updates once the activity is closing.
            if (isFinishing())
                return;

            toggleProgress(false);
            // Re-enables the button that onPreExecute disabled, on both the success and the error
            // path.
            findViewById(R.id.btnSendMTNNumber).setClickable(true);

            // Registered only now, so a code broadcast has no effect while the number is still
            // unconfirmed.
            registerReceiver(setVerifyCodeReceiver, new IntentFilter(
                    VerifyMtnActivity.getSetVerifyCode()));
            // Records in milliseconds when the number request was accepted.
            UserPrefs.putLong(VerifyMtnActivity.this, "PREFS_WAITING_FOR_SMS_TIMESTAMP", System.currentTimeMillis());
            TextView tv = (TextView) findViewById(R.id.textEnterVerify);
            // The prompt names the submitted mobileNo, converted by SystemUtils.getPersianText
            // before display.
            tv.setText(getString(R.string.enter_irancel_verify_for) + " "
                    + SystemUtils.getPersianText(mobileNo) + " "
                    + getString(R.string.enter_irancel_verify_for2) + "\n"
                    + getString(R.string.please_enter_irancel_verify));
            showView(findViewById(R.id.view2));
        }

        @Override
        protected void onError(SonSuccess sonSuccess) {
            if (isFinishing())
                return;

            toggleProgress(false);
            findViewById(R.id.btnSendMTNNumber).setClickable(true);
            // A server error detail is shown inline; without one, a retry-or-cancel dialog is
            // offered instead.
            if (sonSuccess.getErrorDetail() != null)
                toggleError(sonSuccess.getErrorDetail());
            else
                toggleRetrySendNumber(sonSuccess);
        }

        @Override
        protected void onPreExecute() {
            toggleProgress(true);
            findViewById(R.id.btnSendMTNNumber).setClickable(false);
        }
    }

    /**
     * Unlike sendNumber(), the keyboard is hidden before validation, even when the input is
     * rejected.
     */
    private void sendVerify() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        List<String> errors = new ArrayList<>();

        // Only emptiness and a minimum length are checked: "123" has length 3 and is rejected,
        // while "1234" passes. There is no upper limit or digit check.
        if (TextUtils.isEmpty(editVerifyNo.getText()))
            errors.add(getString(R.string.mtn_verify_code) + " "
                    + getString(R.string._is_mandatory));
        else if (editVerifyNo.getText().length() < 4)
            errors.add(getString(R.string.mtn_verify_code) + " "
                    + getString(R.string._must_be_4_letters_at_least));

        if (errors.size() > 0)
            onError(errors);
        else {
            verfyCode = editVerifyNo.getText().toString();
            sendVerify(verfyCode);
        }
    }

    private void sendVerify(String verifyCode) {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        asyncTask = new VerifyMTNTask();
        asyncTask.execute(verifyCode);
    }

    private class VerifyMTNTask extends HubTask<String, Void, SonSuccess> {
        @Override
        protected SonSuccess doInBackground(String... params) {
            return JHubService.getInstance().verifyMtn(
                    ticketAwareActivityDecorator.getTicket(), params[0]);
        }

        @Override
        protected void onResult(SonSuccess sonSuccess) {
            if (isFinishing())
                return;

            toggleProgress(false);

            // The screen closes only when the success alert is dismissed, not when the request
            // returns.
            DialogPal.alert(VerifyMtnActivity.this,
                    getString(R.string.mtn_verify),
                    getString(R.string.mtn_verify_done),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            VerifyMtnActivity.this.finish();
                        }
                    });
        }

        @Override
        protected void onError(SonSuccess sonSuccess) {
            if (isFinishing())
                return;

            toggleProgress(false);
            if (sonSuccess.getErrorDetail() != null)
                toggleError(sonSuccess.getErrorDetail());
            else
                toggleRetrySendVerify(sonSuccess);
        }

        @Override
        protected void onPreExecute() {
            // Unlike RegisterMTNTask, this task disables no button while it runs.
            toggleProgress(true);
        }
    }


    /**
     * Dismissing the dialog resends the stored mobileNo, and cancelling it closes the whole
     * activity rather than returning to view1.
     */
    public void toggleRetrySendNumber(SonSuccess sonSuccess) {
        DialogPal.ask(this, getString(R.string.error),
                GeneralUtil.getErrorDetailStr(this, sonSuccess),
                getString(R.string.retry), getString(R.string.cancel),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendNumber(mobileNo);
                    }
                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    /**
     * Same retry pattern as for the number: dismissal resends the stored verfyCode, and cancelling
     * finishes the activity.
     */
    public void toggleRetrySendVerify(SonSuccess sonSuccess) {
        DialogPal.ask(this, getString(R.string.error),
                GeneralUtil.getErrorDetailStr(this, sonSuccess),
                getString(R.string.retry), getString(R.string.cancel),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendVerify(verfyCode);
                    }
                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    public void toggleProgress(boolean visible) {
        findViewById(R.id.progressOnscreen).setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Intentionally left empty: this screen needs no setup once a ticket is found.
     */
    @Override
    public void initAfterTicketView(String ticket) {
    }

    @Override
    public void findTicket() {
        ticketAwareActivityDecorator.findTicket();
    }

    /**
     * Passing null both hides the error view and blanks its text, which is how showView clears
     * errors.
     */
    private void toggleError(String errorDetail) {
        TextView textError = (TextView) findViewById(R.id.textError);
        textError.setVisibility(errorDetail != null ? View.VISIBLE : View.GONE);
        textError.setText(errorDetail == null ? "" : errorDetail);
    }

    /**
     * Only the first collected message is shown; a null or empty list leaves the current error
     * text unchanged.
     */
    protected void onError(List<String> errors) {
        if (errors != null && errors.size() > 0)
            toggleError(errors.get(0));
    }

    @Override
    public void onClick(View view) {
        // Compares by reference with the stored button, so other views that reach this listener
        // are ignored.
        if (view == sendVerifyBtn)
            sendVerify();
    }
}
