package helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class SmsHelper {

	/**
	 * Sends directly, in as many parts as the text needs, unless the SIM is absent, otherwise opens
	 * the SMS app prefilled. No sent or delivery intents are passed.
	 */
	public static void sendSms(Context context, String phoneNumber, String content) {
		if (isSimSupport(context)) {
			SmsManager sms = SmsManager.getDefault();
			sms.sendMultipartTextMessage(phoneNumber, null, sms.divideMessage(content), null, null);
		} else {
			openDefaultSmsApp(context, phoneNumber, content);
		}
	}

	public static void openDefaultSmsApp(Context context, String phoneNumber, String content) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	public static boolean isSimSupport(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than ABSENT, including locked or unknown, counts as supported.
		return !(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
	}

}
