/*
 * Persists promotion state in one private SharedPreferences file named promoteconfig: the last
 * server request time, the last time a promotion was shown, the raw promotion JSON and the last
 * acknowledged topapp counter. Each setter writes one key with commit(), which blocks until the
 * value is stored, and each getter reads it back with a fixed default.
 */
package com.dralavel.splash;

import android.content.Context;
import android.content.SharedPreferences;

public class PromoteConfig {

    public static long getLastRequestTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE);
        // Zero when never set, so elapsed-time checks against it measure the whole current time
        // and treat a request as due.
        return preferences.getLong("last_request_time", 0);
    }

    public static void setLastRequestTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE).edit();
        editor.putLong("last_request_time", time);
        editor.commit();
    }

    public static long getLastPromoteTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE);
        return preferences.getLong("last_promote_time", 0);
    }

    public static void setLastPromoteTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE).edit();
        editor.putLong("last_promote_time", time);
        editor.commit();
    }

    public static PromoteItem getPromoteItem(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE);
        // Null when nothing is cached; parseItem turns null or empty text into a null item, so
        // callers must handle null.
        String itemString = preferences.getString("promote_item", null);
        return PromoteItem.parseItem(itemString);
    }

    public static void setPromoteItem(Context context, String item) {
        SharedPreferences.Editor editor = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE).edit();
        editor.putString("promote_item", item);
        editor.commit();
    }

    public static int getLastReadTopapp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE);
        // -1 means the counter was never initialised, which hasNewTopapp treats differently from
        // 0.
        return preferences.getInt("last_read_topapp", -1);
    }

    public static void setLastReadTopapp(Context context, int topapp) {
        SharedPreferences.Editor editor = context.getSharedPreferences("promoteconfig", Context.MODE_PRIVATE).edit();
        editor.putInt("last_read_topapp", topapp);
        editor.commit();
    }
}
