/*
 * Glide-backed image engine in which each method checks its arguments and starts one Glide
 * request, for plain, grid, GIF, long or folder-cover images. A shared instance is made on demand
 * by COMPANION.getInstance and kept in the public static field, though the public constructor
 * allows more instances. Long images go to LongImageTarget, which picks the view to show, and
 * folder covers go to CircleBitmapTarget for rounded corners.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galbevo.commonbusiness.R;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader implements ImageEngine {

    /**
     * Plain static field with no locking in getInstance or setInstance; only Companion.getInstance
     * synchronizes creation.
     */
    public static ImageLoader instance;

    public ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static void setInstance(ImageLoader imageLoader) {
        instance = imageLoader;
    }

    public static final ImageLoader.Companion COMPANION = new ImageLoader.Companion(null);

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");

        // into(imageView) lets Glide size the load to the view and cancel an earlier request on
        // the same view.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Grid cells decode at 200x200 with center crop, so thumbnails are small and fill the cell;
     * the placeholder shows until the image arrives.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).override(200, 200)).centerCrop()).placeholder(R.drawable.picture_image_placeholder)).into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");

        // asGif comes before load so the request decodes into a GifDrawable that animates in the
        // view.
        RequestBuilder<GifDrawable> request = Glide.with(context).asGif();
        request = request.load(url);
        request.into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(longImageView, "longImageView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request = request.load(url);
        // imageView goes in twice: as the view for ordinary images and as the view Glide tracks
        // for sizing and cancellation.
        request.into(new LongImageTarget(callback, longImageView, imageView, imageView));
    }

    @Override
    public void loadFolderImage(final Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // The 180x180 override scaled by sizeMultiplier 0.5 decodes the cover at about 90x90, then
        // center crops it before CircleBitmapTarget rounds its corners.
        RequestBuilder request = Glide.with(context).asBitmap();
        request = request.load(url);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.override(180, 180)).centerCrop()).sizeMultiplier(0.5F)).placeholder(R.drawable.picture_image_placeholder)).into(new CircleBitmapTarget(context, imageView, imageView));
    }

    public ImageLoader(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        public Companion() {
        }

        public final ImageLoader getInstance() {
            // Double-checked creation: the unlocked check skips the lock once an instance exists,
            // and the second check under the class lock stops two threads from both creating one.
            if (ImageLoader.getInstance() == null) {
                synchronized (ImageLoader.class) {
                    if (ImageLoader.getInstance() == null) {
                        ImageLoader.setInstance(new ImageLoader(null));
                    }
                }
            }

            return ImageLoader.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
