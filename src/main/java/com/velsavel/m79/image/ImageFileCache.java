package com.velsavel.m79.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velsavel.m79.config.Config;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// 图片缓存: one file in Config.ALBUM_PATH per picture URL
public class ImageFileCache {

	public static String getFileName(String url) {
		return URLEncoder.encode(url, StandardCharsets.UTF_8);
	}

	// null when the picture is not cached
	public Bitmap getImageFile(String url) {
		return BitmapFactory.decodeFile(new File(Config.ALBUM_PATH, getFileName(url)).getPath());
	}
}
