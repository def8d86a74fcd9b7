/*
 * Builds an ad record from a JSON object by copying five string keys into package-private fields.
 */
package com.dralavel.splash;

import org.json.JSONObject;

public class ExitAd {

    String title;
    String description;
    String url;
    String pn;
    String base64Icon;

    public static ExitAd parseExitAd(JSONObject obj){
        if(obj != null){
            try{
                ExitAd ad = new ExitAd();
                ad.title = obj.getString("title");
                ad.description = obj.getString("des");
                ad.url = obj.getString("url");
                ad.pn = obj.getString("pn");
                ad.base64Icon = obj.getString("base64icon");
                return ad;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

}
