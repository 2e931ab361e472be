// Stand-in for razerdp BasePopup 2.x's BasePopupWindow (razerdp.basepopup; no registry serves a 2.x version and
// 3.x has another API). Written from the app's calls; it holds only the members the app uses.
// The popup is an android.widget.PopupWindow (getPopupWindow()) shown over the window of the activity that
// getContext() belongs to: full screen, dimmed by the background, with the content placed by the popup gravity;
// or, when it does not intercept touches, just the size of the content at that gravity, so the screen behind
// keeps taking touches. It closes on dismiss(), on the back key (when enabled) and on a touch outside the
// content (when allowed), and then calls onDismiss() and the OnDismissListener.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupWindow {

    /** Told when the popup has closed. */
    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }

    private final Context context;
    /** The layer the popup window shows: the background, with the content view inside. */
    private final FrameLayout container;
    private final View contentView;
    private final Popup window;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int popupGravity = Gravity.CENTER;
    private boolean dismissWhenTouchOutside = true;
    private boolean interceptTouchEvent = true;
    private boolean backPressEnable = true;
    private Drawable background = new ColorDrawable(0x99000000);
    private OnDismissListener onDismissListener;
    private boolean showPending;
    private boolean dismissing;

    /** Builds the content from onCreateContentView(), so a subclass can look its views up right after super(). */
    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches the content did not take land here; those outside the content close the popup
                // when allowed, and none reaches the screen behind.
                if (event.getAction() == MotionEvent.ACTION_UP && dismissWhenTouchOutside && !insideContent(event)) {
                    dismiss();
                }
                return true;
            }
        });
        contentView = onCreateContentView();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        container.addView(contentView, params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params
                : params != null ? new FrameLayout.LayoutParams(params)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window = new Popup(container);
        // As in BasePopup, the popup goes with its activity: closed (without animation) when it is destroyed.
        Activity host = findActivity(context);
        if (host instanceof LifecycleOwner) {
            ((LifecycleOwner) host).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        showPending = false;
                        if (window.isShowing()) close();
                    }
                }
            });
        }
    }

    public abstract View onCreateContentView();

    /** Inflates the layout with the popup's layer as parent, so the root's layout_width/height count. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public void setAllowDismissWhenTouchOutside(boolean allow) {
        dismissWhenTouchOutside = allow;
    }

    public void setOutSideDismiss(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
    }

    public void setAllowInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    public void setBackPressEnable(boolean enable) {
        backPressEnable = enable;
    }

    /** The drawable behind the content (null: none). */
    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Null: the popup shows without animation. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Null: the popup closes at once; else it closes when the animation has run. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Fractions of the content's own height, e.g. 0 to 1 slides it down out of place. */
    public Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        return animation;
    }

    /** The callers give no duration; it runs for 300 ms. */
    public Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                       int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Shows the popup over the current activity's window; if that window is not attached yet, as soon as it is.
     */
    public void showPopupWindow() {
        if (window.isShowing() || showPending) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            showPending = true;
            decor.post(new Runnable() {
                @Override
                public void run() {
                    if (showPending) {
                        showPending = false;
                        showOver(decor);
                    }
                }
            });
            return;
        }
        showOver(decor);
    }

    private void showOver(View decor) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = popupGravity;
        contentView.setLayoutParams(params);
        if (interceptTouchEvent) {
            // Full screen and focusable: it takes every touch and the back key.
            container.setBackground(background);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFocusable(true);
            window.setOutsideTouchable(false);
            window.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // As big as the content and not focusable: touches around it and the back key go to the activity.
            container.setBackground(null);
            window.setWidth(params.width);
            window.setHeight(params.height);
            window.setFocusable(false);
            window.setOutsideTouchable(dismissWhenTouchOutside);
            window.showAtLocation(decor, popupGravity, 0, 0);
        }
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    public void dismiss() {
        showPending = false;
        if (!window.isShowing() || dismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            close();
            return;
        }
        dismissing = true;
        contentView.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, animation.getDuration());
    }

    /** Called once the popup has closed; tells the OnDismissListener. */
    public void onDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private void close() {
        dismissing = false;
        window.closing = true;
        try {
            window.dismiss();
        } finally {
            window.closing = false;
        }
        contentView.clearAnimation();
        onDismiss();
    }

    private boolean insideContent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return x >= contentView.getLeft() && x < contentView.getRight() && y >= contentView.getTop() && y < contentView.getBottom();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The PopupWindow, whose own closing (back key, outside touch) goes through the popup's rules. */
    private final class Popup extends PopupWindow {
        boolean closing;

        Popup(View content) {
            super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        @Override
        public void dismiss() {
            if (closing) {
                super.dismiss();
                return;
            }
            // PopupWindow closes itself on the back key (full-screen focusable window) or on a touch outside it
            // (content-sized window, outside touches watched only when they may close it).
            if (!interceptTouchEvent || backPressEnable) {
                BasePopupWindow.this.dismiss();
            }
        }
    }
}
