/*
 * A RelativeLayout that draws its own background from attributes instead of a drawable resource.
 * The idle state is a GradientDrawable with rounded corners, an optional stroke and either a solid
 * fill or a two- or three-colour linear gradient. When hasRipple is set, the idle shape is wrapped
 * in a RippleDrawable. Otherwise, an optional pressed-state copy and the idle shape go into a
 * StateListDrawable. The constructor reads the attributes and then builds the background once. The
 * setters only store values, so refresh must be called afterwards for them to take effect.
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
import android.widget.RelativeLayout;

import com.galbevo.commonbase.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.xmlpull.v1.XmlPullParserException;

public final class HcRelativeLayout extends RelativeLayout {
    /**
     * When nonzero, this overrides the four corner radii, because setCornerRadius runs after
     * setCornerRadii.
     */
    public float radius;

    public int solidColor;

    public int strokeColor;

    public float strokeWidth;

    public float leftTopRadius;

    public float rightTopRadius;

    public float leftBottomRadius;

    public float rightBottomRadius;

    /**
     * -1 marks a gradient color as unset unless it was given as an attribute (opaque white is -1).
     */
    public int startColor = -1;

    /**
     * Unless centerColorSet is true, -1 here means a two-colour gradient with no centre.
     */
    public int centerColor = -1;

    public int endColor = -1;

    /**
     * True only when both start and end colours appear in XML, so explicitly given opaque white
     * still counts as a gradient.
     */
    private boolean gradientColorsSet;

    /**
     * Lets an explicit centre colour of -1 still produce a three-colour gradient.
     */
    private boolean centerColorSet;

    /**
     * In degrees; applyGradient accepts only multiples of 45 after reducing by 360.
     */
    public int angle;

    public boolean hasRipple;

    /**
     * Fill of the pressed state, and also the ripple colour when hasRipple is true.
     */
    public int pressSolidColor;

    public final void readAttributes(AttributeSet attrs) {
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.HcRelativeLayout);
        this.solidColor = array.getColor(R.styleable.HcRelativeLayout_hc_soildColor, 0);
        this.radius = array.getDimension(R.styleable.HcRelativeLayout_hc_radius, 0.0F);
        this.leftTopRadius = array.getDimension(R.styleable.HcRelativeLayout_hc_leftTopRadius, 0.0F);
        this.rightTopRadius = array.getDimension(R.styleable.HcRelativeLayout_hc_rightTopRadius, 0.0F);
        this.leftBottomRadius = array.getDimension(R.styleable.HcRelativeLayout_hc_leftBottomRadius, 0.0F);
        this.rightBottomRadius = array.getDimension(R.styleable.HcRelativeLayout_hc_rightBottomRadius, 0.0F);
        this.strokeWidth = array.getDimension(R.styleable.HcRelativeLayout_hc_strokeWidth, 0.0F);
        this.strokeColor = array.getColor(R.styleable.HcRelativeLayout_hc_strokeColor, 0);
        this.pressSolidColor = array.getColor(R.styleable.HcRelativeLayout_hc_pressStrokeColor, 0);
        this.startColor = array.getColor(R.styleable.HcRelativeLayout_hc_startColor, -1);
        this.centerColor = array.getColor(R.styleable.HcRelativeLayout_hc_centerColor, -1);
        this.endColor = array.getColor(R.styleable.HcRelativeLayout_hc_endColor, -1);
        // Both ends are needed; a start colour alone does not mark the gradient as set.
        this.gradientColorsSet = array.hasValue(R.styleable.HcRelativeLayout_hc_startColor) && array.hasValue(R.styleable.HcRelativeLayout_hc_endColor);
        this.centerColorSet = array.hasValue(R.styleable.HcRelativeLayout_hc_centerColor);
        this.angle = array.getColor(R.styleable.HcRelativeLayout_hc_angle, 0);
        this.hasRipple = array.getBoolean(R.styleable.HcRelativeLayout_hc_isHasRipple, false);
    }

    public final void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable idle = new GradientDrawable();
        // With solidColor 0 no fill is set, so the shape has no fill unless a gradient is applied
        // below.
        if (this.solidColor != 0) {
            idle.setColor(this.solidColor);
        }

        // GradientDrawable expects eight values, an x/y radius pair per corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        idle.setCornerRadii(new float[]{this.leftTopRadius, this.leftTopRadius, this.rightTopRadius, this.rightTopRadius, this.rightBottomRadius, this.rightBottomRadius, this.leftBottomRadius, this.leftBottomRadius});
        if (this.radius != 0.0F) {
            idle.setCornerRadius(this.radius);
        }

        // The stroke appears only when strokeColor is nonzero, so a width alone draws nothing; the
        // width is truncated to whole pixels, so 1.5 becomes 1.
        if (this.strokeColor != 0) {
            idle.setStroke((int) this.strokeWidth, this.strokeColor);
        }

        // The pressed shape copies the idle corners and stroke but always has a solid fill; the
        // gradient is applied to the idle shape only.
        if (this.pressSolidColor != 0) {
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(this.pressSolidColor);
            pressed.setCornerRadii(new float[]{this.leftTopRadius, this.leftTopRadius, this.rightTopRadius, this.rightTopRadius, this.rightBottomRadius, this.rightBottomRadius, this.leftBottomRadius, this.leftBottomRadius});
            if (this.radius != 0.0F) {
                pressed.setCornerRadius(this.radius);
            }

            if (this.strokeColor != 0) {
                pressed.setStroke((int) this.strokeWidth, this.strokeColor);
            }

            // The pressed entry goes in before the wildcard idle entry, because StateListDrawable
            // uses the first state that matches.
            background.addState(new int[]{16842919}, pressed);
        }

        // The gradient is used when both end colours were given in XML, or when both fields differ
        // from -1; setColors then takes the place of the solid fill.
        if (this.gradientColorsSet || (this.startColor != -1 && this.endColor != -1)) {
            this.applyGradient(idle);
        }

        // In this branch the StateListDrawable and any pressed shape built above are discarded;
        // the ripple wraps only the idle shape.
        if (this.hasRipple) {
            if (this.pressSolidColor == 0) {
                // The default click colour is written back to the field, so later refreshes reuse
                // it rather than reading the resource again.
                this.pressSolidColor = this.getResources().getColor(R.color.common_click_color);
            }

            this.setBackground(new RippleDrawable(ColorStateList.valueOf(this.pressSolidColor), idle, null));
        } else {
            // The wildcard matches every state, so it is added last, after any pressed entry.
            background.addState(StateSet.WILD_CARD, idle);
            this.setBackground(background);
        }

    }

    /**
     * Call after any setter; it rebuilds the whole background from the current fields.
     */
    public final void refresh() {
        this.updateBackground();
    }

    /**
     * Changes the given drawable in place and returns the same object.
     */
    public final GradientDrawable applyGradient(final GradientDrawable drawable) {
        final GradientDrawable gd = drawable;
        // Three colours are used when a centre colour is set or was given in XML; otherwise start
        // to end.
        gd.setColors(this.centerColor != -1 || this.centerColorSet ? new int[]{this.startColor, this.centerColor, this.endColor} : new int[]{this.startColor, this.endColor});
        // Java's remainder keeps the sign: 405 becomes 45 (BL_TR), while -90 stays -90, passes the
        // check, matches no case, and stays LEFT_RIGHT.
        int normalizedAngle = this.angle % 360;
        if (normalizedAngle % 45 != 0) {
            // An angle of 30 gives a remainder of 30 and throws the checked XmlPullParserException
            // undeclared, out through updateBackground and the constructor.
            throw sneakyThrow(new XmlPullParserException("angle must be a multiple of 45"));
        } else {
            // This initial value is kept for any remainder the switch does not list.
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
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
            }

            gd.setOrientation(orientation);
            return gd;
        }
    }

    /**
     * Like the other setters below, this only stores the value; nothing is redrawn until refresh
     * runs.
     */
    public final void setLeftBottomRadius(float leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }

    public final void setLeftTopRadius(float leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }

    public final void setPressSolidColor(int pressSolidColor) {
        this.pressSolidColor = pressSolidColor;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final void setRightBottomRadius(float rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }

    public final void setRightTopRadius(float rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }

    public final void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public HcRelativeLayout(Context context) {
        // Mask 6 clears both attrs and defStyleAttr; mask 4 below clears only defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fields must be filled before updateBackground reads them.
        this.readAttributes(attrs);
        this.updateBackground();
    }

    // Falls back to defaults for the arguments flagged in mask.
    public HcRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown unchanged; the
        // RuntimeException return type exists only so callers can write throw, and nothing is ever
        // returned.
        throw (T) thrown;
    }
}
