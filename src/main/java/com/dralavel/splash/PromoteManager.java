/*
 * Drives a cross-promotion cycle from a process-wide singleton. start stores the context and, when
 * more than two hours have passed since the last recorded request, fetchConfig runs an AsyncTask
 * that sends package, hashed device id, hour, store presence and location as query parameters and
 * caches the response body through PromoteConfig. When that task finishes on the main thread,
 * fetchPromoteItem runs if the last promotion is over two minutes old and keeps the cached item
 * only when its package is not installed. showExitDialog and the topapp methods read the same
 * cached item independently of that cycle.
 */
package com.dralavel.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dralavel.install.PromoteService;
import com.app.ui.dialog.MessageDialog.ListItem;
import com.app.ui.dialog.MessageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PromoteManager {

    private static PromoteManager instance = new PromoteManager();
    private static String promoteUrl = "https://www.promote.example:8080/hahaweb/splashwindow";
    /**
     * Set only by start; both background tasks read it, so start must run before either task is
     * created.
     */
    private Context context;
    /**
     * Non-null while a config request is in flight, which stops fetchConfig from starting a second
     * one; cleared in the completion callback.
     */
    private AsyncTask<Void, Void, Void> configTask;
    private AsyncTask<Void, Void, PromoteItem> itemTask;

    public synchronized static PromoteManager getInstance() {
        return instance;
    }

    private PromoteManager() {
    }

    public void start(Context ctx) {
        context = ctx;
        if (needsConfigFetch()) {
            fetchConfig();
        }
    }

    private boolean needsPromoteCheck() {
        long interval = System.currentTimeMillis() - PromoteConfig.getLastPromoteTime(context);
        // 120 * 1000 = 120,000 ms, two minutes; with the stored default of 0 the interval is the
        // full current time, so the first check passes.
        return interval > 120 * 1000;
    }

    private boolean needsConfigFetch() {
        // 120 * 60 * 1000 = 7,200,000 ms. The timestamp is written only after a response is read,
        // so a failed request leaves it unchanged and the next start retries.
        long interval = System.currentTimeMillis() - PromoteConfig.getLastRequestTime(context);
        return interval > 120 * 60 * 1000; // two hours
    }

    /**
     * Receives the exit dialog's button presses: neutral calls onAction, positive onExit, negative
     * onCancel.
     */
    public interface ExitCallback {
        void onAction();
        void onExit();
        void onCancel();
    }

    public boolean hasNewTopapp(Context context){
        boolean hasNew = false;
        int last = PromoteConfig.getLastReadTopapp(context);
        // On the first call the counter is initialised to 0 and false is returned, even if the
        // cached item already has a topapp above 0. Later, with last 3 and cached topapp 5, the
        // result is true until markTopappRead stores 5.
        if(last == -1){
            PromoteConfig.setLastReadTopapp(context, 0);
        }else{
            PromoteItem item = PromoteConfig.getPromoteItem(context);
            int topapp = item != null ? item.topapp : 0;
            if (topapp > last) {
                hasNew = true;
            }
        }
        return hasNew;
    }

    public void markTopappRead(Context context) {
        PromoteItem item = PromoteConfig.getPromoteItem(context);
        PromoteConfig.setLastReadTopapp(context, item != null ? item.topapp : 0);
    }

    private List<ListItem> buildExitItems(Context context) {
        PromoteItem item = PromoteConfig.getPromoteItem(context);
        if (item == null || item.exitAds == null) {
            return null;
        }
        List<ListItem> items = new ArrayList<ListItem>();
        for (ExitAd ad : item.exitAds) {
            boolean installed = isPackageInstalled(context, ad.pn);
            // Ads for packages already on the device are dropped; each remaining ad's URL travels
            // in the tag so the click handler can open it.
            if (!installed) {
                ListItem listItem = new ListItem();
                listItem.title = ad.description;
                listItem.iconData = ad.base64Icon;
                listItem.tag = ad.url;
                items.add(listItem);
            }
        }
        return items;
    }

    public void showExitDialog(final Context context, int iconRes, final ExitCallback callback, String neutral, String msg) {
        final List<ListItem> items = buildExitItems(context);
        MessageDialog.Builder builder = new MessageDialog.Builder(context)
                .setIconResource(iconRes)
                .setTitle("Are you sure to exit?")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onExit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dialog.dismiss();
                    }
                }).setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAction();
                        }
                        dialog.dismiss();
                    }
                });
        // A list that is null or empty after filtering shows msg instead, so the dialog never
        // shows an empty list.
        if (items != null && items.size() > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Tapping an ad opens its URL but leaves the dialog open; the dialog is
                    // dismissed only when no context is available.
                    if (context != null) {
                        ListItem listItem = items.get(which);
                        openPromoteUrl(context, (String) listItem.tag);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            builder.setMessage(msg);
        }
        builder.create().show();
    }

    private void fetchConfig() {
        if (configTask == null) {
            configTask = new AsyncTask<Void, Void, Void>() {
                protected Void requestConfig(Void... params) {
                    HttpURLConnection conn = null;
                    try {
                        String reqUrl = buildRequestUrl(context);
                        URL url = new URL(reqUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        InputStream response = conn.getInputStream();
                        StringBuffer content = readStream(response);
                        String result = content.toString();
                        // Recorded before the body is checked, so a reply starting with 0 still
                        // postpones the next request by two hours while the previous cached item
                        // is kept.
                        PromoteConfig.setLastRequestTime(context, System.currentTimeMillis());
                        // readStream adds a newline after each line, so a one-line reply of 0
                        // arrives as 0 plus a newline and still matches startsWith.
                        if (!TextUtils.isEmpty(result) && !result.startsWith("0")) {
                            PromoteConfig.setPromoteItem(context, result);
                        }
                        response.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    return null;
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return requestConfig(params);
                }

                protected void onConfigFetched(Void result) {
                    // Clears configTask before chaining so a later start can fetch again; the item
                    // check runs even when the request failed.
                    super.onPostExecute(result);
                    configTask = null;
                    if (needsPromoteCheck()) {
                        fetchPromoteItem();
                    }
                }

                @Override
                protected void onPostExecute(Void result) {
                    onConfigFetched(result);
                }
            };
            configTask.execute();
        }
    }

    private void fetchPromoteItem() {
        if (itemTask == null) {
            itemTask = new AsyncTask<Void, Void, PromoteItem>() {
                protected PromoteItem loadItem(Void... params) {
                    // Reads the cached item on the background thread; an item whose package is
                    // already installed is discarded so it is not promoted.
                    PromoteItem item = PromoteConfig.getPromoteItem(context);
                    if (item != null) {
                        boolean installed = isPackageInstalled(context, item.pn);
                        if(installed){
                            item = null;
                        }
                    }
                    return item;
                }

                @Override
                protected PromoteItem doInBackground(Void... params) {
                    return loadItem(params);
                }

                protected void onItemLoaded(PromoteItem item) {
                    super.onPostExecute(item);
                    itemTask = null;
                    if (item != null) {
                        // The promotion timestamp advances only when an uninstalled item exists,
                        // so needsPromoteCheck keeps passing while nothing is found.
                        PromoteConfig.setLastPromoteTime(context, System.currentTimeMillis());
                        switch (item.type){
                            case 2:
                                String image = item.image;
                                if(!TextUtils.isEmpty(image)){

                                }
                                break;
                        }
                    }
                }

                @Override
                protected void onPostExecute(PromoteItem result) {
                    onItemLoaded(result);
                }
            };
            itemTask.execute();
        }
    }

    public static void openPromoteUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        String utm = "%26utm_content%3D";
        // The encoded suffix and the caller's package name are concatenated to the URL text as is,
        // with no separator added.
        String taggedUrl = url + utm + context.getPackageName();
        Uri uri = Uri.parse(taggedUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK lets the activity start from a non-Activity context; a missing handler throws
        // and is swallowed, so nothing happens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private static boolean isPackageInstalled(Context context, String pkg) {
        boolean isInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is how
            // false is produced.
            packageManager.getPackageInfo(pkg, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    private static boolean hasMarketApp(Context context) {
        boolean hasMarket = isPackageInstalled(context, "com.android.vending");
        if (!hasMarket) {
            hasMarket = isPackageInstalled(context, "com.google.market");
        }
        return hasMarket;
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes as 32 lowercase characters; returns null if
     * the algorithm or encoding is unavailable.
     */
    public static String md5(String info) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte digestData[] = digest.digest(info.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digestData.length * 2);
            for (byte b : digestData) {
                // Pads values below 0x10 so each byte gives two digits: 0x0A becomes 0a rather
                // than a.
                if ((b & 0xFF) < 0x10) builder.append("0");
                builder.append(Integer.toHexString(b & 0xFF));
            }
            md5 = builder.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return md5;
    }

    /**
     * Tries the telephony identifier, then ANDROID_ID, then a value built from Build fields; an
     * exception from the telephony call is swallowed and falls through to the next source.
     */
    private String getDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mgr.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = buildFallbackId();
        }
        return deviceId;
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String buildFallbackId() {
        // Each of the 13 Build strings contributes its length modulo 10 as one digit; a
        // 6-character BRAND adds 6.
        String digits = "" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); // 13 digits
        // Build.TIME is appended as its decimal millisecond value after the fixed prefix and the
        // digits.
        return "17" + digits + Build.TIME;
    }

    private String getHashedDeviceId() {
        return md5(getDeviceId());
    }

    private String buildRequestUrl(Context context) {
        Calendar cal = Calendar.getInstance();
        // Hour of day in the device's default time zone, 0 to 23.
        int ch = cal.get(Calendar.HOUR_OF_DAY);
        boolean imi = hasMarketApp(context);
        String imistr = "false";
        if (imi) {
            imistr = "true";
        }
        boolean isLocal = true;
        String location = PromoteService.getCountry(context, isLocal);
        Uri uri = Uri.parse(promoteUrl);
        // appendQueryParameter percent-encodes each value, so the package name, digest and
        // location are passed in raw.
        return uri.buildUpon()
                .appendQueryParameter("pn", context.getPackageName())
                .appendQueryParameter("di", getHashedDeviceId())
                .appendQueryParameter("ch", String.valueOf(ch))
                .appendQueryParameter("imi", imistr)
                .appendQueryParameter("lo", location)
                .build().toString();
    }

    private StringBuffer readStream(InputStream data) throws IOException {
        if (data == null) {
            return null;
        }
        // Uses the platform default charset; lines are rejoined with a newline, so the result ends
        // in one whenever any line was read.
        BufferedReader reader = new BufferedReader(new InputStreamReader(data));
        String line = "";
        StringBuffer buf = new StringBuffer();
        while ((line = reader.readLine()) != null) {
            buf.append(line).append("\n");
        }
        data.close();

        return buf;
    }

}
