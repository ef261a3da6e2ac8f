/*
 * Reads and writes small UTF-8 text records by name under Config.DATA_PATH. read turns any
 * IOException, such as a missing file, into "", and save creates the folder first and then
 * overwrites the file.
 */
package com.velsavel.m79.image;

import com.velsavel.m79.config.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// 数据目录下的小文本记录
public class FileService {

	// A missing record reads as "".
	public String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(Config.DATA_PATH, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public void save(String name, String text) throws IOException {
		File file = new File(Config.DATA_PATH, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
