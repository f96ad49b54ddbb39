/*
 * Converts a density-independent length to physical pixels by scaling it with the display density
 * and rounding to the nearest whole pixel.
 */
package com.welvibex.zelionfctimer.components;

import android.content.Context;

public class DpUtils {
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
