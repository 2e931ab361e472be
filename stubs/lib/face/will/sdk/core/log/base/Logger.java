// Stand-in for the face SDK's internal logger (vendor SDK, not served): writes to android.util.Log.
package face.will.sdk.core.log.base;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
