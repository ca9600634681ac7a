/*
 * A LinearLayout whose position can be read and set as a fraction of its own width or height. For
 * example, setXFraction(0.5f) on a 400px-wide view sets x to 200. Before the view has a size, the
 * getters return 0 and the setters move it to -9999px. getYFraction also writes debug log lines.
 */
package com.daltenor.maties.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class SlideableLinearLayout extends LinearLayout {

    public SlideableLinearLayout(Context context) {
        super(context);
    }

    public SlideableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        final int width = getWidth();
        return (width <= 0) ? 0 : getX() / width;
    }

    public void setXFraction(float xFraction) {
        final int width = getWidth();
        // A zero width cannot scale a fraction, so the view is parked far to the left instead.
        setX((width > 0) ? (xFraction * width) : -9999);
    }

    public float getYFraction() {
        final int height = getHeight();
        Log.w("DEBUG", "yFraction");
        if(height <= 0) {
            Log.w("DEBUG", "yFraction : 0");
            return 0;
        }
        else {
            Log.w("DEBUG", "yFraction: " + getY() / height);
            return getY() / height;
        }
    }

    public void setYFraction(float yFraction) {
        final int height = getHeight();
        setY((height > 0) ? (yFraction * height) : -9999);
    }
}
