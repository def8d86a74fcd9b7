package com.mobile.game.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.game.activity.FingerPrintActivity;

public class ScreenOffReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent lock = new Intent(context, FingerPrintActivity.class);
		lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(lock);
	}
}
