package com.velsavel.m79.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsavel.m79.config.Config;
import com.velsavel.m79.config.Env;
import com.velsavel.m79.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Share screen that sends a link to WeChat friends or WeChat Moments through the Umeng social
 * service. onCreate reads url, title, desc and image from the launching intent and fills defaults
 * for the last three. It sizes the top image view from the screen height stored by the splash
 * screen, registers two WeChat handlers and sets the share content for each platform. Buttons then
 * call shareUrl, which posts the share and closes the screen when the post completes.
 */
public class MyShareActivity extends Activity {

	private boolean share = false;
	private String title = "";
	private String desc = "";
	private String image = "";
	private String url;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private ImageView sharetop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		sharetop = findViewById(R.id.sharetop);
		// The top view takes the screen height minus dip2px(220); with MOBILE_HEIGHT_PIXEL 1920
		// and dip2px returning 660, it is 1260 px tall.
		int layheight = Env.MOBILE_HEIGHT_PIXEL-Utils.dip2px(this,220);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, layheight);
		params.leftMargin = 0;
		sharetop.setLayoutParams(params);
		/// 读取分享参数
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		desc = getIntent().getStringExtra("desc");
		image = getIntent().getStringExtra("image");
		// url gets no default, so a missing extra reaches setTargetUrl as null.
		if (image == null || image.length() == 0) {
			image = "http://wap.app.example/resource/images/logo70.png";
		}
		if (title == null || title.length() == 0) {
			title = "精选推荐";
		}
		if (desc == null || desc.length() == 0) {
			desc = "";
		}
		configPlatforms();// 微信分享注册

		setShareContent();// 配置微信分享内容
	}

	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void closeClick(View v) {
		finish();
	}

	private void configPlatforms() {
		addWXPlatform();
	}

	private void addWXPlatform() {// 添加微信平台
		// Both handlers use the same app id and secret; only the second is switched to Moments
		// with setToCircle(true).
		UMWXHandler wxHandler = new UMWXHandler(this, Config.wxAppId,Config.wxAppSecret);
		wxHandler.addToSocialSDK();// 注册微信 start
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, Config.wxAppId, Config.wxAppSecret);
		wxCircleHandler.setToCircle(true);// 朋友圈
		wxCircleHandler.addToSocialSDK();
		// 注册微信 end
	}

	private void setShareContent() {
		UMImage urlImage = null;
		// After the defaults in onCreate, image is never empty here, so urlImage is always built.
		if (image != null && image.length() > 0) {
			urlImage = new UMImage(MyShareActivity.this, image);
		}
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(desc);// 描述
		weixinContent.setTitle(title);// 标题
		weixinContent.setTargetUrl(url);// 点击跳转地址
		weixinContent.setShareMedia(urlImage);// 小图标
		// The friend and Moments contents are set separately, and each one is used for its own
		// platform.
		mController.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(desc);// 描述
		circleMedia.setTitle(title);
		circleMedia.setShareImage(urlImage);// 图标
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Dispatches by the clicked view's id; the cancel button only closes the screen.
	 */
	public void shareUrl(View v) {
		switch (v.getId()) {
		case R.id.weixin:// weixin
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.weixinquan:// weixinquan
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.quxiao:// quxiao
			finish();
			break;

		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// onComplete closes the screen whatever eCode reports, so a failed share also ends here.
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				MyShareActivity.this.finish();
			}
		});
		// Called right after postShare returns.
		mController.getConfig().cleanListeners();
	}

	/////////////// 微信分享 end ///////////////////////

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	// 点返回键使用结束Activity并回传数据
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back replies RESULT_OK through an intent carrying an empty loginurl extra, then
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			Bundle b = new Bundle();
			b.putString("loginurl", "");
			intent.putExtras(b);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
