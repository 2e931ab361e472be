// Stand-in for PictureSelector 2.x's long-picture view state (com.luck.picture.lib.widget.longimage; see
// engine/ImageEngine.java): scale, centre and orientation to open the picture with.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    private final float scale;
    private final PointF center;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return center;
    }

    public int getOrientation() {
        return orientation;
    }
}
