/*
 * Sends SDK messages to Android's log under one tag, filtered by a static verbosity level; error
 * calls ignore the level.
 */
package im.getsocial.sdk.core.util;

public class Log {
    private static final String TAG = "GetSocial";
    // 0 errors only, 1 adds warnings and info, 2 adds debug
    private static int verbosityLevel = 1;

    /**
     * There is no range check: any level below 1 keeps errors only, and any level above 2 behaves
     * as 2.
     */
    public static void setVerbosityLevel(int level) {
        verbosityLevel = level;
    }

    public static void d(String format, Object... args) {
        if (verbosityLevel >= 2) {
            android.util.Log.d(TAG, format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        if (verbosityLevel >= 1) {
            android.util.Log.i(TAG, format(format, args));
        }
    }

    public static void w(String format, Object... args) {
        if (verbosityLevel >= 1) {
            android.util.Log.w(TAG, format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        android.util.Log.e(TAG, format(format, args));
    }

    public static void e(Throwable throwable, String format, Object... args) {
        android.util.Log.e(TAG, format(format, args), throwable);
    }

    public static void e(String tag, Throwable throwable, String format, Object... args) {
        // The given tag becomes a message prefix, while the Android tag stays the shared one.
        android.util.Log.e(TAG, tag + ": " + format(format, args), throwable);
    }

    /**
     * Example: format("Loaded", 3, "items") gives "Loaded 3 items". With no arguments the text is
     * returned as is, and a null text becomes "null".
     */
    private static String format(String format, Object... args) {
        if (args.length == 0) {
            return String.valueOf(format);
        }
        // a message without placeholders is followed by its arguments
        return format.contains("%") ? String.format(format, args) : format + " " + android.text.TextUtils.join(" ", args);
    }
}
