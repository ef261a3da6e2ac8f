/*
 * A Runnable that downloads the picture at the URL given to setUrl, which must be called before
 * run; any failure is printed and the task ends.
 */
package com.velsavel.m79.image;

import com.velsavel.m79.config.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// 下载图片: into Config.ALBUM_PATH_TEMP, then the whole file moves into the cache.
public class SaveImg implements Runnable {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		String name = ImageFileCache.getFileName(url);
		File temp = new File(Config.ALBUM_PATH_TEMP, name);
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The move happens only after the copy completes, so a failed download leaves the file
			// under the cache name that ImageFileCache reads untouched.
			Files.move(temp.toPath(), new File(Config.ALBUM_PATH, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
