/*
 * A ViewPager that ignores all touch input unless canScroll is true, and that, when selfMeasure is
 * true, sizes its height to the page currently in view. onMeasure finds that page from the scroll
 * position, measures it with unbounded height, and passes that height as an exact spec to the
 * normal ViewPager measure.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HcViewPage extends ViewPager {
    public HcViewPage(Context context) {
        super(context);
    }

    public HcViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //能否滑动
    public boolean canScroll = false;
    public boolean selfMeasure = false;//控件自身测量


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means the pager neither takes events from its
        // pages nor pages on swipes.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSelfMeasure(boolean selfMeasure) {
        this.selfMeasure = selfMeasure;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (selfMeasure) {
            int childCount = getChildCount();
            if (childCount != 0) {
                //child高度
                int height = 0;
                //取出已选择的View
                View view = null;
                int bestDistance = Integer.MAX_VALUE;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
                    // Decor views and pages not yet laid out (width 0) are skipped, so on the
                    // first pass no page is picked and the original spec is used.
                    if (lp.isDecor || child.getWidth() == 0) {
                        continue;
                    }
                    // Example: padding 0, scrollX 720, pages 720 wide. The page at left 720 has
                    // distance 0 and is chosen; the page at 1440 has 720, above 360, and is
                    // skipped.
                    int distance = Math.abs(child.getLeft() - getPaddingLeft() - getScrollX());
                    if (distance <= child.getWidth() / 2 && distance < bestDistance) {
                        bestDistance = distance;
                        view = child;
                    }
                }
                if (view != null) {
                    //按照parent的真实宽度，设置child的宽度设置为自己给定的最大宽度，高度交给自己测量
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = view.getMeasuredHeight();
                    if (h > height) {
                        height = h;
                    }
                    // The exact spec makes the pager exactly as tall as the chosen page.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height > 0 ? height : 0, MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
