package handler;

import android.util.Log;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before, so crash
 * reporting and the platform still see it.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ExceptionHandler", "uncaught in " + thread.getName(), throwable);
        if (previous != null && previous != this)
            previous.uncaughtException(thread, throwable);
    }
}
