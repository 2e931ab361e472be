/*
 * Glide bitmap target for previews. The view given to super serves Glide only for sizing and
 * cancellation, while each result is drawn into exactly one of the two field views and the other
 * is hidden.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;

/**
 * Shows a loaded Bitmap either in the zoomable long-image view or in the plain ImageView,
 * depending on MediaUtils.isLongImg, and reports progress to the callback.
 */
public final class LongImageTarget extends ImageViewTarget<Bitmap> {

    public final OnImageCompleteCallback callback;
    public final SubsamplingScaleImageView longImageView;
    public final ImageView imageView;


    public LongImageTarget(OnImageCompleteCallback callback,
                           SubsamplingScaleImageView longImageView,
                           ImageView imageView, ImageView view) {
        super(view);
        this.callback = callback;
        this.longImageView = longImageView;
        this.imageView = imageView;
    }

    /**
     * callback may be null; every call to it is guarded, so loads still display without a
     * callback.
     */
    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        if (callback != null) {
            callback.onShowLoading();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void setResource(Bitmap resource) {
        // The callback's onShowLoading() runs on load start, and onHideLoading() runs on both result and error.
        if (callback != null) {
            callback.onHideLoading();
        }
        // A null resource leaves both views' visibility and content as they were.
        if (resource != null) {
            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
            // Visibility is set before content, so the view left over from an earlier result is
            // hidden even when the new image goes to the other view.
            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
            if (eqLongImage) {
                // 加载长图
                longImageView.setQuickScaleEnabled(true);
                // Quick scale and zoom are turned on and a double-tap zoom takes 100 ms; the
                // ImageViewState passed with the image sets its starting scale, center and
                // orientation.
                longImageView.setZoomEnabled(true);
                longImageView.setDoubleTapZoomDuration(100);
                longImageView.setMinimumScaleType(2);
                longImageView.setDoubleTapZoomDpi(2);
                longImageView.setImage(ImageSource.bitmap(resource),
                        new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                // 普通图片
                imageView.setImageBitmap(resource);
            }
        }
    }
}
