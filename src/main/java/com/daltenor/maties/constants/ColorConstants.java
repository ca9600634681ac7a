/*
 * Resolves color resources through the stored activity into two static arrays of color values. The
 * second array repeats the first without its leading yellow entry. Both stay null until an
 * instance is constructed, since the base constructor calls populateArrays; each later
 * construction or populateArrays call replaces them.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.util.ColorUtil;

public class ColorConstants extends AbstractConstants {

    public static Integer[] COLOUR_CYCLE;
    public static Integer[] COLOUR_CYCLE_MINUS_YELLOW;

    public ColorConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void populateArrays() {
        COLOUR_CYCLE = new Integer[]{ColorUtil.getColor(activity, R.color.fuel_yellow), ColorUtil.getColor(activity, R.color.cadillac),
                ColorUtil.getColor(activity, R.color.colorAccent), ColorUtil.getColor(activity, R.color.colorPrimary),
                ColorUtil.getColor(activity, R.color.silver_chalice), ColorUtil.getColor(activity, R.color.mine_shaft)};

        // Five colors, matching the array above from index 1 onward.
        COLOUR_CYCLE_MINUS_YELLOW = new Integer[]{ColorUtil.getColor(activity, R.color.cadillac),
                ColorUtil.getColor(activity, R.color.colorAccent), ColorUtil.getColor(activity, R.color.colorPrimary),
                ColorUtil.getColor(activity, R.color.silver_chalice), ColorUtil.getColor(activity, R.color.mine_shaft)};
    }
}
