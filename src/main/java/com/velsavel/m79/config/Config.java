package com.velsavel.m79.config;

import android.os.Environment;

import com.velsavel.m79.util.ThreadPool;

public class Config {
	// 服务器地址, a setting: a run or a test points it at another server.
	public static String SERVER_URL = "http://wap.app.example/";
	public static final String SYS_ANDROID_VERSION = "sys/androidVersion";// 检测软件版本
	public static final String GET_START_URL = "home/startPic";// 启动图片列表
	public static final String SUCCESS = "200";

	// 缓存目录
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/m79/";
	public static final String ALBUM_PATH_TEMP = ROOT_PATH + "temp/";
	public static final String ALBUM_PATH = ROOT_PATH + "album/";
	public static final String DATA_PATH = ROOT_PATH + "data/";
	public static final String HOME_START_PIC = "home_start_pic";
	public static final String HOME_VERSION_FILE = "home_version";

	public static final ThreadPool threadPoolImg = new ThreadPool(3);

	// No real WeChat app id and secret are known: placeholders.
	public static final String wxAppId = "wx-app-id-placeholder";
	public static final String wxAppSecret = "wx-app-secret-placeholder";
}
