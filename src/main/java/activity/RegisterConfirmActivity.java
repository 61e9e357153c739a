/*
 * Runs the second registration step: the user enters the code texted to their phone, either by
 * typing it or through a broadcast that fills it in, and the code is posted to the check endpoint.
 * A two-minute countdown starts in onCreate; when it ends with register_level still 1 and the
 * screen in front, a forced dialog offers to resend the code. Server replies rewrite
 * register_level in App.preferences and open the name screen, the main screen or the phone-number
 * screen. The code receiver is registered in onResume and removed in onPause, and the timer
 * callbacks and lifecycle methods share timerFinished and pause.
 */
package activity;

import Utility.CommonUtility;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import dialog.DialogNotification;

import handler.LoadingHandler;
import handler.PermissionHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.concurrent.TimeUnit;

import model.WebServiceResponse;

import report.AnalyticReports;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class RegisterConfirmActivity extends BaseActivity {
    /**
     * Zero-padded minutes and seconds for the countdown label, so 65 seconds left shows as
     * "01:05".
     */
    private static final String FORMAT = "%02d:%02d";
    private EditText edtRegisterCode;
    private RelativeLayout frmParent;
    private LoadingHandler loadingHandler;
    private ScrollView scrollView;
    private TextView txtDescription;
    private TextView txtPhonNumber;
    private TextView txtRegisterReverse;
    private TextView txtSendNumber;
    private TextView txtTimer;
    /**
     * Text handed to the loading handler when a request fails; a request started without a network
     * sets it to the no-network message, and it keeps that value afterwards.
     */
    private String errorText = "";
    /**
     * Current countdown; Timer assigns a new one only after the previous one has finished.
     */
    CountDownTimer timer;
    /**
     * True while no countdown runs. It starts true so the Timer call in onCreate starts one, and
     * onFinish sets it back. A resend therefore never stacks a second countdown on a running one.
     */
    Boolean timerFinished = true;
    /**
     * Set in onPause and cleared in onResume, so a countdown that ends while the screen is not in
     * front does not open the resend dialog from onFinish.
     */
    Boolean pause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);

        // Neither result callback does anything, so the screen behaves the same either way and the
        // code can still be typed by hand.
        PermissionHandler permissionHandler = new PermissionHandler();
        permissionHandler.checkPermission(this, Manifest.permission.RECEIVE_SMS, new PermissionHandler.OnPermissionResponse() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {

            }
        });
        // The views must be bound first, because Timer writes txtTimer on every tick and the
        // listeners below read the fields.
        setView();
        // Starting the countdown here sets timerFinished to false, so the onResume that follows
        // onCreate does not show the resend dialog.
        Timer();
        txtPhonNumber.setText(CommonUtility.getUserPhonNumber());
        // On every layout change of the parent, the scroll view jumps to its bottom so the code
        // field and send button stay in view.
        frmParent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                assert scrollView != null;
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // Tapping the background only clears the error mark on the code field.
        findViewById(R.id.frmParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRegisterCode.setError(null);
            }
        });
        // The send button does nothing while the field is empty.
        txtSendNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtRegisterCode != null && !edtRegisterCode.getText().toString().equals("")) {
                    checkPhoneNumber(edtRegisterCode.getText().toString());
                }
            }
        });
        // Changing the number resets register_level to 0 and blanks the stored phone number and
        // user id, so the flow restarts at the phone-number screen. The slide animations run
        // opposite to those of a forward step.
        txtRegisterReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.preferences.edit().putInt("register_level", 0).apply();
                App.preferences.edit().putString("user_phone_number", "").apply();
                App.preferences.edit().putString("userId", "").apply();
                finish();
                startActivity(new Intent(RegisterConfirmActivity.this, RegisterTelActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Enter or the Done action submits a non-empty code, the same way the send button does.
        edtRegisterCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the default editor-action handling in place.
                if (((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) && edtRegisterCode != null && !edtRegisterCode.getText().toString().equals("")) {
                    checkPhoneNumber(edtRegisterCode.getText().toString());
                }
                return false;
            }
        });
        // Only onTextChanged does work: the divider under the field is grey while the field is
        // empty and takes the app colour once it holds any character.
        edtRegisterCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edtRegisterCode.getText() == null || edtRegisterCode.getText().toString().length() <= 0) {
                    findViewById(R.id.frmDivider).setBackgroundColor(Color.parseColor("#787878"));
                } else {
                    findViewById(R.id.frmDivider).setBackgroundColor(getResources().getColor(R.color.app_color));
                }
            }
        });
    }

    /**
     * Handles the code broadcast for the action registered in onResume. A REGISTRATION_CODE extra
     * of five characters or fewer is used as the code itself. A longer one is split on ':' and its
     * trimmed second piece is used, so "code: 12345" gives "12345". The field is then filled and
     * the code is submitted at once.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String messge = bundle.getString("REGISTRATION_CODE");
                if (messge == null) {
                    return;
                }
                if (messge.length() > 5) {
                    // Longer messages carry the code after a colon
                    String[] parts = messge.split(":");
                    // A longer message without a colon yields no code, so the broadcast is ignored
                    // and the field stays as it was.
                    if (parts.length < 2) {
                        return;
                    }
                    messge = parts[1];
                    messge = messge.trim();

                    edtRegisterCode.setText("" + messge);
                } else {
                    edtRegisterCode.setText("" + messge);
                }
                checkPhoneNumber(edtRegisterCode.getText().toString());
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // pause keeps a countdown that ends in the background from opening the dialog. Removing
        // the receiver means codes are taken only while the screen is in front.
        pause = true;
        unregisterReceiver(refreshReceiver);
        System.gc();
    }

    private void setView() {
        // The loaded font is applied only to the code field.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile(FaNum).ttf");

        edtRegisterCode = (EditText) findViewById(R.id.edtRegisterCode);
        edtRegisterCode.setTypeface(tf);

        txtSendNumber = (TextView) findViewById(R.id.txtSendNumber);
        txtRegisterReverse = (TextView) findViewById(R.id.txtRegisterReverse);
        txtPhonNumber = (TextView) findViewById(R.id.txtPhonNumber);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtDescription = (TextView) findViewById(R.id.txtDescription);

        // Every request on this screen shows its progress, and on failure its retry prompt,
        // through this handler over the parent layout.
        loadingHandler = new LoadingHandler(this, findViewById(R.id.frmParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        frmParent = (RelativeLayout) findViewById(R.id.frmParent);
        scrollView = (ScrollView) findViewById(R.id.scView);

        // Focusability is turned on through a runnable posted to the field's queue, so it runs
        // after the current pass rather than during setView.
        edtRegisterCode.post(new Runnable() {
            @Override
            public void run() {
                edtRegisterCode.setFocusable(true);
                edtRegisterCode.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * Posts the code, authorised with the stored user id, verification code and salt. Status 200
     * sets level 2, stores the code, sends a register analytics event, registers the push id and
     * opens the name screen. Status 201 sets level 3 and opens the main screen without that event.
     * Any other status marks the field with the wrong-code error, and a network error offers a
     * retry with the same code.
     */
    private void checkPhoneNumber(final String verificationCode) {
        // This only records the no-network message for onError; the request is still sent.
        if (!AppConfig.isNetworkConnected(this)) {
            errorText = getResources().getString(R.string.error_no_network);
        }

        WebService<WebServiceResponse> webService = new WebService<>(this, Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_CHECK_PHONE_NUMBER, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    if (response.statusCode == 200) {
                        App.preferences.edit().putInt("register_level", 2).apply();
                        App.preferences.edit().putString("verification_code", verificationCode).apply();
                        // Report
                        AnalyticReports analyticReports = new AnalyticReports();
                        analyticReports.register();
                        // The push id is sent before this screen finishes. That request is built
                        // on the application context, not on this activity.
                        FCMRegistration();
                        startActivity(new Intent(RegisterConfirmActivity.this, RegisterFullNameActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (response.statusCode == 201) {
                        App.preferences.edit().putInt("register_level", 3).apply();
                        App.preferences.edit().putString("verification_code", verificationCode).apply();
                        FCMRegistration();
                        startActivity(new Intent(RegisterConfirmActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }else {
                        edtRegisterCode.setError(getResources().getString(R.string.error_wrong_password));
                        edtRegisterCode.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        checkPhoneNumber(verificationCode);
                    }
                }, errorText);
            }
        });
        webService.addParams("verificationCode", verificationCode);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(this));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }

    /**
     * Asks the server to text a new code to the stored phone number; unlike checkPhoneNumber it
     * sets no authorisation. Status 200 starts a fresh countdown and switches the description to
     * the resend text. Every other status, 203 included, runs the same steps: it clears level,
     * phone number and user id, shows a toast and returns to the phone-number screen.
     */
    private void resendSms() {
        if (!AppConfig.isNetworkConnected(this)) {
            errorText = getResources().getString(R.string.error_no_network);
        }

        WebService<WebServiceResponse> webService = new WebService<WebServiceResponse>(this, Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_RESEND_CODE, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    if (response.statusCode == 200) {
                        // Timer starts here because every resend path in this screen begins after
                        // timerFinished has become true again.
                        Timer();
                        txtDescription.setText(getResources().getString(R.string.register_step_two_description_resend));
                    } else if (response.statusCode == 203) {
                        // register_level is written synchronously with commit, while the phone
                        // number and user id use apply.
                        App.preferences.edit().putInt("register_level", 0).commit();
                        App.preferences.edit().putString("user_phone_number", "").apply();
                        App.preferences.edit().putString("userId", "").apply();
                        Toast.makeText(RegisterConfirmActivity.this, getResources().getString(R.string.register_step_two_description_resend_error), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegisterConfirmActivity.this, RegisterTelActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        App.preferences.edit().putInt("register_level", 0).commit();
                        App.preferences.edit().putString("user_phone_number", "").apply();
                        App.preferences.edit().putString("userId", "").apply();
                        Toast.makeText(RegisterConfirmActivity.this, getResources().getString(R.string.register_step_two_description_resend_error), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegisterConfirmActivity.this, RegisterTelActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network failure offers a retry that calls resendSms again with whatever phone
                // number is stored then.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        resendSms();
                    }
                }, errorText);
                Log.i("LOG", "SERVER_ERROR");
            }
        });

        // An empty string is sent when no phone number is stored.
        webService.addParams("phoneNumber", App.preferences.getString("user_phone_number", ""));
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(this));
        webService.start();
    }

    /**
     * Starts a 120-second countdown that ticks each second, unless one is already running. Each
     * tick writes the remaining time to txtTimer. Choosing resend in the finish dialog calls
     * resendSms; declining leaves no timer running, so the next onResume shows the dialog again.
     */
    private void Timer() {
        if (timerFinished) {
            timerFinished = false;

            timer = new CountDownTimer(120000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Minutes are taken within the hour and seconds within the minute: 119000 ms
                    // gives 1 and 59, shown as "01:59".
                    txtTimer.setText("" + String.format(FORMAT,
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    timerFinished = true;
                    txtTimer.setText("00:00");
                    // Only level 1 prompts a resend. After a successful check the level is 2 or 3,
                    // so a countdown ending while the screen leaves stays silent.
                    if (App.preferences.getInt("register_level", 0) == 1) {
                        if (!pause) {
                            new DialogNotification(RegisterConfirmActivity.this, R.layout.dialog_notification,
                                    CommonUtility.DIALOG_TYPE_RESEND_CODE, new DialogNotification.onBottonClickListener() {
                                @Override
                                public void onButtonClick(Boolean flag) {

                                    if (flag) {
                                        resendSms();
                                    }
                                }
                            }).setForce(true).show();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered as not exported on API 33 and up, so broadcasts from other
        // apps do not reach it. If no countdown runs, for example on returning after the two
        // minutes have passed, 00:00 is shown and the resend dialog opens at once, without the
        // register_level check that onFinish makes.
        pause = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("custom.action.SMSRECEVEDINFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilter);
        }

        if (timerFinished) {
            txtTimer.setText("00:00");
            new DialogNotification(RegisterConfirmActivity.this, R.layout.dialog_notification,
                    CommonUtility.DIALOG_TYPE_RESEND_CODE, new DialogNotification.onBottonClickListener() {
                @Override
                public void onButtonClick(Boolean flag) {
                    if (flag) {
                        resendSms();
                    }
                }
            }).setForce(true).show();
        }
    }

    /**
     * Sends the stored push registration id when one exists; an empty or missing regId skips the
     * request. The reply and any error are only logged, so the registration flow never waits on
     * them.
     */
    private void FCMRegistration() {
        SharedPreferences sharedPreferences = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        if (!sharedPreferences.getString("regId", "").equals("")) {
            // The application context outlives this activity, which finishes right after this call
            // returns.
            WebService<WebServiceResponse> firebaseResponseWebService = new WebService<>(getApplicationContext(), Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_FCM, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(WebServiceResponse response) {
                    Log.i("LOG", "Success In Register");
                }

                @Override
                public void onError(VolleyError volleyError) {
                    Log.i("LOG", "FCM : Error In Registration");
                }
            });
            firebaseResponseWebService.addParams("regId", sharedPreferences.getString("regId", ""));
            firebaseResponseWebService.addCertificate(CommonUtility.getCertificate());
            firebaseResponseWebService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
            firebaseResponseWebService.start();
        }
    }
}
