/*
 * Builds a plain View's background from custom XML attributes or public fields: a rounded
 * rectangle with an optional fill, stroke, gradient, and either a pressed layer or a ripple. The
 * constructor reads attributes with loadAttributes and then calls applyBackground; setters only
 * store values, so applyBackground must be called again after them. Unlike the text-view variant
 * there are no gradient-colour setters, and the angle check throws a declared checked
 * XmlPullParserException. For that reason applyBackground, applyGradientOrientation and every
 * constructor declare it, and Java code creating this view directly must catch or declare it.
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
import android.view.View;

import com.galbevo.commonbase.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述 一行xml实现圆角和按钮涟漪效果 无需创建drawable文件 (View 使用)
 */
public final class HcView extends View{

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
     * Stores into pressStrokeColor, which becomes the pressed fill and the ripple colour.
     */
    public final void setPressSolidColor(int pressStrokeColor) {
        this.pressStrokeColor = pressStrokeColor;
    }


    /**
     * 0 in the colour fields or in radius means "off", so transparent (0) cannot be requested
     * here.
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
     * With no setters for these, code outside XML must assign the public fields; then a gradient
     * appears only if neither is -1, because gradientColorsSet is set only by loadAttributes.
     */
    public int startColor = -1;
    public int endColor = -1;
    /**
     * Set when the XML gives both gradient colours, so a deliberate white (-1) still counts.
     */
    private boolean gradientColorsSet;
    public int angle;
    public boolean hasRipple;

    /**
     * Each call builds fresh drawables and replaces the background; the exception comes only from
     * the angle check.
     */
    public final void applyBackground() throws XmlPullParserException {
        // 创建一个 StateListDrawable 对象
        StateListDrawable stateDrawable = new StateListDrawable();

        // 创建普通背景 Drawable 对象
        GradientDrawable normalDrawable = new GradientDrawable();

        // 设置圆角背景的颜色、半径等属性
        if (solidColor != 0) {
            normalDrawable.setColor(solidColor);
        }
        // x/y radius pairs for top-left, top-right, bottom-right, bottom-left.
        normalDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
        if (radius != 0.0f) {
            // A nonzero uniform radius overrides the per-corner array set just before.
            normalDrawable.setCornerRadius(radius);
        }

        // 如果需要边框，设置边框的颜色和宽度
        if (strokeColor != 0) {
            // The width is truncated to whole pixels, e.g. 2.7px draws a 2px stroke.
            normalDrawable.setStroke((int) strokeWidth, strokeColor);
        }

        // 如果需要按压效果，设置按压状态下的背景
        if (pressStrokeColor != 0) {
            // 创建按压背景 Drawable 对象
            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed layer repeats shape and stroke but keeps a flat fill, even when the
            // normal layer has a gradient.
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
        // is -1; only the normal drawable gets the gradient.
        if (gradientColorsSet || (startColor != -1 && endColor != -1)) {
            // The gradient colours replace any solid fill on normalDrawable.
            applyGradientOrientation(normalDrawable);
        }
        if (hasRipple) {
            if (pressStrokeColor == 0) {
                // Saved into the field, so the next applyBackground also builds a pressed layer
                // from this colour.
                pressStrokeColor = getResources().getColor(R.color.common_click_color);
            }
            // 创建并设置 RippleDrawable 对象
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(pressStrokeColor), normalDrawable, null);
            // In ripple mode only normalDrawable is shown as content; the pressed
            // StateListDrawable entry is dropped.
            setBackground(rippleDrawable);
        } else {
            // 将普通背景添加到 StateListDrawable 对象，并设置为 View 的背景
            stateDrawable.addState(StateSet.WILD_CARD, normalDrawable);
            // The wildcard entry must follow the pressed one because StateListDrawable uses the
            // first matching entry.
            setBackground(stateDrawable);
        }

    }

    /**
     * Null attrs give every field its fallback: 0, -1 for gradient colours, false for the ripple.
     */
    public final void loadAttributes(AttributeSet attrs) {
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.HcView);
        this.solidColor = ta.getColor(R.styleable.HcView_hc_soildColor, 0);
        this.radius = ta.getDimension(R.styleable.HcView_hc_radius, 0f);
        this.leftTopRadius = ta.getDimension(R.styleable.HcView_hc_leftTopRadius, 0f);
        this.rightTopRadius = ta.getDimension(R.styleable.HcView_hc_rightTopRadius, 0f);
        this.leftBottomRadius = ta.getDimension(R.styleable.HcView_hc_leftBottomRadius, 0f);
        this.rightBottomRadius = ta.getDimension(R.styleable.HcView_hc_rightBottomRadius, 0f);
        this.strokeWidth = ta.getDimension(R.styleable.HcView_hc_strokeWidth, 0f);
        this.strokeColor = ta.getColor(R.styleable.HcView_hc_strokeColor, 0);
        this.pressStrokeColor = ta.getColor(R.styleable.HcView_hc_pressStrokeColor, 0);
        this.startColor = ta.getColor(R.styleable.HcView_hc_startColor, -1);
        this.endColor = ta.getColor(R.styleable.HcView_hc_endColor, -1);
        this.gradientColorsSet = ta.hasValue(R.styleable.HcView_hc_startColor) && ta.hasValue(R.styleable.HcView_hc_endColor);
        this.angle = ta.getColor(R.styleable.HcView_hc_angle, 0);
        this.hasRipple = ta.getBoolean(R.styleable.HcView_hc_isHasRipple, false);
    }

    public final GradientDrawable applyGradientOrientation(GradientDrawable drawable) throws XmlPullParserException {
        drawable.setColors(new int[]{this.startColor, this.endColor});
        // 450 reduces to 90 (BOTTOM_TOP) and 60 throws; a negative multiple like -45 passes and
        // falls to the default LEFT_RIGHT.
        int normalizedAngle = this.angle % 360;
        if ((normalizedAngle % 45) != 0) {
            // Unlike the text-view variant, the exception is declared, so it reaches callers
            // through the normal checked path.
            throw new XmlPullParserException("angle must be a multiple of 45");
        } else {
            GradientDrawable.Orientation orientation;
            switch (normalizedAngle) {
                case 0:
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
    public HcView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) throws XmlPullParserException {
        // Mask 6 from the one-argument constructor nulls attrs and zeroes defStyleAttr; mask 4
        // zeroes only defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public HcView(Context context) throws XmlPullParserException {
        this(context, (android.util.AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public HcView(Context context, AttributeSet attrs) throws XmlPullParserException {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public HcView(Context context, AttributeSet attrs, int defStyleAttr) throws XmlPullParserException {
        // Field initialisers such as startColor = -1 run after super and before loadAttributes.
        super(context, attrs, defStyleAttr);
        // 根据 attrs 参数创建自定义 View 对象的背景
        this.loadAttributes(attrs);
        applyBackground();
    }
}
