// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage; not served by any registry). It keeps
// the image in the form it was given: a URL or path, a file, a drawable resource, a bitmap or encoded bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private final Context context;
    private String url;
    private File file;
    private int resId;
    private Bitmap bitmap;
    private byte[] bytes;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        this.context = context;
        this.bytes = bytes;
    }

    public String asUrl() {
        return url;
    }

    public File asFileImage() {
        return file;
    }

    /** The image as a bitmap when it was given as one, as bytes, a file or a resource; null for a URL. */
    public Bitmap asBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (file != null) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        if (resId != 0 && context != null) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return null;
    }

    @Override
    public String toText() {
        return url != null ? url : getTitle();
    }
}
