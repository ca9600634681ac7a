/*
 * A TextView that paints a filled circle behind its text, sized to its larger side, in a colour
 * set through setColour or else the fuel_yellow colour resource.
 */
package com.daltenor.maties.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltenor.maties.R;

public class CircularTextView2 extends TextView {

    private int colour;
    private float strokeWidth;

    public CircularTextView2(Context context){
        super(context);
    }

    public CircularTextView2(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CircularTextView2(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public void setColour(int colour){
        this.colour = colour;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas){

        // A colour of 0 is treated as unset, so passing fully transparent black to setColour also
        // gets the default.
        if(colour == 0){
            colour = getColor(R.color.fuel_yellow);
        }

        Paint circle = new Paint();
        circle.setColor(colour);
        circle.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint stroke = new Paint();
        stroke.setColor(colour);
        stroke.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = this.getHeight();
        int width = this.getWidth();

        // The diameter is the larger side: a 80x120 view gives diameter 120 and radius 60, with
        // the circle centred at (60, 60).
        int diameter = (height > width ? height : width);
        int radius = diameter / 2;

        // Pushes the view toward a square of that diameter; in the 80x120 example the width
        // becomes 120.
        this.setHeight(diameter);
        this.setWidth(diameter);

        // The circle is drawn before super.draw so the text is painted over it; a new Paint fills
        // by default.
        canvas.drawCircle(diameter / 2, diameter / 2, radius, stroke);

        super.draw(canvas);

    }

    private int getColor(int colorValue){

        // Resources.getColor(int, Theme) exists from API 23; older versions need the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.getContext().getResources().getColor(colorValue, null);
        } else {
            return this.getContext().getResources().getColor(colorValue);
        }

    }

    public void setStrokeWidth(int dp){
        // Converts dp to pixels with the display density, e.g. 4 dp at density 2.5 gives 10 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }

}
