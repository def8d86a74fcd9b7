package com.mobile.game.init;

public class Logger {
	private static int level;

	public static void setLevel(int level) {
		Logger.level = level;
	}
}
