/*
 * Shows one ImageView dot per page in a horizontal row, with the selected drawable on the dot at
 * currentPosition and the unselected drawable on every other dot. setCount rebuilds every dot,
 * whether it is called directly or through bindPager. After that, page-selected events from a
 * ViewPager listener or from the ViewPager2 callback go to selectPage, which swaps drawables on
 * just two dots. imageViews and currentPosition are shared by these paths and must match the child
 * views, so the count has to be set before any selection arrives.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.galbevo.commonbase.R;

import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public int selectedResId;
    public int unselectedResId;
    public int defaultWidth = DisplayUtils.dpToPx(10F);
    /**
     * Fixed pixel height of each dot; the width is left to WRAP_CONTENT.
     */
    public int indicatorHeight = DisplayUtils.dpToPx(4F);
    /**
     * Applied to both sides of every dot, so neighbouring dots sit 2 × 4dp = 8dp apart.
     */
    public int indicatorMargin = DisplayUtils.dpToPx(4F);
    
    /**
     * Index i holds the dot for page i; rebuildIndicators keeps it the same length and order as
     * the child views.
     */
    public List<ImageView> imageViews;

    public int pageCount;
    public int currentPosition = 0;

    public GuideIndicator(Context context) {
        this(context, null);
    }

    public GuideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable ids are read before the list exists, and no dots appear until a count is
        // set.
        readAttributes(attrs);
        initViews();
    }

    public final void initViews() {
        setOrientation(HORIZONTAL);
        imageViews = new ArrayList<>();
    }

    public final void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CommonIndicator);
        selectedResId = typedArray.getResourceId(R.styleable.CommonIndicator_selectedRes, R.drawable.guide_indicator_selected);
        unselectedResId = typedArray.getResourceId(R.styleable.CommonIndicator_unSelectedRes, R.drawable.guide_indicator_unselected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The dots are rebuilt from scratch each time, and currentPosition is kept. If it is not below
     * the new count, it is moved to the last page.
     */
    public void setCount(int count) {
        this.pageCount = count;
        // With count 0 this gives max(-1, 0) = 0, so the index never goes negative; for example,
        // position 5 with a new count of 3 becomes 2.
        if (currentPosition >= count) {
            currentPosition = Math.max(count - 1, 0);
        }
        rebuildIndicators();
    }

    public final void selectPage(int position) {
        if (currentPosition == position) return; // 当左滑或右滑至原先位置，不进行页指示器刷新
        // Both indexes must be below the current dot count, or get throws
        // IndexOutOfBoundsException.
        imageViews.get(currentPosition).setImageResource(unselectedResId);

        imageViews.get(position).setImageResource(selectedResId);

        currentPosition = position; // 更新页位置
    }

    public final void rebuildIndicators() {
        // Clearing both the list and the children keeps index i pointing at the i-th child.
        imageViews.clear();
        removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // With the height fixed, adjustViewBounds lets the width follow the drawable's aspect
            // ratio.
            imageView.setAdjustViewBounds(true);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indicatorHeight);
            layoutParams.leftMargin = indicatorMargin;
            layoutParams.rightMargin = indicatorMargin;
            // Starting the current page as selected lets selectPage later find the right dot to
            // switch off.
            if (i == currentPosition) {
                imageView.setImageResource(selectedResId);
            } else {
                imageView.setImageResource(unselectedResId);
            }
            imageViews.add(imageView);
            addView(imageView, layoutParams);
        }
    }

    public void bindPager(ViewPager2 viewPager) {
        // The adapter must already be set. Its count is read once, so later item changes need
        // another setCount.
        setCount(viewPager.getAdapter().getItemCount());

        // Each call registers another callback; when a second callback calls selectPage with the
        // same position, it returns early.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }
}
