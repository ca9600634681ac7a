package com.daltenor.maties.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * An Iconify IconTextView drawn on a filled circle (white unless setColour is called), as in
 * CircularTextView2.
 */
public class CircularIconTextView extends IconTextView {

    private int colour = Color.WHITE;

    public CircularIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColour(int colour) {
        this.colour = colour;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(colour);

        // The circle fits the smaller side, centred; the icon paints over it.
        int width = getWidth();
        int height = getHeight();
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circle);

        super.draw(canvas);
    }
}
