/*
 * Home screen activity: on creation it only shows the home layout.
 */
package com.velsavel.m79.activity;

import android.app.Activity;
import android.os.Bundle;

// 首页
public class HomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	}
}
