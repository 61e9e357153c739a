/*
 * Collects a mobile number, checks it locally and posts it to the register phone-number web
 * service. When the reply carries a user id, it saves the registration step, the number and the id
 * in App.preferences and replaces this screen with RegisterConfirmActivity. The confirm button and
 * the keyboard's Enter or Done action both go through sendActivation, which validates the number
 * before sendSms sends the request. A LoadingHandler over the root view covers the form while the
 * request runs and offers a retry on error. setView must run before the listeners are attached in
 * onCreate, because it assigns the view fields they use.
 */
package activity;

import Utility.CommonUtility;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import handler.ExceptionHandler;
import handler.LoadingHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import model.DataSmsResponse;
import model.WebServiceResponse;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class RegisterTelActivity extends BaseActivity {

    private TextView txtRegisterConfirm;
    private EditText edtTel;
    private LoadingHandler loadingHandler;
    private RelativeLayout frmParent;
    private ScrollView scrollView;
    /**
     * Message handed to the loading overlay when the request fails. It is set only when sendSms
     * finds no network, and once set it is not cleared by later calls.
     */
    private String errorText = "";

    private AVLoadingIndicatorView avi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        setContentView(R.layout.activity_register_tel);

        setView();

        // Each layout change of the root view scrolls the ScrollView to its bottom, which keeps
        // the lower part of the form, with the field and the confirm button, in view.
        frmParent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //check layout changes to scroll to bottom
                assert scrollView != null;
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Tapping the background clears any error bubble left on the number field by a failed
        // check.
        findViewById(R.id.frmParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtTel.setError(null);
            }
        });

        txtRegisterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendActivation();
            }
        });

        edtTel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event or the IME Done action both submit. Returning false
                // leaves the event unconsumed, so the editor's default handling for the action
                // still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    sendActivation();
                }
                return false;
            }
        });


        edtTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    private void sendSms() {

        // The network check only chooses the error text. The request is still sent, and its
        // failure shows that text through onError.
        if (!AppConfig.isNetworkConnected(this))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<WebServiceResponse>(this, Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_SET_USER_PHONE_NUMBER, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    // response.result is parsed as DataSmsResponse. If the reply lacks the data
                    // object, the access below throws, and the catch only logs it: the overlay has
                    // already ended and the user stays on this screen.
                    DataSmsResponse result = new Gson().fromJson(response.result, new TypeToken<DataSmsResponse>() {
                    }.getType());
                    // Only a reply with a user id advances. Register level 1 is written
                    // synchronously with commit, while the typed number and the returned id are
                    // written with apply. The screen is then replaced with a right-to-left slide.
                    if (result.data.userId != null) {
                        App.preferences.edit().putInt("register_level", 1).commit();
                        App.preferences.edit().putString("user_phone_number", edtTel.getText().toString()).apply();
                        App.preferences.edit().putString("userId", result.data.userId).apply();
                        startActivity(new Intent(RegisterTelActivity.this, RegisterConfirmActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The overlay shows errorText with a refresh action that calls sendSms again,
                // which re-reads the field's current text.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        sendSms();
                    }
                }, errorText);
                Log.i("LOG", "SERVER_ERROR");
            }
        })
                .addParams("phoneNumber", edtTel.getText().toString())
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(this))
                .start();
    }

    private void setView() {


        Typeface tf = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile(FaNum).ttf");

        // The loading overlay is attached to the root view; sendSms drives it through
        // startLoading, endLoading and stopLoading.
        loadingHandler = new LoadingHandler(this, findViewById(R.id.frmParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);

        edtTel = (EditText) findViewById(R.id.edtTel);
        edtTel.setTypeface(tf);

        // The hint is chosen by the "application_name" preference. Each of mci, mtn and bazar has
        // its own sample-number string, and any other value leaves the hint from the layout.
        if (App.sharedPreferences.getString("application_name", "").equals("mci")) {
            edtTel.setHint("" + getString(R.string.register_sample_number_mci));
        } else if (App.sharedPreferences.getString("application_name", "").equals("mtn")) {
            edtTel.setHint("" + getString(R.string.register_sample_number_mtn));
        } else if (App.sharedPreferences.getString("application_name", "").equals("bazar")) {
            edtTel.setHint("" + getString(R.string.register_sample_number_bazar));
        }

        txtRegisterConfirm = (TextView) findViewById(R.id.txtRegisterConfirm);
        frmParent = (RelativeLayout) findViewById(R.id.frmParent);
        scrollView = (ScrollView) findViewById(R.id.scView);

        // Focusability is applied in a runnable queued on the field, so it takes effect after the
        // current setup rather than during setView.
        edtTel.post(new Runnable() {
            public void run() {
                edtTel.setFocusable(true);
                edtTel.setFocusableInTouchMode(true);
            }
        });
    }

    private void sendActivation() {
        // A number passes only if it has exactly 11 characters and starts with "09". For example,
        // "09" followed by nine digits passes, while a 10-character entry fails here with the
        // 11-characters error before the prefix is checked. The characters themselves are not
        // checked to be digits.
        if (edtTel == null || edtTel.getText().toString().length() != 11) {
            edtTel.setError(getResources().getString(R.string.error_tel_must_be_11_chars));
            edtTel.requestFocus();
            return;
        }
        if (edtTel.getText().toString().startsWith("09")) {
            sendSms();
        } else {
            edtTel.setError(getResources().getString(R.string.error_tel_is_not_correct));
            edtTel.requestFocus();
        }
    }
}
