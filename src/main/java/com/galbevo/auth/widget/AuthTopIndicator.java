/*
 * Draws a five-step progress header in which each step has a badge and a label, and setStep colors
 * each pair as reached or pending for a zero-based index. The constructors inflate the indicator
 * layout into this FrameLayout. findCachedView then finds the badges and labels among its children
 * and caches each one by id. styleStep sets a badge's fill and text colors, and setStep colors the
 * matching label with the same two shades, with one branch per index.
 */
package com.galbevo.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AuthTopIndicator extends FrameLayout {
    /**
     * Built lazily by findCachedView; maps the ids of the step badges and labels to their views.
     */
    public HashMap viewCache;

    public AuthTopIndicator(Context context) {
        // Mask 6 sets bits 2 and 4, so the bridge passes (context, null, 0).
        this(context, null, 0, 6, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // attachToRoot is true, so the inflated badges and labels become children of this view,
        // where findCachedView searches for them.
        LayoutInflater.from(context).inflate(R.layout.auth_view_main_top_indicator, this, true);
    }

    public final void styleStep(HcTextView badge, boolean reached) {
        if (reached) {
            // A reached badge gets a dark fill with white text; a pending one gets a white fill
            // with grey text, the same grey that setStep uses for pending labels.
            badge.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A));
            badge.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
            badge.reapplyBackground();
            // Without this return, the pending styling below would run and overwrite the reached
            // colors.
            return;
        }
        badge.setSolidColor(ContextCompat.getColor(getContext(), R.color.white));
        badge.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FFAAA6A6));
        badge.reapplyBackground();
    }

    /**
     * Takes a zero-based step index, 0 to 4. Step k is reached when k <= step, so step = 2 marks one
     * to three and leaves four and five grey. Any value outside 0 to 4 changes nothing.
     */
    public final void setStep(int step) {
        // These are the reached fill and the pending text color from styleStep, so each label
        // matches the state of its badge.
        int reachedColor = ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A);
        int pendingColor = ContextCompat.getColor(getContext(), R.color.common_color_FFAAA6A6);
        if (step == 0) {
            // Every case sets all five badges and all five labels, so one call fully replaces the
            // previous state; editing one case alone can leave a badge and its label out of step.
            styleStep((HcTextView) findCachedView(R.id.tvStepOne), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepTwo), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepThree), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepFour), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepFive), false);
            ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepFive)).setTextColor(pendingColor);
        } else if (step != 1) {
            // Reached for every value except 0 and 1. The case step == 1 is handled by the final
            // else.
            if (step != 2) {
                if (step != 3) {
                    // Case step == 4: all five steps reached.
                    if (step == 4) {
                        styleStep((HcTextView) findCachedView(R.id.tvStepOne), true);
                        styleStep((HcTextView) findCachedView(R.id.tvStepTwo), true);
                        styleStep((HcTextView) findCachedView(R.id.tvStepThree), true);
                        styleStep((HcTextView) findCachedView(R.id.tvStepFour), true);
                        styleStep((HcTextView) findCachedView(R.id.tvStepFive), true);
                        ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(reachedColor);
                        ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(reachedColor);
                        ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(reachedColor);
                        ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(reachedColor);
                        ((TextView) findCachedView(R.id.txtStepFive)).setTextColor(reachedColor);
                        return;
                    }
                    // Reached for 5 and above and for any negative value: nothing is restyled, so
                    // the indicator keeps whatever the last valid call drew.
                    return;
                }
                // Case step == 3: steps one to four reached, step five pending.
                styleStep((HcTextView) findCachedView(R.id.tvStepOne), true);
                styleStep((HcTextView) findCachedView(R.id.tvStepTwo), true);
                styleStep((HcTextView) findCachedView(R.id.tvStepThree), true);
                styleStep((HcTextView) findCachedView(R.id.tvStepFour), true);
                styleStep((HcTextView) findCachedView(R.id.tvStepFive), false);
                ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(reachedColor);
                ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(reachedColor);
                ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(reachedColor);
                ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(reachedColor);
                ((TextView) findCachedView(R.id.txtStepFive)).setTextColor(pendingColor);
                return;
            }
            // Case step == 2: steps one to three reached.
            styleStep((HcTextView) findCachedView(R.id.tvStepOne), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepTwo), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepThree), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepFour), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepFive), false);
            ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepFive)).setTextColor(pendingColor);
        } else {
            // Case step == 1: steps one and two reached.
            styleStep((HcTextView) findCachedView(R.id.tvStepOne), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepTwo), true);
            styleStep((HcTextView) findCachedView(R.id.tvStepThree), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepFour), false);
            styleStep((HcTextView) findCachedView(R.id.tvStepFive), false);
            ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(reachedColor);
            ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(pendingColor);
            ((TextView) findCachedView(R.id.txtStepFive)).setTextColor(pendingColor);
        }
    }

    public final void setVStepView(int step) {
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        // Searches this view's inflated children; a null result is stored but still counts as a
        // miss on later calls.
        View foundView = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), foundView);
        return foundView;
    }

    /**
     * Default-argument bridge. Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0.
     * For example, mask 4 with any defStyleAttr becomes (context, attributeSet, 0).
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask bits other than 2 and 4 have no effect, and the marker is not read.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
