/*
 * Presents the start screen. One button opens the fingerprint screen with back allowed and waits
 * for its result, a second opens settings, and a third opens more apps and clears its new-item
 * flag. Delayed messages to a weakly held handler start promotion and stats reporting shortly
 * after creation, and a successful scan result shows the rating prompt.
 */
package com.mobile.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dralavel.splash.PromoteManager;
import com.dralavel.sdk.stats.StatsReporter;
import com.mobile.game.foru.R;
import com.mobile.game.foru.RateHelper;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity
{
    private final UiHandler handler = new UiHandler(this);

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep a finished activity
     * alive. Messages that arrive after it is collected are dropped.
     */
    private static class UiHandler extends Handler
    {
        private final WeakReference<MainActivity> activityRef;

        public UiHandler(MainActivity activity)
        {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MainActivity activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what)
            {
                // Each SDK call is wrapped so a failure there cannot crash the UI thread.
                case 0xf1:
                    try
                    {
                        PromoteManager.getInstance().start(activity.getApplicationContext());
                    }
                    catch (Exception ignored)
                    {
                    }
                    break;

                case 0xf2:
                    try
                    {
                        StatsReporter.report(activity.getApplicationContext());
                    }
                    catch (Exception ignored)
                    {
                    }
                    break;

                case 0xf5:
                    // msg.obj must hold a Boolean or the cast fails; it chooses between
                    // showRateOnce and showRateDialog.
                    boolean once = (Boolean) msg.obj;
                    if (once)
                        RateHelper.showRateOnce(activity);
                    else
                        RateHelper.showRateDialog(activity);
                    break;

                case 0xf6:
                    RateHelper.openHotApps(activity);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        findViewById(R.id.btnPreview).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(MainActivity.this, FingerPrintPreviewActivity.class);
                // false lets the user leave with back and open settings from the LED.
                i.putExtra("forbiddenback", false);
                startActivityForResult(i, 1);
            }
        });

        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        Button btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RateHelper.openHotApps(MainActivity.this);
                PromoteManager.getInstance().markTopappRead(MainActivity.this);
                ((Button) view).setCompoundDrawables(null, null, null, null);
            }
        });

        if (PromoteManager.getInstance().hasNewTopapp(this))
        {
            // setCompoundDrawables uses the drawable's bounds as given, so they must be set first.
            Drawable top = getResources().getDrawable(R.drawable.new_topapp_flag);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            btnMore.setCompoundDrawables(null, null, top, null);
        }

        // Promotion starts after 2 s and stats after 3 s, both through the handler on the UI
        // thread.
        handler.sendMessageDelayed(handler.obtainMessage(0xf1), 2000);
        handler.sendMessageDelayed(handler.obtainMessage(0xf2), 3000);
        RateHelper.showRateOnce(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode 2 is set by FingerPrintPreviewActivity only on a successful scan.
        if (requestCode == 1 && resultCode == 2)
            RateHelper.showRateOnce(this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back does not finish this activity by default; what happens is
        // left to RateHelper.
        RateHelper.isRated(this);
    }
}
