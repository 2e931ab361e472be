// Stand-in for yqritc RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider; not served by any
// registry). Written from the app's calls: a Builder(Context) with color(int), size(int), margin(int) and build().
// A divider of the given colour and thickness is drawn after each item except the last, inset by the margin at both
// ends, and the item gets that much room for it.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint paint = new Paint();
    protected final int size;
    protected final int margin;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        margin = builder.margin;
    }

    /** True when a divider follows the child: every item but the last of the adapter. */
    protected boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    protected abstract Rect dividerBounds(View child, RecyclerView parent);

    protected abstract void setItemOffsets(Rect outRect);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            setItemOffsets(outRect);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                canvas.drawRect(dividerBounds(child, parent), paint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        /**
         * With no color() call this stub paints this fixed light grey; the library itself falls
         * back to the theme's listDivider drawable.
         */
        private int color = 0xFFEEEEEE;
        private int size = 2;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T margin(int margin) {
            this.margin = margin;
            return (T) this;
        }
    }
}
