/*
 * A dialog with a title, a tip and up to two buttons that can be laid out sideways by rotating its
 * root view. The with* methods must be called before the dialog is shown, because onCreate copies
 * their text into the views. When rotate is true, onCreate ends with showInOrientation(1), which
 * sizes the window, swaps that size for the root view, stores margin and turns the view. Button
 * clicks go to the OnDialogClickListener and then close the dialog.
 */
package app.ocr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;
import com.galbevo.commonbusiness.R;

/**
 * 对话提示框
 */

public class OcrDialog extends Dialog implements View.OnClickListener {


    public String title;
    public String tip;
    public String yesText;
    public String noText;
    public LinearLayout rootView;
    public OnDialogClickListener listener;
    /**
     * Half the layout width minus half its height, set by setLayoutSize; applyRotation offsets the
     * turned view by it.
     */
    public int margin;
    public boolean rotated;


    public OcrDialog(Context context, boolean rotate) {
        super(context);
        rotated = rotate;

    }

    /**
     * Uses Resources.getSystem() rather than the dialog's own context.
     */
    public static Size getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public OcrDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Needs rootView, so it works only after onCreate. configureWindow must run first because
     * getDialogSize reads the size it sets. The rotation is always 1, meaning 90 degrees, whatever
     * degrees is.
     */
    public void showInOrientation(int degrees) {
        configureWindow(getWindow(), degrees);
        Size dialogSize = getDialogSize(degrees);

        setLayoutSize(dialogSize.getWidth(), dialogSize.getHeight());
        applyRotation(rootView, 1);
    }

    /**
     * For a 278x146 layout, margin is 139 - 73 = 66.
     */
    public final void setLayoutSize(int width, int height) {
        rootView.getLayoutParams().width = width;
        rootView.getLayoutParams().height = height;
        rootView.setLayoutParams(rootView.getLayoutParams());
        this.margin = width / 2 - height / 2;
    }

    /**
     * direction is a Surface rotation constant (ROTATION_90 is 1, ROTATION_270 is 3) times 90
     * degrees. With direction 1 and margin 66 the view turns 90 degrees and moves by (-66, 66). A
     * zero duration applies this at once.
     */
    public final void applyRotation(View view, int direction) {
        int rotate = 90 * direction;
        int x, y;
        if (direction == Surface.ROTATION_90 || direction == Surface.ROTATION_270) {
            x = -margin;
            y = margin;
        } else {
            x = 0;
            y = 0;
        }
        view.animate().setInterpolator(new DecelerateInterpolator())
                .setDuration(0)
                .rotation(rotate)
                .translationX(x)
                .translationY(y);
    }

    /**
     * Upright, the window takes four fifths of the screen width and a third of its height, so a
     * 1080x1920 screen gives 864x640.
     */
    public void configureWindow(Window window, int degree) {
        Size screenSize;
        window.setGravity(Gravity.CENTER);

        int width, height;
        screenSize = getScreenSize();

        // On a 375x667 screen this gives a 146x278 window.
        if (degree == Surface.ROTATION_90 || degree == Surface.ROTATION_270) {
            int w = screenSize.getHeight() / 3;

            int W = screenSize.getWidth() * 4 / 5;

            width = (int) (screenSize.getHeight() * 146.0 / 667.0);

            height = (int) (screenSize.getWidth() * 278.0 / 375.0);

        } else {
            width = screenSize.getWidth() * 4 / 5;
            height = screenSize.getHeight() / 3;
        }


        window.setLayout(width, height);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;

    }

    public OcrDialog withTip(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * For quarter turns it swaps the window size, so a 146x278 window gives a 278x146 layout.
     */
    public final Size getDialogSize(int degree) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int width, height;
        if (degree == Surface.ROTATION_90 || degree == Surface.ROTATION_270) {
            width = attributes.height;
            height = attributes.width;
        } else {
            // 垂直
            width = attributes.width;
            height = attributes.height;
        }

        return new Size(width, height);
    }

    public OcrDialog withYesText(String yesText) {
        this.yesText = yesText;
        return this;

    }


    public OcrDialog withNoText(String noText) {
        this.noText = noText;
        return this;
    }

    /**
     * listener has no null check, so setListener must be called before a button is clicked.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wbocr_button_yes) {
            listener.onYesClicked();

        } else if (i == R.id.wbocr_button_no) {
            listener.onNoClicked();

        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wb_ocr_dialog_layout);
        rootView = findViewById(R.id.wbocr_root_view);

        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        WindowManager windowManager = getWindow().getWindowManager();
        // Without a window manager or display, setup stops here and leaves the texts, click
        // handlers and rotation unapplied.
        if (windowManager == null) {
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return;
        }

        // The root view is as wide as the display less 30 dp on each side.
        rootParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 2 * DisplayUtils.dpToPx(30f);

        rootView.setLayoutParams(rootParams);
        int Width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int Height = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        ((TextView) findViewById(R.id.wbocr_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.wbocr_dialog_tip)).setText(tip);
        TextView yesButton = findViewById(R.id.wbocr_button_yes);
        yesButton.setText(yesText);
        int space = 30;
        TextPaint yesPaint = yesButton.getPaint();
        if (yesText != null) {
            yesPaint.measureText(yesText);
        }

        TextView noButton = findViewById(R.id.wbocr_button_no);
        noButton.setText(noText);
        if (noText != null) {
            yesPaint.measureText(noText);
        }


        int margin = DisplayUtils.dpToPx((float) space);
        LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
        LinearLayout.LayoutParams noParams = (LinearLayout.LayoutParams) noButton.getLayoutParams();
        yesButton.setLayoutParams(yesParams);
        noButton.setLayoutParams(noParams);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        // Each button shows only if its text is non-null.
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        if (yesText != null) {
            yesButton.setVisibility(View.VISIBLE);

        }
        if (noText != null) {
            noButton.setVisibility(View.VISIBLE);


        }
        setCanceledOnTouchOutside(false);

        // Must stay after findViewById, because it resizes rootView.
        if (rotated) {
            showInOrientation(1);
        }
    }


    public interface OnDialogClickListener {

        void onYesClicked();

        void onNoClicked();
    }

}
