/*
 * Small helpers: fixed texts for known server status codes, with other codes returned unchanged;
 * the app's versionName, or "" when the lookup fails; and rounded dp-to-px conversion.
 */
package com.velsavel.m79.util;

import android.content.Context;

import com.velsavel.m79.config.Config;

public class Utils {
	public static String getStatusStr(String status) {
		switch (status) {
		case Config.SUCCESS:
			return "成功";
		case "401":
			return "缺少设备号";
		case "404":
			return "未知请求";
		default:
			return status;
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds the result, for example 10 dp at density 1.5 gives
		// (int) 15.5 = 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
