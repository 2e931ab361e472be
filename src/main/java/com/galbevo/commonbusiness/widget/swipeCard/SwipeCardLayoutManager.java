/*
 * Lays out a RecyclerView's items as a stack of cards centred in the view. Each layout pass
 * detaches every child and re-adds at most CardConfig's max count of items, starting with the last
 * one so that position 0 is drawn on top. Each card behind the first is shrunk and pushed down by
 * a fixed step for each position it sits behind the top card.
 */
package com.galbevo.commonbusiness.widget.swipeCard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.business.widget.card.CardConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * @描述: 层叠卡片布局
 */
public final class SwipeCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // WRAP_CONTENT lets each card keep its own measured size, and the centring in
        // onLayoutChildren is computed from that size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        Intrinsics.checkNotNullParameter(recycler, "recycler");
        Intrinsics.checkNotNullParameter(state, "state");
        // Every attached child is scrapped first so that re-adding views in the loop below never
        // leaves a card from the previous pass on screen twice.
        detachAndScrapAttachedViews(recycler);

        /*底部最多只有几张卡片*/
        int itemCount = getItemCount();
        // Caps how many cards are laid out; for example, 10 items with a max count of 4 lays out
        // only positions 3 down to 0.
        itemCount = itemCount >= CardConfig.INSTANCE.getMaxCount() ? CardConfig.INSTANCE.getMaxCount() : itemCount;
        /*从最底部开始将所有卡片依次添加进来*/
        for(int position = itemCount - 1; position >= 0; --position) {
            View view = recycler.getViewForPosition(position);
            Intrinsics.checkNotNullExpressionValue(view, "recycler.getViewForPosition(position)");
            addView(view);
            // Zero extra used width and height, so the card is measured against the whole
            // RecyclerView.
            measureChild(view, 0, 0);
            /*计算卡片距离父布局的剩余宽高*/
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            /*把卡片布局在 RecyclerView 的中间*/
            layoutDecorated(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));

            // Position 0 keeps its own scale and offset. With a scale gap of 0.1, position 2 is
            // scaled to 0.8 on both axes and moved down by twice the translation gap.
            if (position > 0) {
                /*后面的卡片都缩小一定的倍数，X轴和Y轴按照相同比例缩小*/
                view.setScaleX((float) 1 - CardConfig.INSTANCE.getScaleGap() * position);
                view.setScaleY((float) 1 - CardConfig.INSTANCE.getScaleGap() * position);
                /*同时在Y轴上偏移一定距离，达到卡片层叠的效果*/
                view.setTranslationY(CardConfig.INSTANCE.getTranslationGap() * (float) position);
            }
        }
    }
}
