/*
 * Robolectric tests of the share screen. Each builds it from an intent with url, title, desc and
 * image extras, then checks the top image height, the intent each share button sends, the defaults
 * used when extras are missing, and each way the screen closes.
 */
package com.velsavel.m79.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.velsavel.m79.config.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {

	private MyShareActivity open(Intent intent) {
		return Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
	}

	private Intent share() {
		return new Intent().putExtra("url", "http://x/item").putExtra("title", "T")
				.putExtra("desc", "D").putExtra("image", "http://x/i.png");
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void topImageTakesScreenHeightLess220dp() {
		// Env is static and is read when the screen is created, so the height must be set before
		// open.
		Env.MOBILE_HEIGHT_PIXEL = 1920;
		MyShareActivity activity = open(share());
		assertEquals(1260, activity.findViewById(R.id.sharetop).getLayoutParams().height);
	}

	@Test
	public void weixinSharesToFriendsAndWeixinquanToMoments() {
		// The button index equals the scene value expected in the sent intent: 0 for the first
		// button, 1 for the second.
		int[] buttons = { R.id.weixin, R.id.weixinquan };
		for (int scene = 0; scene < 2; scene++) {
			MyShareActivity activity = open(share());
			activity.findViewById(buttons[scene]).performClick();
			Intent sent = shadowOf(activity).getNextStartedActivity();
			// The sent intent must target this package name and carry the extras under these keys.
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals(scene, sent.getIntExtra("scene", -1));
			assertEquals("T", sent.getStringExtra(Intent.EXTRA_TITLE));
			assertEquals("D", sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("http://x/item", sent.getStringExtra("url"));
			assertEquals("http://x/i.png", sent.getStringExtra("image"));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void missingExtrasGetDefaults() {
		// With an empty intent, the title and image fall back to fixed values, desc becomes "",
		// and url stays null.
		MyShareActivity activity = open(new Intent());
		activity.findViewById(R.id.weixin).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("精选推荐", sent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://wap.app.example/resource/images/logo70.png", sent.getStringExtra("image"));
		assertNull(sent.getStringExtra("url"));
	}

	@Test
	public void cancelTopImageAndBackClose() {
		// The cancel button and the top image both close the screen without starting anything.
		for (int id : new int[] { R.id.quxiao, R.id.sharetop }) {
			MyShareActivity activity = open(share());
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		MyShareActivity activity = open(share());
		// The back key closes the screen with RESULT_OK and an empty loginurl extra.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("loginurl"));
	}
}
