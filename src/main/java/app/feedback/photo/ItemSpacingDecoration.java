/*
 * Gives RecyclerView items a uniform pixel gap by setting their offsets; nothing is drawn.
 */
package app.feedback.photo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int orientation;
    public int spacing;

    public ItemSpacingDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Right and bottom stay zero in both orientations, so the gap is only added before an item
        // and never after the last one.
        outRect.right = 0;
        outRect.bottom = 0;
        // Every item except the first gets the spacing: on top for 0, on the left for 1
        if (orientation == 0) {
            outRect.left = 0;
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = spacing;
            }
        } else if (orientation == 1) {
            outRect.top = 0;
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing;
            }
        }
    }
}
