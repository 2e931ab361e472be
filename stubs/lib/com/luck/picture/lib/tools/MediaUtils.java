// Stand-in for PictureSelector 2.x's media helpers (com.luck.picture.lib.tools; see engine/ImageEngine.java): only the
// long-picture test the app's engine uses.
package com.luck.picture.lib.tools;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** A picture counts as long when it is more than three times as high as it is wide. */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > 3 * width;
    }
}
