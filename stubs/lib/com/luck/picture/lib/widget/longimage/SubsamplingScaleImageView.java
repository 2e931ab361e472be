// Stand-in for PictureSelector 2.x's long-picture view (com.luck.picture.lib.widget.longimage; see
// engine/ImageEngine.java). It shows the picture full width, scrolled with its parent; the zoom settings are kept
// but the stand-in does not zoom.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private boolean quickScaleEnabled;
    private boolean zoomEnabled;
    private int doubleTapZoomDuration;
    private int minimumScaleType;
    private int doubleTapZoomDpi;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_START);
    }

    public final void setImage(ImageSource source, ImageViewState state) {
        // The state is ignored here; the library opens the picture at that scale, centre and
        // orientation.
        setImageBitmap(source.getBitmap());
    }

    public final void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public final void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = durationMs;
    }

    public final void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
    }

    public final void setDoubleTapZoomDpi(int dpi) {
        this.doubleTapZoomDpi = dpi;
    }
}
