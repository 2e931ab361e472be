/*
 * A RecyclerView that declines a touch gesture when its DOWN event lands outside the item view at
 * adapter position 0. DOWN events inside that view, and all other event types, go through
 * RecyclerView's normal interception. The first constructor applies defaults for the others,
 * following Kotlin's pattern for default arguments.
 */
package com.galbevo.commonbusiness.widget.swipeCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SwipeRecycleView extends RecyclerView {

    /**
     * In the mask, bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0. The
     * marker is only there to make the signature unique.
     */
    public SwipeRecycleView(Context context, AttributeSet attrs,
                            int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs,
                (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SwipeRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SwipeRecycleView(Context context) {
        // A mask of 6 sets both bits, so this gives null attrs and a defStyle of 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker) null);
    }

    public SwipeRecycleView(Context context, AttributeSet attrs) {
        // A mask of 4 defaults only the style, so the given attrs are kept.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 只判断DOWN事件落点是否在卡片区域
        Intrinsics.checkNotNullParameter(e, "e");
        boolean next = true;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float x = e.getX();
            float y = e.getY();
            View tempView = null;
            // If the holder at position 0 is not laid out, the result is null and the event goes
            // to normal handling.
            ViewHolder viewHolder = this.findViewHolderForAdapterPosition(0);
            if (viewHolder != null) {
                tempView = viewHolder.itemView;
            }

            // 获取顶部卡片
            View topView = tempView;
            if (topView != null) {
                float minX = topView.getX();
                float minY = topView.getY();
                float maxX = minX + topView.getWidth();
                float maxY = minY + topView.getHeight();
                // The bounds are strict, so a DOWN exactly on the card's edge counts as outside
                // it.
                if (!(x > minX && x < maxX) || !(y > minY && y < maxY)) {
                    next = false;
                }

                if (!next) {
                    // Returning here skips super, so RecyclerView's own interception, including
                    // its item touch listeners, never sees this DOWN.
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
