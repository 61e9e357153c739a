/*
 * Reacts to a new Firebase messaging token. onTokenRefresh fetches the token, saves it to shared
 * preferences, posts it to the server when registration has reached level 3, and then announces it
 * through a local "registrationComplete" broadcast with a "token" extra. The save comes first, so
 * the token is stored even when the server call is skipped or fails. The request runs
 * asynchronously, and its callbacks either log or do nothing, so nothing here retries a failed
 * upload.
 */
package service;

import Utility.CommonUtility;

import activity.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import model.WebServiceResponse;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    private static final String TAG = "FIRE BASE";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.e(TAG, "try for token ");
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        storeRegIdInPref(refreshedToken);

        Log.d(TAG, "sendRegistrationToServer");
        sendRegistrationToServer(refreshedToken);
        Intent registrationComplete = new Intent("registrationComplete");

        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {

        Log.e(TAG, "sendRegistrationToServer");
        // The token is sent only at register level 3. At any other level it is just stored and
        // broadcast locally.
        if(CommonUtility.getRegisterLevel() == 3){
            // Posts regId with the client certificate and an authorization taken from the user id,
            // verification code and salt. start() sends the request.
            new WebService<WebServiceResponse>(getApplicationContext(), Request.Method.POST, CommonUtility.WEBSERVICE_REGISTER_FCM,WebServiceType.WEBSERVICE_RESPONSE,new OnRequestStateChange<WebServiceResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(WebServiceResponse response) {
                    Log.i("LOG", "Success In Register");

                }

                @Override
                public void onError(VolleyError error) {
                    Log.i("LOG", "Error In Registration");
                }
            }).addParams("regId", token).addCertificate(CommonUtility.getCertificate())
                    .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
        }

    }

    private void storeRegIdInPref(String token) {
        // Readers must use the same file name "ah_firebase" and key "regId".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // apply() writes in the background and replaces any earlier regId value.
        editor.apply();
    }
}
