package helper;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHandler {

	/**
	 * Turns the screen on and keeps it on for ten seconds.
	 */
	public static void wakeScreen(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		PowerManager.WakeLock wakeLock = pm
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FlashActivity");
		wakeLock.acquire(10 * 1000);
	}
}
