package helper;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHandler {

	/**
	 * Acquires a partial wake lock with the wake-up flag set.
	 */
	public static void wakeScreen(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		PowerManager.WakeLock wakeLock = pm
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FlashActivity");
		wakeLock.acquire();
	}
}
