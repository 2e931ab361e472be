package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galbevo.commonbusiness.R;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import h.e.a.Glide;
import h.e.a.RequestBuilder;
import h.e.a.m.r.h.GifDrawable;

import h.q.a.a.s0.ImageEngine;
import h.q.a.a.w0.OnImageCompleteCallback;

import k.Unit;
import k.z.d.DefaultConstructorMarker;
import k.z.d.Intrinsics;

/**
 * Glide-backed image engine for the picture library, shared as one lazily created instance.
 */
public final class ImageLoader implements ImageEngine {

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
    public void c(Context context, String url, ImageView imageView) {
        Intrinsics.e(context, "context");
        Intrinsics.e(url, "url");
        Intrinsics.e(imageView, "imageView");

        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void e(Context context, String url, ImageView imageView) {
        Intrinsics.e(context, "context");
        Intrinsics.e(url, "url");
        Intrinsics.e(imageView, "imageView");
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).S(200, 200)).d()).T(R.drawable.picture_image_placeholder)).into(imageView);
    }

    @Override
    public void a(Context context, String url, ImageView imageView) {
        Intrinsics.e(context, "context");
        Intrinsics.e(url, "url");
        Intrinsics.e(imageView, "imageView");

        // Loads as a GIF so animated images play.
        RequestBuilder<GifDrawable> request = Glide.with(context).n();
        request.B0(url);
        request.into(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Intrinsics.e(context, "context");
        Intrinsics.e(url, "url");
        Intrinsics.e(imageView, "imageView");
        Intrinsics.e(longImageView, "longImageView");
        Intrinsics.e(callback, "callback");
        RequestBuilder<Bitmap> request = Glide.with(context).g();
        request.B0(url);
        // The same ImageView is passed as both the plain view and the target view; LongImageTarget
        // decides which view to show.
        request.into(new LongImageTarget(callback, longImageView, imageView, imageView));
    }

    @Override
    public void b(final Context context, String url, ImageView imageView) {
        Intrinsics.e(context, "context");
        Intrinsics.e(url, "url");
        Intrinsics.e(imageView, "imageView");
        RequestBuilder request = Glide.with(context).g();
        request.B0(url);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.S(180, 180)).d()).a0(0.5F)).T(R.drawable.picture_image_placeholder)).into(new CircleBitmapTarget(context, imageView, imageView));
    }

    public ImageLoader(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Double-checked locking: the second null check stops two threads from each creating an
         * instance. The field is not volatile.
         */
        public final ImageLoader getInstance() {
            if (ImageLoader.getInstance() == null) {
                synchronized (ImageLoader.class) {
                    if (ImageLoader.getInstance() == null) {
                        ImageLoader.setInstance(new ImageLoader(null));
                    }
                    Unit unit = Unit.a;
                }
            }

            return ImageLoader.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
