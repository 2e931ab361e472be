/*
 * Draws a barcode scanner overlay over the camera preview: a mask around a square framing
 * rectangle, corner brackets, a light bitmap sweeping down through the frame, and a hint string
 * below it. The overlay is drawn only by onDraw. It draws the mask, the brackets and the scan line
 * only when the base class supplies a framing rectangle, and it always draws the hint. An animator
 * started from the constructor calls invalidate on every tick. drawScanLine moves lineY by
 * lineStep on each draw, so the sweep speed follows the redraw rate. The animator is cancelled
 * when the view is detached.
 */
package com.galbevo.commonbusiness.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.galbevo.commonbusiness.R;

import app.util.DisplayUtils;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {

    public final Paint textPaint = new Paint();
    public final Paint framePaint = new Paint();
    public final int frameColor = getResources().getColor(R.color.yellow);
    public final String hintText = getResources().getString(R.string.scan_qr);
    public static final int[] ALPHA_TABLE = {0, 64, 128, 192, 255, 192, 128, 64};
    public final Bitmap lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.business_scan_light);
    /**
     * Height in pixels of the rectangle the light bitmap is stretched into.
     */
    public final float lineRange = DisplayUtils.dpToPx(85f);
    public int alphaIndex;
    public int lineStep = 4;
    /**
     * Tracks the scan line's position; zero means no position has been set yet.
     */
    public int lineY;

    public ValueAnimator lineAnimator;

    public CustomViewFinderView(Context context) {
        super(context);
        initPaints();
    }

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                11, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        setSquareViewFinder(true);
        framePaint.setColor(frameColor);
        framePaint.setStyle(Paint.Style.STROKE);
        // The FILL style set on the next line replaces STROKE, so the corner bars are drawn solid.
        framePaint.setStrokeWidth(4f);
        framePaint.setStyle(Paint.Style.FILL);
        startAnimation();
    }

    @Override
    public void drawViewFinderBorder(Canvas canvas) {
        // Each corner is two bars, 4dp thick and 22dp long, that meet without overlapping. At the
        // top left, one bar runs down from the corner. The other starts 4dp to the right and runs
        // along the top edge to 22dp.
        int width = DisplayUtils.dpToPx(4);
        int height = DisplayUtils.dpToPx(22);
        Rect frame = getFramingRect();

        Rect topLeftH = new Rect(frame.left, frame.top, frame.left + width, frame.top + height);
        Rect topLeftV = new Rect(frame.left + width, frame.top, frame.left + height, frame.top + width);
        Rect topRightH = new Rect(frame.right - height, frame.top, frame.right, frame.top + width);
        Rect topRightV = new Rect(frame.right - width, frame.top + width, frame.right, frame.top + height);
        Rect bottomLeftH = new Rect(frame.left, frame.bottom - height, frame.left + width, frame.bottom);
        Rect bottomLeftV = new Rect(frame.left + width, frame.bottom - width, frame.left + height, frame.bottom);
        Rect bottomRightH = new Rect(frame.right - height, frame.bottom - width, frame.right, frame.bottom);
        Rect bottomRightV = new Rect(frame.right - width, frame.bottom - height, frame.right, frame.bottom - width);

        canvas.drawRect(topLeftH, framePaint);
        canvas.drawRect(topLeftV, framePaint);
        canvas.drawRect(topRightH, framePaint);
        canvas.drawRect(topRightV, framePaint);
        canvas.drawRect(bottomLeftH, framePaint);
        canvas.drawRect(bottomLeftV, framePaint);
        canvas.drawRect(bottomRightH, framePaint);
        canvas.drawRect(bottomRightV, framePaint);
    }

    @Override
    public void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect framingRect = getFramingRect();

        // Four bands cover the areas above, left of, right of and below the frame. The right and
        // bottom bands start one pixel past the frame edge, so that edge row and column stay
        // uncovered.
        canvas.drawRect(0, 0, width, framingRect.top, mFinderMaskPaint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, mFinderMaskPaint);

    }

    @Override
    public void drawLaser(Canvas canvas) {
        Rect frame = getFramingRect();
        // Each call takes the next alpha from the table, wrapping after eight entries. It then
        // schedules a redraw, after 80 ms, of the frame plus a 10px margin.
        mLaserPaint.setAlpha(ALPHA_TABLE[alphaIndex]);
        alphaIndex = (alphaIndex + 1) % ALPHA_TABLE.length;
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, mLaserPaint);

        postInvalidateDelayed(80L, frame.left - 10, frame.top - 10, frame.right + 10, frame.bottom + 10);

    }

    public final void drawScanLine(Canvas canvas) {
        Rect frame = getFramingRect();
        if (lineY == 0) {
            lineY = frame.top;
        }
        // The bitmap's bottom edge sits 50px above lineY, so it leaves the frame once lineY passes
        // bottom + lineRange + 50. For example, with top 100, bottom 500 and lineRange 255, it
        // restarts at lineY 805, after about 176 draws at 4px each.
        if (lineY >= frame.bottom + lineRange + 50) {
            lineY = frame.top;
        } else {
            lineY += lineStep;
        }
        canvas.save();

        // Clipping hides the parts of the bitmap outside the frame. The restore call removes the
        // clip before the hint is drawn.
        canvas.clipRect(frame);
        // At lineY == frame.top this rectangle lies wholly above the frame, so the light slides in
        // from the top edge.
        Rect rect = new Rect(frame.left, lineY - (int) lineRange - 50, frame.right, lineY - 50);
        canvas.drawBitmap(lightBitmap, null, rect, framePaint);
        canvas.restore();
    }

    public final void drawHint(Canvas canvas) {
        Rect frame = getFramingRect();
        float x = 0;
        float y = 0;
        if (frame != null) {
            // Puts the baseline one text height plus 20dp below the frame and centres the text
            // across the frame's width.
            y = frame.bottom + textPaint.getTextSize() + DisplayUtils.dpToPx(20);
            float width = textPaint.measureText(hintText);
            x = frame.left + (frame.right - frame.left - width) / 2;
        } else {
            y = DisplayUtils.dpToPx(20);
            x = canvas.getHeight() - textPaint.getTextSize() - 10;
        }
        canvas.drawText(hintText, x, y, textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getFramingRect() != null) {
            drawViewFinderMask(canvas);
            drawViewFinderBorder(canvas);
            drawScanLine(canvas);
        }
        drawHint(canvas);
    }

    public void startAnimation() {
        // The animated values are never read; the animator serves only as a frame ticker. Its
        // duration of Integer.MAX_VALUE milliseconds keeps it running for weeks.
        lineAnimator = ObjectAnimator.ofInt(0, 150);
        lineAnimator.setInterpolator(new LinearInterpolator());
        lineAnimator.setDuration(Integer.MAX_VALUE);
        lineAnimator.start();
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling stops the update callbacks, so invalidate is no longer called on a view that
        // is off the window.
        super.onDetachedFromWindow();
        if (lineAnimator != null) {
            lineAnimator.cancel();
        }
    }
}
