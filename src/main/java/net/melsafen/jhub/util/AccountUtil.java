/*
 * Keeps the signed-in account in UserPrefs: saveAccountLogin stores the username and ticket,
 * getAccountTicket reads the ticket back, and signout removes it. getDeviceEmail separately offers
 * an email taken from the device's Google accounts.
 */
package net.melsafen.jhub.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import net.melsafen.jhub.IxlaviaSdkApp;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * Utils for Jhub accounts
 */
public class AccountUtil {
	private static final String TAG = "AccountUtil";

	/**
	 * Returns the first Google account name that EmailValidator accepts. It falls back to "" when
	 * the permission is missing, no name validates, or a SecurityException is thrown.
	 */
	public static String getDeviceEmail(Context context) {
		try {
			if (IxlaviaSdkApp
					.checkPermission("android.permission.GET_ACCOUNTS")) {
				Account[] accounts = AccountManager.get(context)
						.getAccountsByType("com.google");

				if (accounts != null) {
					for (Account account : accounts) {
						if (EmailValidator.getInstance().isValid(account.name))
							return account.name;
					}
				}
			} else
				Log.e(IxlaviaSdkApp.TAG,
						TAG + "#android.permission.GET_ACCOUNTS not defined to get device email.");
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void signout(Context context, Runnable runAfter) {
		// Only the ticket is removed; PREFS_LATEST_USERNAME stays. runAfter then runs
		// synchronously on the calling thread.
		UserPrefs.remove("PREFS_AUTH_TOKEN");
		if (runAfter != null)
			runAfter.run();
	}

	/**
	 * Save user account login info
	 */
	public static void saveAccountLogin(String username, String ticket,
			Bundle extras) {
		UserPrefs.put(IxlaviaSdkApp.getMe(),
				"PREFS_LATEST_USERNAME", username);
		UserPrefs.put(IxlaviaSdkApp.getMe(), "PREFS_AUTH_TOKEN",
				ticket);
	}

	/**
	 * Return ticket of current account.
	 */
	public static String getAccountTicket() {
		return UserPrefs.get(IxlaviaSdkApp.getMe(),
				"PREFS_AUTH_TOKEN");
	}

}
