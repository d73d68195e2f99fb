package com.seltenia.TinyFreekick.util;

import android.app.Activity;

/**
 * Keeps the running activity for the game's calls.
 */
public class Util {
	private static Activity activity;

	public static void newUtil(Activity pActivity) {
		activity = pActivity;
	}
}
