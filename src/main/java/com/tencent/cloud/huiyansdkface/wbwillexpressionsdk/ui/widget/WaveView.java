/*
 * Draws a mirrored set of rounded vertical bars around the view's center, like a simple sound
 * wave. The bar heights live in currentHeights, which is filled from barHeightPattern when the
 * view is built and again by the reset methods. updateHeights rescales those heights from
 * amplitude, and onDraw turns each height unit into barWidth/2 pixels above and below the center
 * line. updateHeights changes the list without asking for a redraw, so a caller has to invalidate
 * afterwards, while the reset methods post the redraw themselves.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class WaveView extends View {

    public int defaultBarWidth = 4;
    public int barWidth;
    public int barSpacing;
    public int minBarHeight = 2;
    public int maxBarHeight = 12;


    /**
     * Eighteen entries, of which onDraw uses only the first nine, each drawn once on each side of
     * the center. updateHeights indexes this array by the positions in currentHeights, so the two
     * must stay the same length.
     */
    public int[] barHeightPattern = {2, 4, 2, 4, 3, 5, 7, 9, 12, 9, 7, 3, 4, 3, 4, 2, 4, 2};

    public LinkedList<Integer> pendingHeights = new LinkedList<>(); // 待处理的高度队列

    public RectF barRect = new RectF();

    public Paint paint;

    public LinkedList<Integer> currentHeights = new LinkedList<>();

    public float amplitude = 0.8f;

    public WaveView(Context context) {
        super(context);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Called from every constructor; sets an opaque fill colour, seeds currentHeights from the
     * pattern and spaces bars at twice their width, which is 4 and 8 by default.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setColor(0xFF5065FF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        fillList(currentHeights, barHeightPattern);
        barWidth = defaultBarWidth;
        barSpacing = barWidth * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;

        // 以中心为轴，左右对称绘制柱条
        for (int i = 0; i < this.currentHeights.size() / 2; i++) {
            // Bars step by barWidth + barSpacing: with 4 and 8, bar 0 starts at centerX+4 and bar
            // 1 at centerX+16.
            barRect.left = centerX + barSpacing / 2 + i * barWidth + i * barSpacing;
            // Integer math: a height of 12 with barWidth 4 gives 24, so the bar spans 48 pixels
            // centred on centerY.
            barRect.top = centerY - this.currentHeights.get(i) * barWidth / 2;
            barRect.right = barRect.left + barWidth;
            barRect.bottom = centerY + this.currentHeights.get(i) * barWidth / 2;
            canvas.drawRoundRect(barRect, 6f, 6f, paint);

            // Mirror of the right bar: with the defaults, bar 0 ends at centerX-4 and reaches back
            // to centerX-8.
            barRect.right = centerX - (barSpacing / 2 + i * barWidth + i * barSpacing);
            barRect.left = barRect.right - barWidth;
            barRect.top = centerY - currentHeights.get(i) * barWidth / 2;
            barRect.bottom = centerY + this.currentHeights.get(i) * barWidth / 2;
            canvas.drawRoundRect(barRect, 6f, 6f, paint);
        }
    }

    /**
     * threshold = minBarHeight + round((maxBarHeight - minBarHeight) * amplitude), which at 0.8 is
     * 2 + 8 = 10. Pattern entries below it are multiplied by 1 + amplitude and truncated, so 9
     * becomes 16 and 2 becomes 3, while 12 is kept. Each call starts from the pattern, not from
     * the current heights.
     */
    public final synchronized void updateHeights() {
        int threshold = minBarHeight + Math.round((maxBarHeight - minBarHeight) * amplitude);
        for (int i = 0; i < currentHeights.size(); i++) {
            if (barHeightPattern[i] < threshold) {
                currentHeights.set(i, (int) (barHeightPattern[i] * (1 + amplitude)));
            } else {
                currentHeights.set(i, barHeightPattern[i]);
            }
        }
    }

    /**
     * Drops queued heights, restores the pattern and posts a redraw, which postInvalidate allows
     * from any thread; resetBars does the same steps.
     */
    public final synchronized void resetWave() {
        pendingHeights.clear();
        fillList(currentHeights, barHeightPattern); // 重置为初始状态
        postInvalidate();
    }

    public final synchronized void resetBars() {
        pendingHeights.clear();
        fillList(currentHeights, barHeightPattern);
        postInvalidate();
    }

    /**
     * Replaces the list's contents with the array's values in order; an empty array leaves the
     * list empty.
     */
    public static void fillList(List<Integer> list, int[] values) {
        list.clear();
        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
    }
}
