/*
 * Returns the "mfsc" subfolder of the app cache directory, creating it if absent; mkdir's result
 * is ignored.
 */
package app.util;

import java.io.File;

import app.ui.base.AppContext;

public class MfscCache {
    public static File getMfscDir() {
        File cacheDir = AppContext.getInstance().getCacheDir();
        File mfscDir = new File(cacheDir, "mfsc");
        if (!mfscDir.exists())
            mfscDir.mkdir();
        return mfscDir;
    }
}
