/*
 * Scales a size to a target while keeping its aspect ratio: fitSize fits it inside the target, and
 * coverSize makes it cover the target.
 */
package app.ocr.dialog;

import app.util.Logger;

public class SizeCalculator {

    /**
     * @param target 目标尺寸,窗口尺寸,渲染尺寸
     * @param origin origin size
     * @return size fitted inside target
     */
    public static final Size fitSize(Size origin, Size target) {
        // First matches the target width, then rescales to the target height if the height
        // overflows. For origin 400x300 and target 200x100, the height of 150 is too tall, the
        // ratio becomes 1.5 and the result is 133x100.
        int finalWidth = target.width;

        float radio = (float) origin.width / finalWidth;

        int finalHeight = (int) (origin.height / radio);

        Size result;
        if (finalHeight <= target.height) {
            result = new Size(finalWidth, finalHeight);

        } else {
            radio = (float) finalHeight / target.height;

            int width = (int) (finalWidth / radio);
            result = new Size(width, target.height);

        }

        return result;
    }

    /**
     * Scales src so that it covers target.
     */
    public final static Size coverSize(Size src, Size target) {

        // Same steps, but it falls back when the height is too short. For src 400x300 and target
        // 200x200, the height is 150, the ratio becomes 0.75 and the result is 266x200.
        int finalWidth = target.width;

        float radio = (float) src.width / finalWidth;

        int finalHeight = (int) (src.height / radio);
        Logger.logDebug("MathUtils", "radio:" + radio);

        Logger.logDebug("MathUtils", "height:" + finalHeight);
        Size result;
        if (finalHeight >= target.height) {
            Logger.logDebug("MathUtils", "height >= target.height");
            result = new Size(finalWidth, finalHeight);
        } else {
            Logger.logDebug("MathUtils", "height < target.height" + finalHeight);

            radio = (float) finalHeight / target.height;
            Logger.logDebug("MathUtils", "height < target.height ratio:" + radio);


            int width = (int) (finalWidth / radio);
            Logger.logDebug("MathUtils", "height < target.height (int) (width / ratio):" + width);

            result = new Size(width, target.height);

        }

        return result;
    }
}
