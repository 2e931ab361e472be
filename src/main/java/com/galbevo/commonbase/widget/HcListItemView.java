/*
 * A list-row widget that reads styled attributes into fields, inflates a fixed row layout into
 * itself, and then configures the icon, left and right texts, their colours, a right image and an
 * arrow from those fields. The constructor runs readAttributes, then inflates, then runs
 * updateViews, so every child lookup happens after the children exist. All child access goes
 * through findCachedView, which remembers each view by id. updateViews only makes a part visible
 * when its attribute is set. The public setters change single children directly and leave the
 * fields as they are.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HcListItemView extends RelativeLayout {

    public int iconSrc;

    public String leftText;

    public String rightText;

    public int leftTextColor;

    public int rightTextColor;

    public int rightImageRes;

    public boolean arrowNeeded = true;

    /**
     * Maps a child view id to its view; findCachedView creates it on first use.
     */
    public HashMap viewCache;

    /**
     * Zero is the default for resource ids and colours, and updateViews treats zero as "not set",
     * so a colour attribute of fully transparent black is ignored; arrowNeeded defaults to true.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.HcListItemView);
        this.iconSrc = array.getResourceId(R.styleable.HcListItemView_hc_iconSrc, 0);
        this.leftText = array.getString(R.styleable.HcListItemView_hc_leftTxt);
        this.rightText = array.getString(R.styleable.HcListItemView_hc_rightTxt);
        this.leftTextColor = array.getColor(R.styleable.HcListItemView_hc_leftTxtColor, 0);
        this.rightTextColor = array.getColor(R.styleable.HcListItemView_hc_rightTxtColor, 0);
        this.arrowNeeded = array.getBoolean(R.styleable.HcListItemView_hc_isArrowNeed, true);
        this.rightImageRes = array.getResourceId(R.styleable.HcListItemView_hc_rightImageRes, 0);
    }

    public final void updateViews() {
        // Icon and texts are only shown, never hidden, so a part the layout already shows stays
        // visible when its attribute is missing.
        if (this.iconSrc != 0) {
            ImageView ivIcon = (ImageView) findCachedView(R.id.ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
            ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(this.iconSrc);
        }

        if (!TextUtils.isEmpty(this.leftText)) {
            TextView tvLeftTxt = (TextView) findCachedView(R.id.tvLeftTxt);
            tvLeftTxt.setVisibility(View.VISIBLE);
            tvLeftTxt.setText(this.leftText);
        }

        if (!TextUtils.isEmpty(this.rightText)) {
            TextView tvRightTxt = (TextView) findCachedView(R.id.tvRightTxt);
            tvRightTxt.setVisibility(View.VISIBLE);
            tvRightTxt.setText(this.rightText);
        }

        // Colours are applied after the texts, and only when nonzero.
        if (this.leftTextColor != 0) {
            ((TextView) findCachedView(R.id.tvLeftTxt)).setTextColor(this.leftTextColor);
        }

        if (this.rightTextColor != 0) {
            ((TextView) findCachedView(R.id.tvRightTxt)).setTextColor(this.rightTextColor);
        }

        // This block runs after the right-text block, so a right image hides the right text even
        // when rightText was given.
        if (this.rightImageRes != 0) {
            ((ImageView) findCachedView(R.id.ivRight)).setImageResource(this.rightImageRes);
            ImageView ivRight = (ImageView) findCachedView(R.id.ivRight);
            ivRight.setVisibility(View.VISIBLE);
            TextView tvRightTxt = (TextView) findCachedView(R.id.tvRightTxt);
            tvRightTxt.setVisibility(View.GONE);
        }

        // Unlike the other parts, the arrow is set in both directions, so arrowNeeded false hides
        // it.
        ImageView ivArrow = (ImageView) findCachedView(R.id.ivArrow);
        ivArrow.setVisibility((!this.arrowNeeded) ? View.GONE : View.VISIBLE);
    }

    /**
     * This changes only the view, not arrowNeeded, so a later updateViews call restores the arrow
     * to match the field.
     */
    public final void setIsNeedArrow(boolean isNeedArrow) {
        ImageView ivArrow = (ImageView) findCachedView(R.id.ivArrow);
        ivArrow.setVisibility((isNeedArrow) ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty text is ignored; the previous text stays and the view is not hidden.
     */
    public final void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            TextView tvLeftTxt = (TextView) findCachedView(R.id.tvLeftTxt);
            tvLeftTxt.setVisibility(View.VISIBLE);
            tvLeftTxt.setText(leftText);
        }
    }

    public final void setLeftTextColor(int color) {
        ((TextView) findCachedView(R.id.tvLeftTxt)).setTextColor(color);
    }

    public final void setRightText(String rightTxt) {
        if (!TextUtils.isEmpty(rightTxt)) {
            TextView tvRightTxt = (TextView) findCachedView(R.id.tvRightTxt);
            tvRightTxt.setVisibility(View.VISIBLE);
            tvRightTxt.setText(rightTxt);
        }
    }

    public final void setRightTextColor(int color) {
        ((TextView) findCachedView(R.id.tvRightTxt)).setTextColor(color);
    }

    public HcListItemView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public HcListItemView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and sets only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public HcListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before updateViews, and updateViews must follow the inflate
        // because it looks up the inflated children.
        this.readAttributes(attrs);
        LayoutInflater.from(context).inflate(R.layout.common_hc_list_item, this, true);
        this.updateViews();
    }

    // Falls back to defaults for the arguments flagged in mask.
    public HcListItemView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // Looks up a child view by id, caching the result.
    public View findCachedView(int id) {
        // The map is created lazily, so lookups work even before any field initialiser would run.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result from findViewById is stored but counts as not cached, so a missing child
        // is searched again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
