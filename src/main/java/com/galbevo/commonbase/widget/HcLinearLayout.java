/*
 * Gives a LinearLayout a background built from its XML attributes: a GradientDrawable with an
 * optional fill, corner radii, stroke and a linear gradient of two or three colours.
 * applyBackground wraps that shape in a RippleDrawable when a ripple is asked for. Otherwise it
 * uses a StateListDrawable that places a solid pressed copy ahead of the shape. The setters only
 * store values, and refreshBackground rebuilds the background from them. An angle that is not a
 * multiple of 45 raises XmlPullParserException, which sneakyThrow passes on unchecked, so the
 * constructors declare nothing.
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
import android.widget.LinearLayout;

import com.galbevo.commonbase.R;

import org.xmlpull.v1.XmlPullParserException;

public final class HcLinearLayout extends LinearLayout {

    /**
     * 0 means no fill is set on the normal shape.
     */
    public int solidColor;

    /**
     * When nonzero, this value replaces all four per-corner radii.
     */
    public float radius;

    public float leftTopRadius;

    public float rightTopRadius;

    public float leftBottomRadius;

    public float rightBottomRadius;

    public float strokeWidth;

    public int strokeColor;

    public int pressSolidColor;

    /**
     * -1 serves both as the not-given value and as opaque white; startColorSet settles which one
     * it is.
     */
    public int startColor = -1;

    /**
     * Used only when it is not -1 or was given as an attribute; otherwise the gradient has two
     * colours.
     */
    public int centerColor = -1;

    public int endColor = -1;

    private boolean startColorSet;

    /**
     * Set from hasValue, so a centre colour given as white (-1) still counts.
     */
    private boolean centerColorSet;

    private boolean endColorSet;

    /**
     * Degrees; the value is reduced modulo 360 and must be a multiple of 45.
     */
    public int angle;

    public boolean hasRipple;

    public HcLinearLayout(Context context) {
        this(context, null, 0);
    }

    public HcLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs);
        // Runs after readAttributes, because it works only from the fields.
        this.applyBackground();
    }

    public final void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HcLinearLayout);
        solidColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_soildColor, 0);
        radius = typedArray.getDimension(R.styleable.HcLinearLayout_hc_radius, 0f);
        leftTopRadius = typedArray.getDimension(R.styleable.HcLinearLayout_hc_leftTopRadius, 0f);
        rightTopRadius = typedArray.getDimension(R.styleable.HcLinearLayout_hc_rightTopRadius, 0f);
        leftBottomRadius = typedArray.getDimension(R.styleable.HcLinearLayout_hc_leftBottomRadius, 0f);
        rightBottomRadius = typedArray.getDimension(R.styleable.HcLinearLayout_hc_rightBottomRadius, 0f);
        strokeWidth = typedArray.getDimension(R.styleable.HcLinearLayout_hc_strokeWidth, 0f);
        strokeColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_strokeColor, 0);
        // The pressed fill colour is taken from the hc_pressStrokeColor attribute.
        pressSolidColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_pressStrokeColor, 0);
        startColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_startColor, -1);
        centerColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_centerColor, -1);
        endColor = typedArray.getColor(R.styleable.HcLinearLayout_hc_endColor, -1);
        startColorSet = typedArray.hasValue(R.styleable.HcLinearLayout_hc_startColor);
        centerColorSet = typedArray.hasValue(R.styleable.HcLinearLayout_hc_centerColor);
        endColorSet = typedArray.hasValue(R.styleable.HcLinearLayout_hc_endColor);
        angle = typedArray.getColor(R.styleable.HcLinearLayout_hc_angle, 0);
        hasRipple = typedArray.getBoolean(R.styleable.HcLinearLayout_hc_isHasRipple, false);
    }

    /**
     * Rebuilds every drawable from the current fields. It is needed after the setters, which
     * change nothing on screen by themselves.
     */
    public final void refreshBackground() {
        applyBackground();
    }

    public final void applyBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable drawable = new GradientDrawable();
        if (solidColor != 0) {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadii(new float[]{
                leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius
        });
        // Because it is applied after the array, a nonzero radius takes its place: radius 8 with
        // leftTopRadius 16 rounds every corner by 8.
        if (radius != 0f) {
            drawable.setCornerRadius(radius);
        }
        if (strokeColor != 0) {
            // The width is truncated to whole pixels, so 1.5 becomes 1.
            drawable.setStroke((int) strokeWidth, strokeColor);
        }
        if (pressSolidColor != 0) {
            GradientDrawable pressDrawable = new GradientDrawable();
            pressDrawable.setColor(pressSolidColor);
            pressDrawable.setCornerRadii(new float[]{
                    leftTopRadius, leftTopRadius,
                    rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius,
                    leftBottomRadius, leftBottomRadius
            });
            if (radius != 0f) {
                pressDrawable.setCornerRadius(radius);
            }
            if (strokeColor != 0) {
                pressDrawable.setStroke((int) strokeWidth, strokeColor);
            }
            // Placed before the wildcard entry, because a StateListDrawable uses the first entry
            // whose states match.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }

        // Each end needs a colour that is either not -1 or explicitly given. For example, a red
        // start with no end colour leaves the solid fill in place.
        if ((startColor != -1 || startColorSet) && (endColor != -1 || endColorSet)) {

            // Only the normal shape gets the gradient; the pressed shape stays solid.
            applyGradient(drawable);

        }

        if (hasRipple) {
            if (pressSolidColor == 0) {
                // The fallback is stored in the field, so a later refreshBackground keeps using
                // it.
                pressSolidColor = getResources().getColor(R.color.common_click_color);
            }
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(pressSolidColor), drawable, null);
            // In this branch stateListDrawable and its pressed shape are dropped, and the ripple
            // alone shows presses.
            setBackground(rippleDrawable);
        } else {
            // Matches every state that the pressed entry does not catch.
            stateListDrawable.addState(StateSet.WILD_CARD, drawable);
            setBackground(stateListDrawable);
        }
    }

    public final GradientDrawable applyGradient(GradientDrawable drawable) {
        try {
            // With start and end set and a centre that is absent and not -1, two colours are used.
            // Adding a centre makes the gradient run through the three colours in order.
            int[] colors = (centerColor != -1 || centerColorSet) ? new int[]{startColor, centerColor, endColor} : new int[]{startColor, endColor};
            drawable.setColors(colors);

            // For example, 405 gives 45 and maps to BL_TR, while 30 throws. % keeps the sign, so
            // -90 passes the check, matches no branch and falls to LEFT_RIGHT.
            int dgree = angle % 360;
            boolean checkAngle = (dgree % 45 != 0)  ;
            if (checkAngle) {
                throw new XmlPullParserException("angle must be a multiple of 45");
            }

            GradientDrawable.Orientation orientation;

            // Angles run counter-clockwise from left-to-right: 90 is bottom to top, and 270 is top
            // to bottom.
            if (dgree == 0) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            } else if (dgree == 45) {
                orientation = GradientDrawable.Orientation.BL_TR;
            } else if (dgree == 90) {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            } else if (dgree == 135) {
                orientation = GradientDrawable.Orientation.BR_TL;
            } else if (dgree == 180) {
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
            } else if (dgree == 225) {
                orientation = GradientDrawable.Orientation.TR_BL;
            } else if (dgree == 270) {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            } else if (dgree == 315) {
                orientation = GradientDrawable.Orientation.TL_BR;
            } else {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            }

            drawable.setOrientation(orientation);

            return drawable;
        } catch (Throwable throwable) {
            // The throwable leaves unchanged, whether checked or not. The throw statement only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The setters store values only; call refreshBackground to see them.
     */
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

    public final void setPressSolidColor(int pressSolidColor) {
        this.pressSolidColor = pressSolidColor;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so no cast check happens here and the original
        // throwable propagates unchanged.
        throw (T) throwable;
    }
}
