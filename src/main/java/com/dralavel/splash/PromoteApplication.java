/*
 * Initializes the CoreManager singleton with the application context when the Application's
 * onCreate runs.
 */
package com.dralavel.splash;

import android.app.Application;

import com.mobile.game.init.CoreManager;

public class PromoteApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.getInstance().init(getApplicationContext());
    }


}
