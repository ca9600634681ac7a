package com.daltenor.maties.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * An Iconify IconTextView drawn on a white filled circle, as in CircularTextView2.
 */
public class CircularIconTextView extends IconTextView {

    public CircularIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(Color.WHITE);

        // The circle fits the smaller side, centred; the icon paints over it.
        int width = getWidth();
        int height = getHeight();
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circle);

        super.draw(canvas);
    }
}
