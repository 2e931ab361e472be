/*
 * Two static file helpers for uploads. saveBitmap writes a bitmap as a JPEG to the given path.
 * copyToCache streams picked content into a new cache file and returns that file's absolute path.
 * Both close their streams through try-with-resources.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a bitmap to a file as a JPEG (the temporary file of an upload).
 */
public class FileUtil {
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // 100 is the highest JPEG quality setting. An IOException from opening the file or
            // flushing reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
    }

    /** Copies picked content to a cache file, for a provider that exposes no file path; "" on failure. */
    public static String copyToCache(Context context, Uri uri) {
        if (uri == null) return "";
        // Each call writes a new timestamp-named file in the app cache directory, and nothing here
        // deletes it.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            if (in == null) return "";
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
