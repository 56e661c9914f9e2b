/*
 * Converts dp to px by screen density, rounding to nearest: 10 dp at density 2.625 gives (int)
 * 26.75, which is 26.
 */
package com.norrolio.arad.utils;

import com.norrolio.arad.Arad;

public class SizeUtils {

    public static int dp2px(float dpValue) {
        float scale = Arad.app.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
