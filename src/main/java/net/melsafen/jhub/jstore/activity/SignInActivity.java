/*
 * A dimmed sign-in screen that works in two steps. First, SendMobileTask sends the validated
 * mobile number to regsign and stores the returned account in sonAccount. It also starts listening
 * for the verification-code broadcast and switches the layout to sign-up or sign-in, depending on
 * whether that account has a user name. Second, SendVerifyTask sends the code, plus an email for
 * new accounts, to verifySignInOrSignup. On success it saves the username and ticket, returns
 * RESULT_OK and finishes. Only one request runs at a time, held in asyncTask.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.JHubService;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.HubTask;
import net.melsafen.jhub.util.UserPrefs;
import org.apache.commons.validator.routines.EmailValidator;
import net.melsafen.util.SystemUtils;

public class SignInActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String TAG = "SignInActivity";

    /**
     * Account from the mobile-number step; null until SendMobileTask succeeds. A null user name on
     * it marks a new account, which needs an email and the sign-up layout.
     */
    private SonAccount sonAccount;

    private EditText editMobile;
    private EditText editUsername;
    private EditText editVerifyCode;
    private TextView textEnterVerify;

    private View btnSendVerify;
    private View btnLogin;
    
    /**
     * The single in-flight request: each new submission cancels the previous task, and the back
     * button cancels it too.
     */
    private HubTask<Void, Void, ? extends SonSuccess> asyncTask;
    
    private TextView editEmail;
    private View linVerifyCode;
    private View linMobile;
    private View linNotifySentVerifyCode;
    private View linUsername;
    private View linEmail;

    /**
     * Fills the code field from the broadcast's "verifyCode" extra. Broadcasts that arrive before
     * the mobile step has set sonAccount are ignored.
     */
    private BroadcastReceiver verifyCodeReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (sonAccount != null) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
		    editVerifyCode.setText(extras.getString("verifyCode"));
		}
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The dim flag and its 0.7 amount are set on the window before super.onCreate and
	// setContentView.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	getWindow().getAttributes().dimAmount = 0.7f;
	super.onCreate(savedInstanceState);
	setContentView(R.layout.signin_activity);
	
	initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {

	editUsername = (EditText) findViewById(R.id.editUsername);
	editMobile = (EditText) findViewById(R.id.editMobile);
	editVerifyCode = (EditText) findViewById(R.id.editVerifyCode);
	editEmail = (TextView) findViewById(R.id.editEmail);

	linVerifyCode = findViewById(R.id.linVerifyCode);
	linMobile = findViewById(R.id.linMobile);
	linNotifySentVerifyCode = findViewById(R.id.linNotifySentVerifyCode);
	linUsername = findViewById(R.id.linUsername);
	linEmail = findViewById(R.id.linEmail);
	
	textEnterVerify = (TextView) findViewById(R.id.textEnterVerify);

	// Prefills the username field with the last stored username, trimmed, when one exists.
	String latestUsername = UserPrefs.get(this, "PREFS_LATEST_USERNAME");
	if (latestUsername != null)
	    editUsername.setText(latestUsername.trim());

	btnLogin = findViewById(R.id.btnEnter);

	btnSendVerify = findViewById(R.id.btnSendVerify);
	btnSendVerify.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		sendVerify();
	    }
	});

	btnLogin.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		sendMobileNumber();
	    }
	});
    }

    /**
     * Checks that the code is non-empty and at least 4 characters, and for a new account that the
     * email is non-empty and valid; only the first error is shown. Example: code "12" gives the
     * "must be 4 letters at least" message and no request is sent.
     */
    private void sendVerify() {
	toggleError(null);
	GeneralUtil.hideKeyboard(getWindow().getDecorView());

	List<String> errors = new ArrayList<String>();

	if (TextUtils.isEmpty(editVerifyCode.getText())) {
	    errors.add(getString(R.string.mtn_verify_code) + " " + getString(R.string._is_mandatory));
	} else if (editVerifyCode.getText().length() < 4) {
	    errors.add(getString(R.string.mtn_verify_code) + " " + getString(R.string._must_be_4_letters_at_least));
	}
	
	// Reads sonAccount, which SendMobileTask sets in the first step.
	if (sonAccount.getUserName() == null) {
	    if (TextUtils.isEmpty(editEmail.getText().toString().trim())) {
		errors.add(getString(R.string.email) + " " + getString(R.string._is_mandatory));
	    } else if (!EmailValidator.getInstance().isValid(editEmail.getText().toString().trim())) {
		errors.add(getString(R.string.msg_invalid_email));
	    }
	}
	
	if (errors.size() > 0)
	    onError(errors);
	else {
	    if (asyncTask != null)
		asyncTask.cancel(true);

	    // Sends the mobile field's current trimmed text, not the number from the first step.
	    asyncTask = new SendVerifyTask(editMobile.getText().toString().trim());
	    asyncTask.execute();
	}
    }

    /**
     * First-step layout: only the mobile field and the login button are visible.
     */
    public void switchToLogin() {
	linUsername.setVisibility(View.GONE);
	linVerifyCode.setVisibility(View.GONE);
	linNotifySentVerifyCode.setVisibility(View.GONE);
	linEmail.setVisibility(View.GONE);
	    

	btnSendVerify.setVisibility(View.GONE);
	
	linMobile.setVisibility(View.VISIBLE);
	btnLogin.setVisibility(View.VISIBLE);
    };
    
    /**
     * Existing-account layout: shows the account's username, the code field and the sent-code
     * notice, and hides the email field.
     */
    public void switchToVerifySignin() {
	editUsername.setText(sonAccount.getUserName());
	linUsername.setVisibility(View.VISIBLE);
	linVerifyCode.setVisibility(View.VISIBLE);
	linNotifySentVerifyCode.setVisibility(View.VISIBLE);
	linEmail.setVisibility(View.GONE);
	   
	btnSendVerify.setVisibility(View.VISIBLE);
	
	btnLogin.setVisibility(View.GONE);
	linMobile.setVisibility(View.GONE);	    
    };

    /**
     * New-account layout: same as the sign-in layout, but shows the email field in place of the
     * username.
     */
    public void switchToSignup() {
	linUsername.setVisibility(View.GONE);
	linVerifyCode.setVisibility(View.VISIBLE);
	linNotifySentVerifyCode.setVisibility(View.VISIBLE);
	linEmail.setVisibility(View.VISIBLE);
	    
	btnSendVerify.setVisibility(View.VISIBLE);
	linMobile.setVisibility(View.GONE);
	btnLogin.setVisibility(View.GONE);	    
    };
    
    @Override
    protected void onResume() {
	super.onResume();
	// An existing ticket means the user is already signed in, so the screen closes with RESULT_OK
	// instead of asking again.
	if (AccountUtil.getAccountTicket() != null) {
	    setResult(RESULT_OK);
	    finish();
	}
    }

    /**
     * Requires a non-empty mobile number that passes GeneralUtil's mobile-number check before
     * starting SendMobileTask.
     */
    private void sendMobileNumber() {
	toggleError(null);
	GeneralUtil.hideKeyboard(getWindow().getDecorView());

	List<String> errors = new ArrayList<String>();

	if (TextUtils.isEmpty(editMobile.getText())) {
	    errors.add(getString(R.string.mobile_no) + " " + getString(R.string._is_mandatory));
	} else {
	    if (!GeneralUtil.validateIrancellMobileNumber(editMobile.getText().toString().trim())) {
		errors.add(getString(R.string.msg_invalid_mobile_no));
	    }
	}

	if (errors.size() > 0)
	    onError(errors);
	else {
	    if (asyncTask != null)
		asyncTask.cancel(true);

	    asyncTask = new SendMobileTask(editMobile.getText().toString().trim());
	    asyncTask.execute();
	}
    }
    
    private void toggleProgress(boolean enable) {
	findViewById(R.id.progressOnscreen).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * A null argument hides and clears the error text. A message makes it visible and scrolls to
     * the top so the message can be seen.
     */
    private void toggleError(String errorDetail) {
	TextView textError = (TextView) findViewById(R.id.textError);

	textError.setVisibility((errorDetail != null) ? View.VISIBLE : View.GONE);
	textError.setText((errorDetail != null) ? errorDetail : "");

	if (errorDetail != null) {
	    ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
	    scroller.scrollTo(0, 0);
	}
    }

    protected void onError(List<String> errors) {
	if (errors != null && errors.size() > 0)
	    toggleError(errors.get(0));
    }

    /**
     * The broadcast action for incoming codes is defined by VerifyMtnActivity.
     */
    public static final String getVerifyCodeAction() {
	return VerifyMtnActivity.getSetVerifyCode();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The receiver is registered only after a successful mobile step; otherwise unregisterReceiver
	// throws, so the error is caught and printed.
	try {
	    unregisterReceiver(verifyCodeReceiver);
	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    @Override
    public void onBackPressed() {
	// Cancels any pending request when the user backs out.
	super.onBackPressed();
	
	if (asyncTask != null)
	    asyncTask.cancel(true);
    }
    /**
     * Second step: submits the code and finishes the sign-in or sign-up.
     */
    private class SendVerifyTask extends HubTask<Void, Void, SonSignIn> {
        
	private String mobileNumber;
	public SendVerifyTask(String mobileNumber) {
	    this.mobileNumber = mobileNumber;
	}

	@Override
	protected SonSignIn doInBackground(Void... params) {
	    // Sends the mobile number, the account's user name (null for a new account), the trimmed
	    // code and the trimmed email.
	    return JHubService.getInstance().verifySignInOrSignup(
		    mobileNumber, 
		    sonAccount.getUserName(), 
		    editVerifyCode.getText().toString().trim(), 
		    editEmail.getText().toString().trim());
	};

	@Override
	protected void onResult(SonSignIn son) {
	    // Skips the UI work if the activity is already closing.
	    if (!isFinishing()) {
		btnSendVerify.setEnabled(true);

		// Stores the returned username and ticket; onResume later finds this ticket through
		// AccountUtil.
		AccountUtil.saveAccountLogin(son.getUsername(), son.getTicket(), null);

		toggleProgress(false);

		setResult(RESULT_OK);

		finish();
	    }
	};

	@Override
	protected void onError(SonSignIn son) {
	    if (!isFinishing()) {
		btnSendVerify.setEnabled(true);

		toggleProgress(false);
		toggleError(GeneralUtil.getErrorDetailStr(SignInActivity.this, son));
	    }
	};

	@Override
	protected void onPreExecute() {
	    // Disables the button until onResult or onError re-enables it, which blocks double
	    // submission.
	    btnSendVerify.setEnabled(false);
	    toggleProgress(true);
	    toggleError(null);
	};
    }

    private class SendMobileTask extends HubTask<Void, Void, SonAccount> {
	
	private String mobileNumber;

	public SendMobileTask(String mobileNumber) {
	    this.mobileNumber = mobileNumber;
	}

	@Override
	protected SonAccount doInBackground(Void... params) {
	    return JHubService.getInstance().regsign(mobileNumber);
	};

	@Override
	protected void onResult(SonAccount son) {
	    if (!isFinishing()) {
		btnLogin.setEnabled(true);
		
		toggleProgress(false);
		
		sonAccount = son;

		// Unregisters first so that repeating the mobile step does not register the receiver
		// twice; the throw on a first registration is caught.
		try {
		    unregisterReceiver(verifyCodeReceiver);
		} catch (Throwable t) {
		    t.printStackTrace();
		}

		registerReceiver(verifyCodeReceiver, new IntentFilter(SignInActivity.getVerifyCodeAction()));

		// Records in preferences when the wait for the SMS code began.
		UserPrefs.putLong(SignInActivity.this, "PREFS_WAITING_FOR_SMS_TIMESTAMP", System.currentTimeMillis());

		textEnterVerify.setText(getString(R.string.enter_irancel_verify_for) + " "
			+ SystemUtils.getPersianText(mobileNumber) + " " + getString(R.string.enter_irancel_verify_for2));
		
		// A null user name means a new account, so the layout switches to sign-up with the email
		// field.
		if (son.getUserName() == null) {
		    switchToSignup();
		} else {
		    switchToVerifySignin();
		}
	    }
	};

	@Override
	protected void onError(SonAccount son) {
	    if (!isFinishing()) {
		btnLogin.setEnabled(true);
		
		toggleProgress(false);
		toggleError(GeneralUtil.getErrorDetailStr(SignInActivity.this, son));
	    }
	};

	@Override
	protected void onPreExecute() {
	    btnLogin.setEnabled(false);
	    
	    toggleProgress(true);
	    toggleError(null);
	};
    }
}
