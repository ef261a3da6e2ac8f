/*
 * Static fields shared across the app: screen size, device id and key, and server and local
 * versions. getKey makes a name-based UUID from the ANDROID_ID, so the same id always gives the
 * same key.
 */
package com.velsavel.m79.config;

import java.util.UUID;

public class Env {
	public static int MOBILE_WIDTH_PIXEL;
	public static int MOBILE_HEIGHT_PIXEL;
	public static String MOBILE_ANDROID_ID;
	public static String MOBILE_KEY = "";
	public static String SYS_VERSION = "";// 服务器软件版本
	public static String HOME_VERSION = "";// 服务器启动图片版本
	public static String LOCAL_SYS_VERSION = "";
	public static String LOCAL_HOME_VERSION = "";

	// 设备号: made from the ANDROID_ID, empty when there is none.
	public static String getKey() {
		if (MOBILE_ANDROID_ID == null || MOBILE_ANDROID_ID.length() == 0) {
			return "";
		}
		return UUID.nameUUIDFromBytes(MOBILE_ANDROID_ID.getBytes()).toString();
	}
}
