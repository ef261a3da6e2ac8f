// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

// Hands shares to WeChat: to a friend, or with setToCircle(true) to Moments.
public class UMWXHandler {
	public static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final Map<SHARE_MEDIA, UMWXHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);

	private final String appId;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		handlers.put(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, this);
	}

	public static UMWXHandler getHandler(SHARE_MEDIA platform) {
		return handlers.get(platform);
	}

	// scene 0 is a chat with a friend, 1 is Moments.
	public void share(Context context, BaseShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIXIN_PACKAGE)
				.putExtra("appId", appId)
				.putExtra("scene", toCircle ? 1 : 0)
				.putExtra(Intent.EXTRA_TITLE, content.title)
				.putExtra(Intent.EXTRA_TEXT, content.text)
				.putExtra("url", content.targetUrl)
				.putExtra("image", content.image == null ? null : content.image.url);
		context.startActivity(intent);
	}
}
