// Stand-in for PictureSelector 2.x's image engine hook (com.luck.picture.lib.engine.ImageEngine). The served
// PictureSelector versions have another set of methods (no loadAsGifImage) and bring a large resource set, so the app's
// Glide engine (app.popup.ImageLoader) is compiled against this: the five ways the picker asks for a picture.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                   OnImageCompleteCallback callback);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
