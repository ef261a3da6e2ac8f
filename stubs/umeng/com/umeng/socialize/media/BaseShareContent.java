// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

// What one platform shares: text, title, link and image.
public abstract class BaseShareContent {
	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}
}
