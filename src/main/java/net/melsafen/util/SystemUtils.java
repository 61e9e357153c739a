/*
 * Static helpers that shift ASCII digits for display and group integer amounts with commas. They
 * also derive a device identifier from the telephony service or, failing that, from system
 * properties read by reflection.
 */
package net.melsafen.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtils {

	private static final String defaultDeviceIdent = "0000000000000000";

    public static String encArabicText(String s){
		return s.replace('?', '?').replace('?', '?');
	}

    public static String encPersianText(String s){
		return s.replace('?', '?').replace('?', '?');
	}

	public static String getPersianText(String text) {
		if (text != null) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < text.length(); i++) {

				char c = text.charAt(i);
				// Each ASCII digit is shifted by 1728 code points, e.g. '0' (48) becomes 1776; all
				// other characters, and a null input, pass through unchanged.
				if (c >= '0' && c <= '9') {
					c += 1728;
				}
				sb.append(c);
            }
            text = sb.toString();
        }
        return text;
	}

	public static String formatAmountPositive(String num) {

		// Strings containing a decimal point are returned as is, so only integer strings are
		// grouped; a null input throws NullPointerException here.
		if (!num.contains(".")) {

			StringBuffer sb = new StringBuffer();
			char[] chars = num.toCharArray();

			if (chars.length > 0 && chars[0]=='-'){
				chars = num.substring(1, num.length()).toCharArray();
			}

			int counter = 1;
			for (int i = chars.length - 1; i >= 0; i--) {
				sb.append(chars[i]);
				// Commas go after every third digit counted from the right, but never before the
				// leading digit: "123456" becomes "123,456", and "-1234567" becomes "1,234,567"
				// because this method drops the sign.
				if (counter % 3 == 0 && counter != 1 && counter != chars.length)
					sb.append(",");
				counter++;
			}
			sb.reverse();

			num = sb.toString();
		}

		return num;
	}

    public static String formatAmount(String num) {

        if (!num.contains(".")) {

            StringBuffer sb = new StringBuffer();
            char[] chars = num.toCharArray();

            boolean isMinus = false;

            if (chars.length > 0 && chars[0]=='-'){
                chars = num.substring(1, num.length()).toCharArray();
                isMinus = true;
            }

            int counter = 1;
            for (int i = chars.length - 1; i >= 0; i--) {
                sb.append(chars[i]);
                if (counter % 3 == 0 && counter != 1 && counter != chars.length)
                    sb.append(",");
                counter++;
            }
            sb.reverse();

            num = sb.toString();

            if (isMinus){
                num = "-" + num;
            }
        }

        return num;
    }

	public static String formatAmountNegative(String num) {

		if (!num.contains(".")) {

			StringBuffer sb = new StringBuffer();
			char[] chars = num.toCharArray();

			boolean isMinus = false;

			if (chars.length > 0 && chars[0]=='-'){
				chars = num.substring(1, num.length()).toCharArray();
				isMinus = true;
			}

			int counter = 1;
			for (int i = chars.length - 1; i >= 0; i--) {
				sb.append(chars[i]);
				if (counter % 3 == 0 && counter != 1 && counter != chars.length)
					sb.append(",");
				counter++;
			}

			if (isMinus){
				// Appending the sign before the reverse puts it in front, so "-1234" yields
				// "-1,234", the same output as formatAmount.
				sb.append("-");
			}

			sb.reverse();

			num = sb.toString();


		}

		return num;
	}

	public static String getDeviceId(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String serial = telephonyManager.getDeviceId();
		if (serial == null) {
			// The inner lookup runs first and becomes the default of the outer one, so ro.serialno
			// wins, then ril.serialnumber, then the default identifier, which is returned without
			// conversion.
			serial = getSystemProperty("ro.serialno", getSystemProperty("ril.serialnumber", defaultDeviceIdent));
			if (!defaultDeviceIdent.equals(serial))
				serial = numberize(serial);
		}
		return serial;
	}

	private static String numberize(String serial) {
		long res = 1;
		char[] chars = serial.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Adds each character code times 10^i to a running value seeded with 1 and kept below
			// 10^13; "AB" gives 1+65=66, then 66+660=726, formatted as 990000000000726.
			res = ((long) ((res + (long) chars[i] * Math.pow(10, i)))) % ((long) Math.pow(10, 13));
		}
		return String.format(Locale.US, "99%013d", res);
	}

	public static String getSystemProperty(String key, String def) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class, String.class);
			return (String) get.invoke(systemProperties, key, def);
		} catch (Exception ex) {
			return def;
		}
	}
}
