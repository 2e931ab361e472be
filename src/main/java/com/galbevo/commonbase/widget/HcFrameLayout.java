/*
 * Gives a FrameLayout a background built once in the constructor from its XML attributes: a
 * GradientDrawable with an optional fill, corner radii, stroke and a two-colour linear gradient.
 * applyBackground wraps that shape in a RippleDrawable when a ripple is asked for. Otherwise it
 * uses a StateListDrawable that places a solid pressed copy ahead of the shape. The setters only
 * store values, so applyBackground must run again for them to show. applyGradient throws
 * XmlPullParserException for an angle that is not a multiple of 45, which is why every constructor
 * declares it.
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
import android.widget.FrameLayout;

import com.galbevo.commonbase.R;

import org.xmlpull.v1.XmlPullParserException;

public final class HcFrameLayout extends FrameLayout {

    /**
     * 0 means no fill is set on the normal shape.
     */
    public int solidColor;

    /**
     * When nonzero, this value is used for all four corners in place of the per-corner values.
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
     * -1 means no gradient colour was given, unless both were given as attributes (opaque white
     * has the same int value).
     */
    public int startColor = -1;

    public int endColor = -1;

    /**
     * True only when both hc_startColor and hc_endColor are present, so an explicit pair of white
     * colours still counts.
     */
    private boolean gradientColorsSet;

    /**
     * Degrees; the value is reduced modulo 360 and must be a multiple of 45.
     */
    public int angle;

    public boolean hasRipple;

    public HcFrameLayout(Context context) throws XmlPullParserException {
        this(context, null, 0);
    }

    public HcFrameLayout(Context context, AttributeSet attrs) throws XmlPullParserException {
        this(context, attrs, 0);
    }

    public HcFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) throws XmlPullParserException {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs);
        // The attributes must be read first, because applyBackground works only from the fields.
        this.applyBackground();
    }

    public final void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HcFrameLayout);
        solidColor = typedArray.getColor(R.styleable.HcFrameLayout_hc_soildColor, 0);
        radius = typedArray.getDimension(R.styleable.HcFrameLayout_hc_radius, 0f);
        leftTopRadius = typedArray.getDimension(R.styleable.HcFrameLayout_hc_leftTopRadius, 0f);
        rightTopRadius = typedArray.getDimension(R.styleable.HcFrameLayout_hc_rightTopRadius, 0f);
        leftBottomRadius = typedArray.getDimension(R.styleable.HcFrameLayout_hc_leftBottomRadius, 0f);
        rightBottomRadius = typedArray.getDimension(R.styleable.HcFrameLayout_hc_rightBottomRadius, 0f);
        strokeWidth = typedArray.getDimension(R.styleable.HcFrameLayout_hc_strokeWidth, 0f);
        strokeColor = typedArray.getColor(R.styleable.HcFrameLayout_hc_strokeColor, 0);
        pressSolidColor = typedArray.getColor(R.styleable.HcFrameLayout_hc_pressStrokeColor, 0);
        startColor = typedArray.getColor(R.styleable.HcFrameLayout_hc_startColor, -1);
        endColor = typedArray.getColor(R.styleable.HcFrameLayout_hc_endColor, -1);
        // hasValue tells a colour given as white (-1) apart from the -1 default returned for a
        // missing attribute.
        gradientColorsSet = typedArray.hasValue(R.styleable.HcFrameLayout_hc_startColor) && typedArray.hasValue(R.styleable.HcFrameLayout_hc_endColor);
        angle = typedArray.getColor(R.styleable.HcFrameLayout_hc_angle, 0);
        hasRipple = typedArray.getBoolean(R.styleable.HcFrameLayout_hc_isHasRipple, false);
    }

    public final void applyBackground() throws XmlPullParserException {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable drawable = new GradientDrawable();
        if (solidColor != 0) {
            drawable.setColor(solidColor);
        }
        // Pairs of x and y radii, in the order top-left, top-right, bottom-right, bottom-left.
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
            // The width is truncated to whole pixels, so 1.5 becomes 1. A stroke colour given
            // without a width draws a stroke 0 wide.
            drawable.setStroke((int) strokeWidth, strokeColor);
        }
        // The pressed shape repeats the corners and stroke but fills with pressSolidColor, and it
        // never gets the gradient.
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
            // Added before the wildcard entry, because a StateListDrawable uses the first entry
            // whose states match.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }

        if (gradientColorsSet || (startColor != -1 && endColor != -1)) {

            // setColors replaces the solid fill set above, on the normal shape only.
            applyGradient(drawable);

        }

        if (hasRipple) {
            // The fallback click colour is written back into the field, so a later applyBackground
            // keeps using it.
            if (pressSolidColor == 0) {
                pressSolidColor = getResources().getColor(R.color.common_click_color);
            }
            // In this branch stateListDrawable is dropped, so the pressed shape is never shown and
            // the ripple alone gives press feedback.
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(pressSolidColor), drawable, null);
            setBackground(rippleDrawable);
        } else {
            // Matches every state that the pressed entry does not catch.
            stateListDrawable.addState(StateSet.WILD_CARD, drawable);
            setBackground(stateListDrawable);
        }
    }

    public final GradientDrawable applyGradient(GradientDrawable drawable) throws XmlPullParserException {
        int[] colors = new int[]{startColor, endColor};
        drawable.setColors(colors);

        // For example, 405 gives 45 and maps to BL_TR, while 30 fails the check and throws. Java's
        // % keeps the sign, so -90 passes the check, matches no branch and ends as LEFT_RIGHT.
        int dgree = angle % 360;
        boolean checkAngle = (dgree % 45 != 0)  ;
        if (checkAngle) {
            throw new XmlPullParserException("angle must be a multiple of 45");
        }

        GradientDrawable.Orientation orientation;

        // Angles run counter-clockwise from a left-to-right gradient: 90 goes bottom to top, and
        // 270 goes top to bottom.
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
    }

    /**
     * These setters leave the current background unchanged until applyBackground runs again.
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
}
