/*
 * Defines action names and an extra key for debug broadcasts, along with a receiver whose handler
 * ignores every intent it gets.
 */
package com.norlerel.edison.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DbgBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "DbgBroadcastReceiver";
	public static final String ACTION_ROOT = "com.valsaro.uccapp.ROOT";
	public static final String ACTION_UNROOT = "com.valsaro.uccapp.UNROOT";
	/**
	 * Only a key name; nothing here reads or writes a value under it.
	 */
	public static final String KEY_SIMULATED_ROOTED_DEVICE = "simulated_rooted_device";
	public static final String ACTION_GET_CWL = "com.valsaro.uccapp.GET_CWL";
	public static final String ACTION_START_REG_SERVICE = "com.valsaro.uccapp.START_REG_SERVICE";
	public static final String ACTION_CRASH = "com.valsaro.uccapp.CRASH";
	public static final String ACTION_DESTROY_CONNECTION = "com.valsaro.uccapp.START_DESTROY_CONNECTION";
	public DbgBroadcastReceiver() {
	}

	/**
	 * The body is empty, so delivering any of the actions above has no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
