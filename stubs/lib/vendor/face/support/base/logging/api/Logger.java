// Stand-in for the face SDK's internal logger (vendor SDK, not served): writes to android.util.Log.
package vendor.face.support.base.logging.api;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
