package com.mobile.game.init;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CoreManager {
	private Context context;
	//单例模式，反射程序可以进行攻击
	private static CoreManager INSTANCE = new CoreManager();
	public static Boolean enabled = true;
	public static synchronized CoreManager getInstance() {
		return INSTANCE;
	}
	private CoreManager(){
		
	}
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			if (enabled) {
				Logger.setLevel(-1);
			}
			this.context.registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
	}
}
