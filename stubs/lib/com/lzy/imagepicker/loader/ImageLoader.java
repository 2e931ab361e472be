// Stand-in for lzy ImagePicker's image loader hook (com.lzy.imagepicker.loader.ImageLoader; not served by any
// registry): the app's loader draws a picture file into the picker's thumbnails and previews.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
