/*
 * Collects the user's display name as the last registration step and posts it to the profile
 * endpoint, with gender and marital status both sent as -1. The confirm button and the keyboard
 * Done or Enter action check the length before calling setFullName. Any reply then sets
 * register_level to 3, stores the name and opens the main screen, while a network failure shows a
 * retry through the loading handler.
 */
package activity;

import Utility.CommonUtility;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import handler.LoadingHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import model.WebServiceResponse;

import report.AnalyticReports;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class RegisterFullNameActivity extends BaseActivity {
    private EditText edtRegisterName;
    private RelativeLayout frmParent;
    private LoadingHandler loadingHandler;
    private ScrollView scrollView;
    private TextView txtRegisterConfirmName;
    /**
     * Failure text for the loading handler; setFullName sets it to the no-network message when
     * there is no connection, and it keeps that value afterwards.
     */
    private String errorText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_full_name);
        setView();

        // Keeps the scroll view at its bottom after each layout change, so the name field and
        // confirm button stay in view.
        frmParent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                assert scrollView != null;
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // Tapping the background only clears the error on the name field.
        findViewById(R.id.frmParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRegisterName.setError(null);
            }
        });
        // Checks run in order. A non-empty name outside 3 to 12 characters gets the length error,
        // a non-empty name within range is sent, and an empty name gets the required-name error.
        // For example, "Al" (2) is rejected and "Alice" (5) is sent.
        txtRegisterConfirmName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edtRegisterName.getText().toString().equals("") && (edtRegisterName.getText().toString().length() < 3 || edtRegisterName.getText().toString().length() > 12)) {
                    edtRegisterName.setError(getResources().getString(R.string.error_name_chars));
                    edtRegisterName.requestFocus();
                } else if (edtRegisterName != null && !edtRegisterName.getText().toString().equals("")) {
                    setFullName();
                } else {
                    edtRegisterName.setError(getResources().getString(R.string.critical_fullname));
                    edtRegisterName.requestFocus();
                }
            }
        });
        edtRegisterName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Here an empty name fails the length check (0 < 3), so it gets the length message
                // rather than the required-field one.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edtRegisterName.getText().toString().length() < 3 || edtRegisterName.getText().toString().length() > 12) {
                        edtRegisterName.setError(getResources().getString(R.string.error_name_chars));
                        edtRegisterName.requestFocus();
                    } else if (edtRegisterName != null) {
                        setFullName();
                    }
                }
                // Returning false leaves the default editor-action handling in place.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    private void setView() {
        // The loaded font is applied only to the name field.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile(FaNum).ttf");

        // The handler is created over the parent layout before the other views are bound;
        // setFullName uses it for progress and retry.
        loadingHandler = new LoadingHandler(this, findViewById(R.id.frmParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);

        edtRegisterName = (EditText) findViewById(R.id.edtRegisterName);
        edtRegisterName.setTypeface(tf);

        txtRegisterConfirmName = (TextView) findViewById(R.id.txtRegisterConfirm);
        frmParent = (RelativeLayout) findViewById(R.id.frmParent);
        scrollView = (ScrollView) findViewById(R.id.scView);

        // Focusability is turned on through a runnable posted to the field's queue, so it runs
        // after setView returns.
        edtRegisterName.post(new Runnable() {
            @Override
            public void run() {
                edtRegisterName.setFocusable(true);
                edtRegisterName.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * onResponse does not check the status code: any reply counts as success, sets level 3, stores
     * the name as it reads in the field then, sends a profile analytics event and opens the main
     * screen.
     */
    private void setFullName() {
        // This only records the no-network message for onError; the request is still sent.
        if (!AppConfig.isNetworkConnected(this)) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        WebService<WebServiceResponse> webService = new WebService<>(this, Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_SET_USER_PROFILE, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    App.preferences.edit().putInt("register_level", 3).apply();
                    App.preferences.edit().putString("user_full_name", edtRegisterName.getText().toString()).apply();
                    // Report
                    AnalyticReports analyticReports = new AnalyticReports();
                    analyticReports.setProfile();
                    startActivity(new Intent(RegisterFullNameActivity.this, MainActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The retry calls setFullName again, which rereads the current field text.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        setFullName();
                    }
                }, errorText);
                Log.i("LOG", "SERVER_ERROR");
            }
        });
        webService.addParams("completeName", edtRegisterName.getText().toString());
        // -1 is sent for gender and marital status because this screen asks for neither.
        webService.addParams("gender", -1);
        webService.addParams("marital", -1);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(this));
        // Authorised with the same stored user id, verification code and salt as the code check on
        // the previous screen.
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }
}
