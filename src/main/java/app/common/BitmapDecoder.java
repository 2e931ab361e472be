/*
 * Decodes an unwrapped Base64 string into a Bitmap; BitmapFactory returns null when the bytes are
 * not a supported image.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapDecoder {

    public static Bitmap decodeBitmap(String content) {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
