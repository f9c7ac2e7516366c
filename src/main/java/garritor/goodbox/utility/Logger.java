/*
 * Wraps android.util.Log so that every method first checks isDebugEnabled. That check returns a
 * constant false, so with this code nothing here logs or prints anything.
 */
package garritor.goodbox.utility;

import android.util.Log;

public class Logger {

    public static boolean isDebugEnabled() {
        return false;
    }

    public static void logDebug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void logWarning(String tag, String exceptionClass) {
        if (isDebugEnabled()) {
            Log.w(tag, exceptionClass);
        }
    }

    public static void logError(String tag, String exceptionClass) {
        if (isDebugEnabled()) {
            Log.e(tag, exceptionClass);
        }
    }

    /**
     * The tag is the caller's Class.toString, e.g. "class garritor.goodbox.utility.NetworkUtils".
     */
    public static void logDebug(Object caller, String message) {
        if (isDebugEnabled())
            Log.d(caller.getClass().toString(), message);
    }

    public static void logWarning(String tag, Throwable message) {
        if (isDebugEnabled()) {
            Log.w(tag, message);
        }
    }

    public static void logStackTrace(Throwable t) {
        if (isDebugEnabled())
            t.printStackTrace();
    }

    public static void logInfo(String tag, String s) {
        if (isDebugEnabled())
            Log.i(tag, s);
    }

    public static void logLongDebug(String className, String message) {
        if (isDebugEnabled()) {
            int maxLogSize = 2000;
            // Logs the message in 2000-character chunks. A 4500-character message runs i = 0..2
            // and logs 0–2000, 2000–4000 and 4000–4500. A message of exactly 4000 characters also
            // runs a third pass that logs an empty substring.
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                Log.d(className, message.substring(start, end));
            }
        }
    }

    public static void logThrowable(Throwable e) {
        if (Logger.isDebugEnabled())
            e.printStackTrace();
    }
}
