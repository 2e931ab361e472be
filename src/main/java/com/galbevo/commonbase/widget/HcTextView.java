/*
 * Builds this text view's background in code, from custom XML attributes or from public fields.
 * The background is a rounded rectangle with an optional fill, stroke and two-colour gradient,
 * plus either a pressed-state layer or a ripple. The constructor reads the attributes into fields
 * with loadAttributes and then calls applyBackground once. The setters only store values, so after
 * changing any of them the caller must call applyBackground or reapplyBackground for the change to
 * show. Gradient setup is handed to applyGradientOrientation, which can throw an
 * XmlPullParserException through sneakyThrow even though no signature declares it.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbevo.commonbase.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述 一行xml实现圆角和按钮涟漪效果 无需创建drawable文件
 */
public final class HcTextView extends AppCompatTextView {

    public final void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final void setLeftTopRadius(float leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }

    public final void setRightTopRadius(float rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }

    public final void setLeftBottomRadius(float leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }

    public final void setRightBottomRadius(float rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Writes pressStrokeColor, the field that applyBackground uses both as the pressed-layer fill
     * and as the ripple colour.
     */
    public final void setPressSolidColor(int pressStrokeColor) {
        this.pressStrokeColor = pressStrokeColor;
    }

    /**
     * This setter does not touch gradientColorsSet, so a gradient set through the setters shows
     * only if neither startColor nor endColor is -1.
     */
    public final void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public final void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * A value of 0 in solidColor, strokeColor, pressStrokeColor or radius turns that feature off,
     * so a fully transparent colour (0) cannot be asked for through these fields.
     */
    public int solidColor;
    public float radius;
    public float leftTopRadius;
    public float rightTopRadius;
    public float leftBottomRadius;
    public float rightBottomRadius;
    public float strokeWidth;
    public int strokeColor;
    public int pressStrokeColor;
    /**
     * -1 marks an unset gradient end; gradientColorsSet covers the case where the XML gives -1 on
     * purpose.
     */
    public int startColor = -1;
    public int endColor = -1;
    /**
     * True only when the XML supplied both hc_startColor and hc_endColor, so an explicit opaque
     * white from XML still produces a gradient.
     */
    private boolean gradientColorsSet;
    /**
     * Gradient direction in degrees; applyGradientOrientation accepts only values whose remainder
     * after 360 is a multiple of 45.
     */
    public int angle;
    /**
     * When true the background becomes a RippleDrawable, and the pressed entry of the
     * StateListDrawable goes unused.
     */
    public boolean hasRipple;

    /**
     * Builds a new drawable tree on every call and sets it as the background, so repeated calls
     * replace the previous background rather than layering on it.
     */
    public final void applyBackground() {
        // 创建一个 StateListDrawable 对象
        StateListDrawable stateDrawable = new StateListDrawable();

        // 创建普通背景 Drawable 对象
        GradientDrawable normalDrawable = new GradientDrawable();

        // 设置圆角背景的颜色、半径等属性
        if (solidColor != 0) {
            normalDrawable.setColor(solidColor);
        }
        // The eight values are x and y radii for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        normalDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
        // A nonzero uniform radius is set after the array and replaces all four per-corner values,
        // so hc_radius overrides the corner attributes.
        if (radius != 0.0f) {
            normalDrawable.setCornerRadius(radius);
        }

        // 如果需要边框，设置边框的颜色和宽度
        if (strokeColor != 0) {
            // The float width is truncated: 1.5px becomes a 1px stroke. A stroke colour with no
            // width still reaches setStroke with width 0.
            normalDrawable.setStroke((int) strokeWidth, strokeColor);
        }

        // 如果需要按压效果，设置按压状态下的背景
        if (pressStrokeColor != 0) {
            // 创建按压背景 Drawable 对象
            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed layer copies the shape and stroke but fills only with pressStrokeColor;
            // it never receives the gradient.
            pressedDrawable.setColor(pressStrokeColor);
            pressedDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
            if (radius != 0.0f) {
                pressedDrawable.setCornerRadius(radius);
            }
            if (strokeColor != 0) {
                pressedDrawable.setStroke((int) strokeWidth, strokeColor);
            }

            // 将按压背景添加到 StateListDrawable 对象
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }

        // The gradient applies when both colors come from the attributes, or when neither field
        // is -1 (opaque white, 0xFFFFFFFF, equals -1).
        if (gradientColorsSet || (startColor != -1 && endColor != -1)) {
            // Setting gradient colours replaces the solid fill set above, so when both are given
            // the gradient is what shows.
            applyGradientOrientation(normalDrawable);
        }
        if (hasRipple) {
            if (pressStrokeColor == 0) {
                // The default colour is written back into the field, so a later applyBackground
                // also builds a pressed layer with it.
                pressStrokeColor = getResources().getColor(R.color.common_click_color);
            }
            // 创建并设置 RippleDrawable 对象
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(pressStrokeColor), normalDrawable, null);
            // The ripple wraps normalDrawable with no mask; the StateListDrawable built above is
            // discarded in this branch.
            setBackground(rippleDrawable);
        } else {
            // 将普通背景添加到 StateListDrawable 对象，并设置为 View 的背景
            stateDrawable.addState(StateSet.WILD_CARD, normalDrawable);
            // The wildcard entry goes in after the pressed entry because StateListDrawable picks
            // the first match; if it came first it would match every state and the pressed layer
            // would never show.
            setBackground(stateDrawable);
        }

    }

    /**
     * With null attrs nothing is found, so each field takes the default given in its get call: 0,
     * -1 for the gradient colours, and false for the ripple.
     */
    public final void loadAttributes(AttributeSet attrs) {
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.HcTextView);
        this.solidColor = ta.getColor(R.styleable.HcTextView_hc_soildColor, 0);
        this.radius = ta.getDimension(R.styleable.HcTextView_hc_radius, 0f);
        this.leftTopRadius = ta.getDimension(R.styleable.HcTextView_hc_leftTopRadius, 0f);
        this.rightTopRadius = ta.getDimension(R.styleable.HcTextView_hc_rightTopRadius, 0f);
        this.leftBottomRadius = ta.getDimension(R.styleable.HcTextView_hc_leftBottomRadius, 0f);
        this.rightBottomRadius = ta.getDimension(R.styleable.HcTextView_hc_rightBottomRadius, 0f);
        this.strokeWidth = ta.getDimension(R.styleable.HcTextView_hc_strokeWidth, 0f);
        this.strokeColor = ta.getColor(R.styleable.HcTextView_hc_strokeColor, 0);
        this.pressStrokeColor = ta.getColor(R.styleable.HcTextView_hc_pressStrokeColor, 0);
        this.startColor = ta.getColor(R.styleable.HcTextView_hc_startColor, -1);
        this.endColor = ta.getColor(R.styleable.HcTextView_hc_endColor, -1);
        this.gradientColorsSet = ta.hasValue(R.styleable.HcTextView_hc_startColor) && ta.hasValue(R.styleable.HcTextView_hc_endColor);
        this.angle = ta.getColor(R.styleable.HcTextView_hc_angle, 0);
        this.hasRipple = ta.getBoolean(R.styleable.HcTextView_hc_isHasRipple, false);
    }

    /**
     * Same effect as applyBackground; meant for use after changing fields through the setters.
     */
    public final void reapplyBackground() {
        applyBackground();
    }

    /**
     * Mutates and returns the drawable it is given; the colours are set before the angle check, so
     * they stay on the drawable even if the check throws.
     */
    public final GradientDrawable applyGradientOrientation(GradientDrawable drawable) {
        drawable.setColors(new int[]{this.startColor, this.endColor});
        // Only the remainder is checked. 405 becomes 45 and maps to BL_TR; 100 fails and throws. A
        // negative multiple such as -90 stays -90, passes the check, matches no case and falls to
        // LEFT_RIGHT.
        int normalizedAngle = this.angle % 360;
        if ((normalizedAngle % 45) != 0) {
            // The throw keyword in front of the call lets the compiler treat this line as an exit,
            // even though sneakyThrow itself throws and never returns.
            throw sneakyThrow(new XmlPullParserException("angle must be a multiple of 45"));
        } else {
            GradientDrawable.Orientation orientation;
            switch (normalizedAngle) {
                case 0:
                    // Angles turn counterclockwise from left-to-right: 90 runs bottom to top and
                    // 270 runs top to bottom.
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 45:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 90:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 135:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 180:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 225:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 270:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 315:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            }

            drawable.setOrientation(orientation);
            return drawable;
        }
    }

    // 默认参数构造：mask 的位 2/4 表示 attrs/defStyleAttr 使用默认值
    public HcTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: HcTextView(context) passes mask 6 (2 and 4), so attrs becomes null and
        // defStyleAttr becomes 0; mask 4 keeps attrs and zeroes only defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public HcTextView(Context context) {
        this(context, (android.util.AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public HcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // super returns before field initialisers such as startColor = -1 run, and those run
        // before loadAttributes overwrites them.
        super(context, attrs, defStyleAttr);
        // 根据 attrs 参数创建自定义 View 对象的背景
        this.loadAttributes(attrs);
        applyBackground();
    }

    // 抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Because of erasure the cast is not checked at run time, so the Throwable is rethrown
        // unchanged; the RuntimeException return type exists only so that callers can write throw.
        throw (T) throwable;
    }
}
