// Stand-in for yqritc RecyclerView-FlexibleDivider's divider between the rows of a vertical list (not served by any
// registry): a horizontal line under each row, inset by the margin left and right.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected Rect dividerBounds(View child, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        return new Rect(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin, top + size);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, 0, size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
