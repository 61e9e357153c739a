/*
 * Pulls a numeric verification code out of an incoming SMS and rebroadcasts it inside the app, but
 * only while a recent waiting timestamp is stored. onReceive rebuilds the message body from its
 * PDUs, filters by sender address and market resource, then passes the body to sendMtnCode.
 * sendMtnCode takes the first long digit run and sends it to VerifyMtnActivity's action. Resources
 * and broadcasts use the application context from IxlaviaSdkApp, not the receiver's context
 * argument.
 */
package net.melsafen.jhub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melsafen.jhub.IxlaviaSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.jstore.activity.VerifyMtnActivity;
import net.melsafen.jhub.util.UserPrefs;

/**
 * Receives STORE registration sms.
 */
public class SmsReceiver extends BroadcastReceiver {
	private final static String TAG = "SmsReceiver";
	private final static String CHARKHONEH_REG_SMS_NUMBER = "500014441444";
	private final static String IRANCELL_REG_SMS_NUMBER = "73711201";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d(IxlaviaSdkApp.TAG, "SmsReceiver#Received sms");
			// Math.abs makes a stored timestamp slightly in the future count as inside the window
			// too.
			if (Math.abs(System.currentTimeMillis()
					- UserPrefs.getLong(context,
							"PREFS_WAITING_FOR_SMS_TIMESTAMP", 0L)) < UserPrefs.WAIT_FOR_SMS_TIMEOUT) {
				Bundle bundle = intent.getExtras();
				SmsMessage[] msgs = null;
				if (bundle != null) {
					// ---retrieve the SMS message received---
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					// A long SMS arrives as several PDUs; their bodies are joined in order, so a
					// code split across parts is rebuilt.
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
				}

				String fullMessage = "";
				for (SmsMessage msg : msgs) {
					fullMessage += msg.getMessageBody();
				}

				String number = msgs[0].getOriginatingAddress();
				// Uses a substring match, so a sender address with a prefix around the constant
				// still matches.
				if (isCharkhonehRegisterationSms(number)
						|| isIrancellPaymentRegSms(number)) {

					// The SMS is acted on only when the marketId resource is "2" and the body
					// contains the exact text checked here.
					if (getContext().getResources().getString(R.string.marketId)
							.equals("2") && fullMessage.contains("IranCell"))
						sendMtnCode(fullMessage);
				}

			} else {
				Log.d(IxlaviaSdkApp.TAG, "SmsReceiver#Skipped sms handling for timeout passed.");
			}
		} catch (Throwable e) {
			// Any failure is printed and swallowed, so the receiver never throws back to the
			// broadcast dispatcher.
			e.printStackTrace();
		}
	}

	private void sendMtnCode(String fullMessage) {
		if (fullMessage != null && getContext() != null) {
			// This takes the first run of at least four digits; for example, in "Code 12345, valid
			// 10 min" it finds "12345", and "10" is too short to match.
			Pattern pattern = Pattern.compile("\\d{4,}");
			Matcher matcherReg = pattern.matcher(fullMessage);
			if (matcherReg.find()) {
				String activationCode = matcherReg.group();
				Intent intent = new Intent(VerifyMtnActivity.getSetVerifyCode());
				// Restricting the broadcast to this package keeps other apps from receiving the
				// code.
				intent.setPackage(getContext().getPackageName());
				intent.putExtra("verifyCode", activationCode);
				getContext().sendBroadcast(intent);
			}
		}
	}

	private Context getContext() {
		return IxlaviaSdkApp.getMe();
	}

	private boolean isCharkhonehRegisterationSms(String number) {
		return number.contains(CHARKHONEH_REG_SMS_NUMBER);
	}

	private boolean isIrancellPaymentRegSms(String number) {
		return number.contains(IRANCELL_REG_SMS_NUMBER);
	}

}
