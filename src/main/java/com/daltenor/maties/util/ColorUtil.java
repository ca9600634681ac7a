/*
 * Color helpers: resolves a color resource across API levels and picks colors from a fixed cycle
 * by position.
 */
package com.daltenor.maties.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;

import com.daltenor.maties.constants.ColorConstants;

public class ColorUtil {
    // Context#getColor(int) is only available from API 23; older APIs use Resources#getColor(int)
    public static int getColor(Context context, @ColorRes int color) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(color)
                : context.getResources().getColor(color);
    }

    /**
     * Wraps position into a cycle: with noYellow, position 7 gives index 7 % 5 = 2, otherwise 7 %
     * 6 = 1, so only the first 5 or 6 entries of each array are used.
     */
    public static int getNextColor(Integer position, Boolean noYellow) {
        if (noYellow) {
            return ColorConstants.COLOUR_CYCLE_MINUS_YELLOW[position % 5];
        } else {
            return ColorConstants.COLOUR_CYCLE[position % 6];
        }
    }
}
