package com.dralavel.install;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PromoteService {

    public static String getCountry(Context context, boolean isLocal) {
        if (isLocal) {
            return Locale.getDefault().getCountry();
        }
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getSimCountryIso();
    }
}
