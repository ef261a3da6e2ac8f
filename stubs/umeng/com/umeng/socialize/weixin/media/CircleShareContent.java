// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

// 朋友圈
public class CircleShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.WEIXIN_CIRCLE;
	}

	public void setShareImage(UMImage image) {
		setShareMedia(image);
	}
}
