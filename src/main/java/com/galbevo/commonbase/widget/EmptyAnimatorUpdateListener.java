/*
 * A shared do-nothing animator update listener; passing INSTANCE attaches a listener that does no
 * per-frame work.
 */
package com.galbevo.commonbase.widget;

import android.animation.ValueAnimator;

public final class EmptyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public static final EmptyAnimatorUpdateListener INSTANCE = new EmptyAnimatorUpdateListener();

    EmptyAnimatorUpdateListener() {
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
    }
}
