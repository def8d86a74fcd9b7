/*
 * Stand-in for the maker's stats service (com.dralavel.sdk.stats), which can't be had here:
 * it only logs the report that the real service would send.
 */
package com.dralavel.sdk.stats;

import android.content.Context;
import android.util.Log;

public class StatsReporter {

    public static void report(Context context) {
        Log.i("StatsReporter", "report from " + context.getPackageName());
    }
}
