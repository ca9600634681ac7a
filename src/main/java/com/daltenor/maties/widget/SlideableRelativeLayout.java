/*
 * The same fraction-based position accessors applied to a RelativeLayout. A fraction is multiplied
 * by the current width or height; for example, a y fraction of -1 on a 300px-tall view gives y of
 * -300.
 */
package com.daltenor.maties.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlideableRelativeLayout extends RelativeLayout {

    public SlideableRelativeLayout(Context context) {
        super(context);
    }

    public SlideableRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public SlideableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        final int width = getWidth();
        return (width <= 0) ? 0 : getX() / width;
    }

    public void setXFraction(float xFraction) {
        final int width = getWidth();
        setX((width > 0) ? (xFraction * width) : -9999);
    }

    public float getYFraction() {
        final int height = getHeight();
        return (height <= 0) ? 0 : getY() / height;
    }

    public void setYFraction(float yFraction) {
        final int height = getHeight();
        // With height 0, the view goes to -9999px, far above its parent, until it has been
        // measured.
        setY((height > 0) ? (yFraction * height) : -9999);
    }
}
