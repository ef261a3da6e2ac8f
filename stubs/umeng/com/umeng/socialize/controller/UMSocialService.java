// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	public static final int SUCCESS = 200;
	public static final int ERROR = -1;

	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);

	// Keeps the content for the platform it is meant for.
	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	// Hands the platform's content to its registered handler; with no handler or no content
	// nothing is sent and the listeners complete with ERROR.
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		config.listeners.add(listener);
		for (SnsPostListener l : new ArrayList<>(config.listeners)) {
			l.onStart();
		}
		UMWXHandler handler = UMWXHandler.getHandler(platform);
		BaseShareContent content = contents.get(platform);
		int code = ERROR;
		if (handler != null && content != null) {
			handler.share(context, content);
			code = SUCCESS;
		}
		for (SnsPostListener l : new ArrayList<>(config.listeners)) {
			l.onComplete(platform, code, entity);
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
