package com.mobile.game.foru;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.app.ui.dialog.MessageDialog;
import com.dralavel.splash.PromoteManager;

public class RateHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rateconfig", Context.MODE_PRIVATE);
    }

    public static void showRateOnce(Activity activity) {
        SharedPreferences preferences = getPreferences(activity);
        if (preferences.getBoolean("rated", false) || preferences.getBoolean("shown", false)) {
            return;
        }
        preferences.edit().putBoolean("shown", true).commit();
        showRateDialog(activity);
    }

    public static void showRateDialog(final Activity activity) {
        new MessageDialog.Builder(activity)
                .setIconResource(R.drawable.ic_launcher)
                .setTitle(activity.getString(R.string.rate_title))
                .setMessageResource(R.string.rate_message)
                .setShowRating(true)
                .setPositiveButtonResource(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rate(activity);
                        dialog.dismiss();
                    }
                })
                .setNegativeButtonResource(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public static void openHotApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + activity.getString(R.string.publisher));
    }

    public static boolean isRated(final Activity activity) {
        boolean rated = getPreferences(activity).getBoolean("rated", false);
        PromoteManager.getInstance().showExitDialog(activity, R.drawable.ic_launcher, new PromoteManager.ExitCallback() {
            public void onAction() {
                rate(activity);
            }

            public void onExit() {
                activity.finish();
            }

            public void onCancel() {
            }
        }, rated ? null : activity.getString(R.string.rate), activity.getString(R.string.exit_message));
        return rated;
    }

    private static void rate(Activity activity) {
        getPreferences(activity).edit().putBoolean("rated", true).commit();
        openStore(activity, "market://details?id=" + activity.getPackageName());
    }

    private static void openStore(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
