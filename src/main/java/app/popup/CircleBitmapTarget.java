/*
 * Glide target that shows each loaded bitmap as a RoundedBitmapDrawable with 8-pixel corners on
 * the imageView field.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

// 以圆角图片显示加载到的 Bitmap
public final class CircleBitmapTarget extends BitmapImageViewTarget {

    public final Context context;
    public final ImageView imageView;

    /**
     * target is the view Glide tracks for sizing; imageView receives the drawable, and ImageLoader
     * passes one view as both.
     */
    public CircleBitmapTarget(Context context, ImageView imageView, ImageView target) {
        super(target);
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void setResource(Bitmap resource) {
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);

        // The radius is in pixels, so it is not scaled for screen density.
        roundedBitmapDrawable.setCornerRadius(8);

        imageView.setImageDrawable(roundedBitmapDrawable);
    }
}
