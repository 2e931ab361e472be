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

/**
 * Five-step progress header. setStep(n) marks steps 0 to n as reached, both the numbered badges
 * (tvStep*) and their labels (txtStep*).
 */
public final class AuthTopIndicator extends FrameLayout {
    public HashMap _$_findViewCache;

    public AuthTopIndicator(Context context) {
        // Mask 6 defaults both trailing arguments, so this becomes (context, null, 0).
        this(context, null, 0, 6, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults only the style argument, so this becomes (context, attributeSet, 0).
        this(context, attributeSet, 0, 4, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        // Attaching to this frame makes the step views children of it, so lookups by id from this
        // view find them.
        LayoutInflater.from(context).inflate(R.layout.auth_view_main_top_indicator, this, true);
    }

    /**
     * True gives a reached step: dark fill with white text. False gives a pending step: white fill
     * with grey text.
     */
    public final void styleStep(HcTextView hcTextView, boolean z) {
        if (z) {
            hcTextView.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A));
            hcTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
            hcTextView.reapplyBackground();
            return;
        }
        hcTextView.setSolidColor(ContextCompat.getColor(getContext(), R.color.white));
        hcTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FFAAA6A6));
        hcTextView.reapplyBackground();
    }

    /**
     * Takes a zero-based step index, 0 to 4. Step k is reached when k <= i2, so i2 = 2 marks one
     * to three and leaves four and five grey. Any value outside 0 to 4 changes nothing.
     */
    public final void setStep(int i2) {
        // The first colour is for reached labels and matches the dark fill in styleStep. The
        // second is for pending labels and matches the grey text.
        int color = ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A);
        int color2 = ContextCompat.getColor(getContext(), R.color.common_color_FFAAA6A6);
        if (i2 == 0) {
            HcTextView hcTextView = (HcTextView) _$_findCachedViewById(R.id.tvStepOne);
            styleStep(hcTextView, true);
            HcTextView hcTextView2 = (HcTextView) _$_findCachedViewById(R.id.tvStepTwo);
            styleStep(hcTextView2, false);
            HcTextView hcTextView3 = (HcTextView) _$_findCachedViewById(R.id.tvStepThree);
            styleStep(hcTextView3, false);
            HcTextView hcTextView4 = (HcTextView) _$_findCachedViewById(R.id.tvStepFour);
            styleStep(hcTextView4, false);
            HcTextView hcTextView5 = (HcTextView) _$_findCachedViewById(R.id.tvStepFive);
            styleStep(hcTextView5, false);
            ((TextView) _$_findCachedViewById(R.id.txtStepOne)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepTwo)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepThree)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepFour)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepFive)).setTextColor(color2);
        } else if (i2 != 1) {
            // Reached for every value except 0 and 1. The case i2 == 1 is handled by the final
            // else.
            if (i2 != 2) {
                if (i2 != 3) {
                    // Case i2 == 4: all five steps reached.
                    if (i2 == 4) {
                        HcTextView hcTextView6 = (HcTextView) _$_findCachedViewById(R.id.tvStepOne);
                        styleStep(hcTextView6, true);
                        HcTextView hcTextView7 = (HcTextView) _$_findCachedViewById(R.id.tvStepTwo);
                        styleStep(hcTextView7, true);
                        HcTextView hcTextView8 = (HcTextView) _$_findCachedViewById(R.id.tvStepThree);
                        styleStep(hcTextView8, true);
                        HcTextView hcTextView9 = (HcTextView) _$_findCachedViewById(R.id.tvStepFour);
                        styleStep(hcTextView9, true);
                        HcTextView hcTextView10 = (HcTextView) _$_findCachedViewById(R.id.tvStepFive);
                        styleStep(hcTextView10, true);
                        ((TextView) _$_findCachedViewById(R.id.txtStepOne)).setTextColor(color);
                        ((TextView) _$_findCachedViewById(R.id.txtStepTwo)).setTextColor(color);
                        ((TextView) _$_findCachedViewById(R.id.txtStepThree)).setTextColor(color);
                        ((TextView) _$_findCachedViewById(R.id.txtStepFour)).setTextColor(color);
                        ((TextView) _$_findCachedViewById(R.id.txtStepFive)).setTextColor(color);
                        return;
                    }
                    // Negative values and values above 4 return without restyling anything.
                    return;
                }
                // Case i2 == 3: steps one to four reached, step five pending.
                HcTextView hcTextView11 = (HcTextView) _$_findCachedViewById(R.id.tvStepOne);
                styleStep(hcTextView11, true);
                HcTextView hcTextView12 = (HcTextView) _$_findCachedViewById(R.id.tvStepTwo);
                styleStep(hcTextView12, true);
                HcTextView hcTextView13 = (HcTextView) _$_findCachedViewById(R.id.tvStepThree);
                styleStep(hcTextView13, true);
                HcTextView hcTextView14 = (HcTextView) _$_findCachedViewById(R.id.tvStepFour);
                styleStep(hcTextView14, true);
                HcTextView hcTextView15 = (HcTextView) _$_findCachedViewById(R.id.tvStepFive);
                styleStep(hcTextView15, false);
                ((TextView) _$_findCachedViewById(R.id.txtStepOne)).setTextColor(color);
                ((TextView) _$_findCachedViewById(R.id.txtStepTwo)).setTextColor(color);
                ((TextView) _$_findCachedViewById(R.id.txtStepThree)).setTextColor(color);
                ((TextView) _$_findCachedViewById(R.id.txtStepFour)).setTextColor(color);
                ((TextView) _$_findCachedViewById(R.id.txtStepFive)).setTextColor(color2);
                return;
            }
            // Case i2 == 2: steps one to three reached.
            HcTextView hcTextView16 = (HcTextView) _$_findCachedViewById(R.id.tvStepOne);
            styleStep(hcTextView16, true);
            HcTextView hcTextView17 = (HcTextView) _$_findCachedViewById(R.id.tvStepTwo);
            styleStep(hcTextView17, true);
            HcTextView hcTextView18 = (HcTextView) _$_findCachedViewById(R.id.tvStepThree);
            styleStep(hcTextView18, true);
            HcTextView hcTextView19 = (HcTextView) _$_findCachedViewById(R.id.tvStepFour);
            styleStep(hcTextView19, false);
            HcTextView hcTextView20 = (HcTextView) _$_findCachedViewById(R.id.tvStepFive);
            styleStep(hcTextView20, false);
            ((TextView) _$_findCachedViewById(R.id.txtStepOne)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepTwo)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepThree)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepFour)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepFive)).setTextColor(color2);
        } else {
            // Case i2 == 1: steps one and two reached.
            HcTextView hcTextView21 = (HcTextView) _$_findCachedViewById(R.id.tvStepOne);
            styleStep(hcTextView21, true);
            HcTextView hcTextView22 = (HcTextView) _$_findCachedViewById(R.id.tvStepTwo);
            styleStep(hcTextView22, true);
            HcTextView hcTextView23 = (HcTextView) _$_findCachedViewById(R.id.tvStepThree);
            styleStep(hcTextView23, false);
            HcTextView hcTextView24 = (HcTextView) _$_findCachedViewById(R.id.tvStepFour);
            styleStep(hcTextView24, false);
            HcTextView hcTextView25 = (HcTextView) _$_findCachedViewById(R.id.tvStepFive);
            styleStep(hcTextView25, false);
            ((TextView) _$_findCachedViewById(R.id.txtStepOne)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepTwo)).setTextColor(color);
            ((TextView) _$_findCachedViewById(R.id.txtStepThree)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepFour)).setTextColor(color2);
            ((TextView) _$_findCachedViewById(R.id.txtStepFive)).setTextColor(color2);
        }
    }

    public final void setVStepView(int i2) {
    }

    // Looks a view up by id once and caches it.
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view != null) {
            return view;
        }
        // A null result is stored too, but it reads back as a miss, so an absent id is searched
        // again on every call.
        View findViewById = findViewById(i2);
        this._$_findViewCache.put(Integer.valueOf(i2), findViewById);
        return findViewById;
    }

    /**
     * Default-argument bridge. Bit 2 replaces attributeSet with null and bit 4 replaces i2 with 0.
     * For example, mask 4 with any i2 becomes (context, attributeSet, 0).
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i2);
    }
}
