/*
 * Converts dp to whole pixels, rounded: 10 dp at density 2.625 gives 26.
 */
package com.nordenix.util;

import com.nordenix.AppContext;

public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
