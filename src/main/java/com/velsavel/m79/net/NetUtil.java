/*
 * Wraps the system ConnectivityManager: checkNetwork is true only when an active network exists
 * and is connected, so having no active network counts as offline. Each getInstance call makes a
 * new wrapper.
 */
package com.velsavel.m79.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	private final ConnectivityManager manager;

	private NetUtil(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetUtil getInstance(Context context) {
		return new NetUtil(context);
	}

	public boolean checkNetwork() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
