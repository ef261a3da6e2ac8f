package com.velsavel.m79.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 图片下载线程池
public class ThreadPool {
	private final ExecutorService executor;

	public ThreadPool(int threads) {
		executor = Executors.newFixedThreadPool(threads);
	}

	// The tag names the group a task belongs to; all groups share the pool.
	public void execute(Runnable task, String tag) {
		executor.execute(task);
	}
}
