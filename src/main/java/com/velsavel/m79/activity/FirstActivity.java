/*
 * Splash screen that shows a start picture, records device facts into Env, and opens HomeActivity
 * after three seconds. onCreate shows the cached picture or the bundled one, stores screen size,
 * ANDROID_ID and key in Env, and creates the cache directories. When the network is up,
 * VersionTask fetches server versions and then starts setStartPicTask. setStartPicTask compares
 * the cached home version with the server's, and on a change rewrites the picture record and
 * queues downloads. Both tasks run one after the other on the shared mPost and mResult fields, and
 * hand versions to each other through static Env fields.
 */
package com.velsavel.m79.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.velsavel.m79.config.Config;
import com.velsavel.m79.config.Env;
import com.velsavel.m79.image.FileService;
import com.velsavel.m79.image.ImageFileCache;
import com.velsavel.m79.image.SaveImg;
import com.velsavel.m79.net.NetUtil;
import com.velsavel.m79.net.post;
import com.velsavel.m79.util.DateUtil;
import com.velsavel.m79.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstActivity extends Activity {
	private ImageView first;
	private long mExitTime;
	private Timer timer;
	private static String TAG = "FirstActivity";

	private String mResult = "";
	private post mPost;
	private ImageFileCache fileCache = new ImageFileCache();
	private FileService mFileService = new FileService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		first = findViewById(R.id.first);// / 启动页面
		// 全局捕获异常处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// Runs before the version tasks, so it can only show a picture downloaded on an earlier
		// launch.
		initView();// 初始化默认图片

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Env.MOBILE_WIDTH_PIXEL = dm.widthPixels;
		Env.MOBILE_HEIGHT_PIXEL = dm.heightPixels;

		getANDROID_ID();
		mkdirs();// 创建必要的缓存目录
		// Env.getKey is called only after the screen size and ANDROID_ID have been stored in Env.
		Env.MOBILE_KEY = Env.getKey();
		
		// Without a network neither task runs, so Env.HOME_VERSION stays as it was and the picture
		// record is not refreshed this launch.
		if(NetUtil.getInstance(this).checkNetwork()){
			new VersionTask().execute();// ///// 获取app version
		}else{
			Toast.makeText(this, "找不到网络了", Toast.LENGTH_SHORT).show();
		}
		
		// 3秒后跳转首页
		final Intent it = new Intent(FirstActivity.this, HomeActivity.class);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				startActivity(it);
				finish();
			}
		};
		// The home screen opens 3000 ms after onCreate, whether or not the version and picture
		// tasks have finished. The TimerTask runs on the Timer's own thread, which onDestroy ends.
		timer.schedule(task, 3000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	// / 初始化默认启动图片
	private void initView() {
		try {
			// 读取本地缓存信息
			String startinfo = mFileService.read(Config.HOME_START_PIC);// 读启动图片信息
			String startpic = "";// 图片文件名
			String pic_sx_time = "";// 时间
			Bitmap map = null;
			// The record holds a "pic" file name and an "sx_time" string, written by
			// setStartPicTask; the cached image is shown only when DateUtil.compareDate accepts
			// that time.
			if (startinfo != null && startinfo.length() > 0) {
				JSONObject dataJson = new JSONObject(startinfo);
				startpic = dataJson.getString("pic");
				pic_sx_time = dataJson.getString("sx_time");
				if (pic_sx_time != null && pic_sx_time.length() > 0) {
					if (DateUtil.compareDate(pic_sx_time)) {
						if (startpic != null && startpic.length() > 0) {
							// 获取图片
							map = fileCache.getImageFile(startpic);
							if(map != null)first.setImageBitmap(map);
						}
					}
				}
			}
			// Falls back to the bundled drawable when there is no record, a field is empty, the
			// date is rejected or the file is not in the cache; if a key is absent, getString
			// throws and the catch skips this line.
			if(map == null)first.setImageResource(R.drawable.first);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void mkdirs() {
		File album_path_temp = new File(Config.ALBUM_PATH_TEMP); // 图片temp路径
		if (!album_path_temp.exists()) {
			album_path_temp.mkdirs();
		}
		File album_path = new File(Config.ALBUM_PATH);
		if (!album_path.exists()) {
			album_path.mkdirs();
		}
		File data_path = new File(Config.DATA_PATH);
		if (!data_path.exists()) {
			data_path.mkdirs();
		}
	}

	private void getANDROID_ID() {
		Env.MOBILE_ANDROID_ID = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press only shows the toast; presses at 10000 ms
			// and 11500 ms differ by 1500, at most 2000, so the second one finishes.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();//将当前时间赋值给mExitTime
			} else {
				finish();// 退出程序
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// //// 检测软件版本
	private class VersionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The request carries three empty arrays and the version endpoint; doPostUrl is
				// called before doPost, whose string result is parsed here.
				mPost = new post(new String[] {}, new String[] {},
						new String[] {}, Config.SYS_ANDROID_VERSION);// 检测软件版本
				mPost.doPostUrl();
				mResult = mPost.doPost();
				if (mResult != null && mResult.length() > 0) {
					JSONObject dataJson = new JSONObject(mResult);
					String status = dataJson.getString("status");
					if (status != null && status.length() > 0) {
						// Only a status equal to Config.SUCCESS fills Env.SYS_VERSION and
						// Env.HOME_VERSION, which setStartPicTask reads next; other statuses are
						// only logged.
						if (status.equals(Config.SUCCESS)) {
							JSONObject data = dataJson.getJSONObject("data");
							Env.SYS_VERSION = data.getString("sys_version");
							Env.HOME_VERSION = data.getString("home_version");
						} else {
							Log.d("post return", Utils.getStatusStr(status));
						}
					} else {
						Log.d(TAG, "return status null");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String local_sys_version = Utils.getVersion(FirstActivity.this);
			if (local_sys_version != null && local_sys_version.length() > 0) {
				Env.LOCAL_SYS_VERSION = local_sys_version;// 获取当前软件版本信息
			}
			// Started from onPostExecute so the picture task runs after doInBackground has set
			// Env.HOME_VERSION.
			new setStartPicTask().execute();// ///// 检测首页大图片
		}
	}

	// ///////////保存首页大图片信息
	private class setStartPicTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			String local_home_version = mFileService
					.read(Config.HOME_VERSION_FILE);// 获取缓存的大图片版本号
			// An empty or missing cache file leaves Env.LOCAL_HOME_VERSION at its current value.
			if (local_home_version != null && local_home_version.length() > 0) {
				Env.LOCAL_HOME_VERSION = local_home_version;
			}
			// The picture list is fetched only when the server gave a version that differs from
			// the cached one; for example, cached "3" and server "4" fetch, while "4" and "4" do
			// nothing.
			if (Env.HOME_VERSION != null && Env.HOME_VERSION.length() > 0) {
				if (!Env.LOCAL_HOME_VERSION.equals(Env.HOME_VERSION)) {
					try {
						mPost = new post(new String[] {}, new String[] {},
								new String[] {}, Config.GET_START_URL);
						mPost.doPostUrl();
						mResult = mPost.doPost();
						JSONObject dataJson = new JSONObject(mResult);
						String status = dataJson.getString("status");
						String jsonstr = "{";
						if (status != null && status.length() > 0) {
							if (status.equals(Config.SUCCESS)) {
								JSONArray data = dataJson.getJSONArray("data");// 大图片地址
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);
									// With one entry this builds {"pic":"a.jpg","sx_time":"t"},
									// the form initView parses.
									jsonstr += (i > 0 ? "," : "") + "\"pic\":\"" + json.getString("pic") + "\"";
									jsonstr += ",\"sx_time\":\""
											+ json.getString("sx_time")
											+ "\"";
									
									SaveImg saveimg = new SaveImg();
									saveimg.setUrl(json.getString("pic"));
									// Downloads run on the shared image pool under the "startpic"
									// tag, so the record may be saved before the file exists;
									// until then initView finds no bitmap and uses the drawable.
									Config.threadPoolImg.execute(saveimg,"startpic");
								}
								jsonstr += "}";
								mFileService.save(Config.HOME_START_PIC, jsonstr);// 缓存启动图片信息
								// The local version is advanced only after the record is saved; a
								// failure above leaves it unchanged.
								Env.LOCAL_HOME_VERSION = Env.HOME_VERSION;
							} else {
								Log.d("post return", Utils.getStatusStr(status));
							}
						} else {
							Log.d(TAG, "return status null");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// This runs on the UI thread after doInBackground. The version saved is the one whose
				// record is cached, so after a failed fetch the next launch asks again.
				mFileService.save(Config.HOME_VERSION_FILE, Env.LOCAL_HOME_VERSION);// 缓存图片版本号
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
