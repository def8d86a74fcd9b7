/*
 * Parses the cached promotion JSON into a holder whose package-private fields PromoteManager reads
 * directly. Parsing is tolerant: each group of fields is read in its own try block, so a failure
 * leaves that group at its constructor defaults instead of discarding the whole item.
 */
package com.dralavel.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PromoteItem {

    int type;
    int topapp;
    String title;
    String body;
    String url;
    String pn;
    Bitmap icon;
    String image;

    ArrayList<ExitAd> exitAds;

    public PromoteItem(){
        type = -1;
        topapp = 0;
        title = "";
        body = "";
        url = "";
        pn = "";
        image = "";
        exitAds = new ArrayList<ExitAd>();
    }

    /**
     * Returns null for null or empty text, or when the top-level value is not a JSON object,
     * because the cast throws and is caught.
     */
    public static PromoteItem parseItem(String content) {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        PromoteItem item = new PromoteItem();
        JSONTokener parser = new JSONTokener(content);
        JSONObject obj = null;
        try {
            obj = (JSONObject) parser.nextValue();
        } catch (Exception e) {
            return null;
        }

        try{
            item.topapp = obj.getInt("topapp");
        }catch (Exception e){
            item.topapp = 0;
        }

        try {
            // optInt and optString do not throw on missing keys, and optString yields an empty
            // string. Base64 decoding can still throw on bad input, leaving icon null;
            // decodeByteArray gives null for bytes that are not an image.
            item.type = obj.optInt("type", item.type);
            item.title = obj.optString("title");
            item.body = obj.optString("body");
            item.url = obj.optString("url");
            item.pn = obj.optString("pn");
            item.image = obj.optString("image");
            String base64Icon = obj.optString("icon");
            if(!TextUtils.isEmpty(base64Icon)){
                byte[] iconData = Base64.decode(base64Icon, Base64.DEFAULT);
                item.icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            }
        }catch(Exception e){
        }

        try {
            // getJSONArray throws when exitads is absent, leaving the list empty; a non-object
            // element aborts the loop but keeps ads added before it.
            JSONArray array = obj.getJSONArray("exitads");
            if (array != null) {
                int num = array.length();
                for (int i = 0; i < num; ++i) {
                    JSONObject ads = (JSONObject) array.get(i);
                    ExitAd ad = ExitAd.parseExitAd(ads);
                    if (ad != null) {
                        item.exitAds.add(ad);
                    }
                }
            }
        }catch(Exception e){

        }
        return item;

    }

}
