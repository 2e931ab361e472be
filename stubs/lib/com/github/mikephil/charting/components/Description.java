// Stand-in for MPAndroidChart (not served by Maven Central): the small caption of a chart, drawn at
// a given point (px) or, without one, in the bottom-right corner. Own code, written from the app's
// calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";
    private boolean positionSet = false;
    private float x;
    private float y;

    public Description() {
        textSize = 8f;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(float x, float y) {
        this.positionSet = true;
        this.x = x;
        this.y = y;
    }

    public boolean isPositionSet() {
        return positionSet;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
