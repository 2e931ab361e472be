/*
 * Lets a TextView with clickable spans still pass plain taps to its container. Touches are first
 * handled as normal link movement, and only a finger-lift the links did not take becomes a click
 * on the parent ViewGroup. One instance is created on first request and reused after that.
 */
package app.kyc.control;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 未被链接处理的抬起事件转交给父布局的点击。
 * */
public class ParentClickMovementMethod extends LinkMovementMethod {

    public static ParentClickMovementMethod instance;

    public static ParentClickMovementMethod getSharedInstance() {
        if (instance == null) {
            instance = new ParentClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        // Reached only when no link consumed the touch; checking for ACTION_UP alone means one tap
        // gives one parent click.
        if (!result) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
        }
        return result;
    }
}
