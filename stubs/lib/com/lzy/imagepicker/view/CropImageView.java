// Stand-in for lzy ImagePicker's crop view (com.lzy.imagepicker.view.CropImageView; not served by any registry). The
// app only names the crop frame's shape; the stand-in picker hands back the picked file without cropping.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
