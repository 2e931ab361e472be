// Stand-in for MPAndroidChart (not served by Maven Central): what every chart part (axis, legend,
// description) has: on/off, text colour and text size (sp). Own code, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** In sp. */
    public float getTextSize() {
        return textSize;
    }

    /**
     * Unlike the library, this stub neither clamps the size to 6–24 nor converts it to px.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }
}
