/*
 * Loads images into ImageView widgets through Glide, and every request is tied to the application
 * context instead of the activity that owns the view. The plain loaders skip the disk cache. The
 * rounded network loaders cache on disk and add corner transforms, either alone or after a center
 * crop.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.ui.base.AppContext;

public class ImageLoader {
    /**
     * DiskCacheStrategy.NONE means the result is decoded afresh on each load and never written to
     * disk.
     */
    public static void loadResImage(int res, ImageView view) {
        ((RequestBuilder) Glide.with(AppContext.getInstance())
                .load(res)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    public static void loadUriImage(Uri uri, ImageView view) {
        ((RequestBuilder) Glide.with(AppContext.getInstance())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    public static void loadUrlImage(String url, ImageView view) {
        ((RequestBuilder) Glide.with(AppContext.getInstance())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    /**
     * Equal radii on all four corners give the same result as one uniform RoundedCorners
     * transform.
     */
    public static void loadRoundedResImage(int res, ImageView view, int radius) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(AppContext.getInstance().getApplicationContext())
                .load(res)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .transform(new GranularRoundedCorners(radius, radius, radius, radius)))
                .into(view);
    }

    // 带有圆角变换的网络图片
    public static void loadCroppedRoundedUrl(String url, ImageView view, int radius) {
        Context ctx = AppContext.getInstance();

        // CenterCrop runs before RoundedCorners, so the corners are cut on the final cropped
        // shape; swapping them would round the edges before they are cropped away. dontAnimate
        // turns off Glide's crossfade.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new RoundedCorners(radius));

        // Using the application context means the request is not paused or cancelled with the
        // activity lifecycle.
        Glide.with(ctx.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(view);
    }

    public static void loadRoundedUrl(String url, ImageView view, int radius) {
        Context ctx = AppContext.getInstance();

        // Without a crop the whole image keeps its shape and only the corners are rounded.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCorners(radius));

        Glide.with(ctx.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(view);
    }
    //圆角图片,加载网络图片
    public static void loadRoundedCornerUrl(String url,ImageView view,float radius){
        AppContext appContext = AppContext.getInstance();
        RequestOptions options = new RequestOptions();
        // bitmapTransform builds fresh options holding only this transform, so the default disk
        // caching and animation still apply.
        options=RequestOptions.bitmapTransform(new GranularRoundedCorners(radius, radius, radius, radius));
        //通过Glide加载图片
        Glide.with(appContext).load(url).apply(options).into(view);
    }
}
