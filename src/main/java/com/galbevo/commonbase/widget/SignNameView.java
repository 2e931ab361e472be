package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad on which the merchant writes a signature with a finger. The strokes are drawn in onDraw,
 * so drawing the view into a Canvas (as SignNameDialog does to make the signature picture) copies
 * them. isEmpty() tells whether anything was written; clear() wipes the pad.
 */
public class SignNameView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;
    private float lastX;
    private float lastY;

    public SignNameView(Context context) {
        this(context, null);
    }

    public SignNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The 3 dp stroke is 9 px at density 3.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture partway through a stroke,
                // so the rest of the stroke's events reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A tap leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end, which
                // smooths the line. From (10,10) to (20,30) the curve ends at (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as CANCEL, leave the path and the last point unchanged.
                return super.onTouchEvent(event);
        }
        // MOVE and UP draw from this point, so it is saved after every handled event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
