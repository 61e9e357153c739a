/*
 * Builds a USSD dial string with an appended check value and reports whether the SIM is ready.
 */
package net.melsafen.jhub.util;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class USSDUtil {

	public static String generateUSSD(long factorId) {
		// Example: factorId 12 gives character codes 49 + 50 = 99, and 99 % 7 = 1, so the result
		// is *724*10084444*121 followed by %23, the encoded "#".
		return "*724*10084444*" + factorId + calcCRC(factorId) + Uri.encode("#");
	}

	public static boolean canDial(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return !(tm.getSimState() != TelephonyManager.SIM_STATE_READY);
	}

	// check digit: sum of the digit characters modulo 7
	private static long calcCRC(Long factorId) {
		String factorStr = String.valueOf(factorId);
		char[] factorchars = factorStr.toCharArray();
		long sum = 0;
		for (int i = 0; i < factorchars.length; i++) {
			sum += factorchars[i];
		}
		return sum % 7;
	}
}
