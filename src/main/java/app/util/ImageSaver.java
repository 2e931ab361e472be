/*
 * Writes images into the shared MediaStore image collection and tells the user the outcome with a
 * Toast. Both save methods sit on the static companion and follow the same order. They build a row
 * named by the current epoch milliseconds plus .jpg and insert it. They then open an output stream
 * on the returned Uri, write, flush, and close the streams in finally. saveBitmapToGallery
 * compresses a Bitmap as JPEG. saveFileToGallery copies a file's bytes unchanged and posts its
 * success Toast to the main looper through SaveToastAction.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Describe:保存二维码图片至相册和read文件至相册
 */

public final class ImageSaver {

    /**
     * Single instance through which callers reach both save methods; it is built with the marker
     * constructor and a null marker.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final void saveBitmapToGallery(Bitmap bitmap, FragmentActivity activity) {

            Bitmap bm = bitmap;

            OutputStream fos = null;
            String relativeLocation = Environment.DIRECTORY_DCIM + "/hxmeng";
            String fn = System.currentTimeMillis() + ".jpg";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fn);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());

            // RELATIVE_PATH is only set from Android Q on, placing the image under DCIM/hxmeng; on
            // older releases the row is inserted without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            }

            // insert returns null when the row cannot be created; the method then shows the
            // failure Toast and writes nothing.
            Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            try {
                if (imageUri != null) {
                    fos = activity.getContentResolver().openOutputStream(imageUri);
                    // JPEG quality 100; the MIME type above is declared as image/jpeg.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    if (fos != null) {
                        fos.flush();
                    }
                    Toast.makeText(activity, "保存成功路径为/hxmeng/" + fn, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // An exception while opening or writing is only printed. No Toast appears, and the
                // inserted row is not removed.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }


        /**
         * Reads the file through a file Uri and copies it in 1024-byte chunks, so the stored image
         * keeps the file's own bytes while the row declares image/jpeg.
         */
        public final void saveFileToGallery(File file, Context context) {
            OutputStream fos = null;
            InputStream fileInput = null;
            String relativeLocation = Environment.DIRECTORY_DCIM + "/hxmeng";
            String fn = System.currentTimeMillis() + ".jpg";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fn);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            }

            Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            try {
                if (imageUri != null) {
                    fos = context.getContentResolver().openOutputStream(imageUri);
                    fileInput = context.getContentResolver().openInputStream(Uri.fromFile(file));
                    byte fbyes[] = new byte[1024];

                    // read returns -1 at end of stream, which ends the loop through the size > 0
                    // test; each write copies only the size bytes actually read.
                    for (Integer size = fileInput != null ? fileInput.read(fbyes) : null;
                         size > 0;
                         size = fileInput != null ? fileInput.read(fbyes) : null) {
                        if (fos != null) {
                            fos.write(fbyes, 0, size);
                        }
                    }

                    if (fos != null) {
                        fos.flush();
                    }

                    // 在主线程提示保存结果
                    new Handler(Looper.getMainLooper()).post(() -> new SaveToastAction(context, fn).invoke(context));
                } else {
                    // Unlike the success Toast, this one is shown on the calling thread.
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fileInput != null) {
                        fileInput.close();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }

        }

        /**
         * Takes and ignores the marker, delegating to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * One-argument function object for the success Toast; invoke casts its argument to
         * Context, but the Toast uses the context captured at construction.
         */
        public static final class SaveToastAction extends Lambda implements Function1 {
            private final Context context;
            private final String fileName;

            public SaveToastAction(Context context, String fileName) {
                // Declares an arity of 1 to match Function1.
                super(1);
                this.context = context;
                this.fileName = fileName;
            }

            @Override
            public Object invoke(Object receiver) {
                this.showSaveToast((Context) receiver);
                return Unit.INSTANCE;
            }

            public final void showSaveToast(Context receiver) {
                Toast.makeText(this.context, "保存成功路径为/hxmeng/" + this.fileName, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
