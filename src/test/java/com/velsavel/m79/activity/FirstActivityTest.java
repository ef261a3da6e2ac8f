/*
 * Robolectric tests of the launch screen against a local HTTP server whose state each test writes
 * into a temporary folder. setUp points Config.SERVER_URL at that server, wipes the cache root,
 * and sets a fixed ANDROID_ID. The launch helper builds the activity through its lifecycle, while
 * awaitTasks and await drain background work and the main looper before the checks run. The tests
 * cover version fetching, the picture cache and which picture shows, Env and folder setup, no
 * network, failure statuses, the timed move to the home screen, double-back exit, and the crash
 * handler.
 */
package com.velsavel.m79.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;

import appserver.AppServer;
import com.velsavel.m79.config.Config;
import com.velsavel.m79.config.Env;
import com.velsavel.m79.image.FileService;
import com.velsavel.m79.image.ImageFileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real bitmap encoding and decoding, which png and shownColour need to
 * compare pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstActivityTest {
	/**
	 * The colour shownColour returns when the activity shows its bundled picture; the served
	 * pictures use other colours, so a cached picture can be told apart from the bundled one.
	 */
	private static final int BUNDLED = Color.rgb(0x1e, 0x5a, 0xb4);
	private final FileService files = new FileService();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Temporary folder with the server's server.properties and picture files; serve rewrites it,
	 * and the server rereads it on every request.
	 */
	private File state;
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		state = Files.createTempDirectory("server").toFile();
		// Port 0 lets the server take a free port, so each test gets its own.
		server = new AppServer(state, 0);
		// SERVER_URL is static, so it must point at this test's server before any launch.
		Config.SERVER_URL = server.url();
		// Gives tests that never call serve a valid state with a home version and no pictures.
		serve("7");
		// Removes records and pictures left by earlier tests, which would otherwise change what a
		// launch shows.
		deleteAll(new File(Config.ROOT_PATH));
		// The Env fields are static and survive between tests, so they are reset here and the
		// checks see only this test's launches.
		Env.SYS_VERSION = Env.HOME_VERSION = Env.LOCAL_SYS_VERSION = Env.LOCAL_HOME_VERSION = "";
		// Gives the launch a device id to build its key from; the failure-status test overrides
		// this with null.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void tearDown() throws Exception {
		// Lets queued launch tasks finish before the server they talk to stops.
		awaitTasks();
		server.stop();
	}

	@Test
	public void launchFetchesVersionsCachesPicturesAndNextLaunchShowsTheLast() throws Exception {
		serve("7", "a.png", Color.GREEN, "b.png", Color.MAGENTA);
		launch();
		awaitTasks();
		// b is the last picture in the served list.
		String b = server.url() + "pic/b.png";
		// Picture downloads are not covered by awaitTasks, so this polls until both files sit
		// under their cache names.
		await(() -> cached(server.url() + "pic/a.png").exists() && cached(b).exists());
		// "1.1" and "7" come from the server.properties that serve wrote.
		assertEquals("1.1", Env.SYS_VERSION);
		assertEquals("7", Env.HOME_VERSION);
		assertEquals("1.0", Env.LOCAL_SYS_VERSION);
		assertEquals("7", files.read(Config.HOME_VERSION_FILE));
		// The saved record keeps the last picture of the list, b.
		assertEquals(b, new JSONObject(files.read(Config.HOME_START_PIC)).getString("pic"));
		// The second launch shows b's magenta, read from the cache the first launch filled.
		assertEquals(Color.MAGENTA, shownColour(launch()));
	}

	@Test
	public void expiredOrMalformedSxTimeOrMissingPictureShowsBundledPicture() throws Exception {
		// With no network the launch fetches nothing, so only the prepared record and cache decide
		// which picture shows.
		noNetwork();
		String pic = server.url() + "pic/a.png";
		cached(pic).getParentFile().mkdirs();
		png(cached(pic), Color.GREEN);
		// A past expiry time and an unparsable one must both fall back to the bundled picture,
		// even though the cached green file exists.
		for (String sxTime : new String[] { "2001-01-01 00:00:00", "next year" }) {
			files.save(Config.HOME_START_PIC, "{\"pic\":\"" + pic + "\",\"sx_time\":\"" + sxTime + "\"}");
			assertEquals(BUNDLED, shownColour(launch()));
		}
		// The extra "x" points the record at a URL that has no cached file, so even a future
		// expiry shows the bundled picture.
		files.save(Config.HOME_START_PIC, "{\"pic\":\"" + pic + "x\",\"sx_time\":\"2099-01-01 00:00:00\"}");
		assertEquals(BUNDLED, shownColour(launch()));
	}

	@Test
	public void launchSetsUpEnvAndCacheFolders() {
		FirstActivity activity = launch();
		assertEquals("device-1", Env.MOBILE_ANDROID_ID);
		assertFalse(Env.MOBILE_KEY.isEmpty());
		// Compares against the display metrics height for this Robolectric configuration rather
		// than a fixed number.
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, Env.MOBILE_HEIGHT_PIXEL);
		assertTrue(Env.MOBILE_WIDTH_PIXEL > 0);
		for (String path : new String[] { Config.ALBUM_PATH_TEMP, Config.ALBUM_PATH, Config.DATA_PATH }) {
			assertTrue(path, new File(path).isDirectory());
		}
		// The launch must install the singleton as the default handler.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void withoutNetworkShowsToastAndAsksNothing() throws Exception {
		noNetwork();
		launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("找不到网络了", ShadowToast.getTextOfLatestToast());
		// No network means no request reaches the server at all.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void failureStatusKeepsVersionsAndLogsStatusText() throws Exception {
		serve("7", "a.png", Color.GREEN);
		// With no ANDROID_ID the request is expected to carry an empty key; the server's key=[^&]+
		// pattern rejects "key=" with status 401.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		launch();
		awaitTasks();
		assertEquals("", Env.SYS_VERSION);
		assertEquals("", Env.HOME_VERSION);
		assertEquals(1, server.requests.size());
		// The 401 answer is expected in the log under its status text, and the versions stay at
		// their "" reset values.
		assertTrue(ShadowLog.getLogsForTag("post return").stream().anyMatch(l -> l.msg.equals("缺少设备号")));
	}

	@Test
	public void sameHomeVersionAsksNoPictureList() throws Exception {
		serve("7", "a.png", Color.GREEN);
		// The local home version equals the server's "7", so only the version request is made.
		files.save(Config.HOME_VERSION_FILE, "7");
		launch();
		awaitTasks();
		assertEquals("7", Env.HOME_VERSION);
		assertEquals(1, server.requests.size());
		// No record was saved, so FileService.read returns "" for the missing file.
		assertEquals("", files.read(Config.HOME_START_PIC));
	}

	@Test
	public void homeOpensAfterThreeSeconds() throws Exception {
		FirstActivity activity = launch();
		// At two seconds the home screen must not have started yet.
		Thread.sleep(2000);
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// Polls up to about ten seconds until the activity finishes.
		await(activity::isFinishing);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		FirstActivity activity = launch();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms is just past the two-second window, so the next back press counts as a first
		// press again.
		Thread.sleep(2100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(activity.isFinishing());
		// This press falls within two seconds of the previous one and finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The singleton may already be the default from earlier launches; replacing it first makes
		// init record this lambda as the handler to pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			launch();
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			// The uncaught handler runs on the dying thread, so join returns only after the log is
			// written and the exception has been passed on.
			thread.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("boom", handedOn[0].getMessage());
		// The handler names its log crash-<milliseconds>.log under DATA_PATH.
		File[] logs = new File(Config.DATA_PATH).listFiles((d, n) -> n.startsWith("crash-"));
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));
	}

	private void noNetwork() {
		// A null active network makes NetUtil.checkNetwork return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private FirstActivity launch() {
		// setup takes the activity through create, start and resume and makes it visible before
		// the test touches it.
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	// Waits for VersionTask and then the setStartPicTask that its onPostExecute starts: both run
	// on AsyncTask's serial executor, and each posts its onPostExecute before it ends there.
	private void awaitTasks() throws Exception {
		for (int task = 0; task < 2; task++) {
			// marker.get blocks until every task queued before the marker has run; idle then runs
			// the onPostExecute callbacks they posted.
			FutureTask<Void> marker = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 polls of 50 ms, about ten seconds, idling the main looper each time so posted
		// callbacks run; the final assert fails the test if the condition is still false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	// Writes the server's state: its home version and start pictures, each a name and a colour.
	private void serve(String homeVersion, Object... pictures) throws Exception {
		// For example, serve("7", "a.png", GREEN) writes sys_version=1.1, home_version=7,
		// pictures=a.png, and a.png=2099-12-31 23:59:59, plus a green a.png. The trailing comma is
		// harmless because the server skips blank names.
		String props = "sys_version=1.1\nhome_version=" + homeVersion + "\npictures=";
		// The pictures argument must alternate a String name and an Integer colour; an odd count
		// fails on pictures[i + 1].
		for (int i = 0; i < pictures.length; i += 2) {
			props += pictures[i] + ",";
			png(new File(state, (String) pictures[i]), (Integer) pictures[i + 1]);
		}
		for (int i = 0; i < pictures.length; i += 2) {
			props += "\n" + pictures[i] + "=2099-12-31 23:59:59";
		}
		Files.write(new File(state, "server.properties").toPath(), props.getBytes());
	}

	private static void png(File file, int colour) throws Exception {
		// A solid 8x8 bitmap, so pixel (0,0) carries the colour.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static File cached(String url) {
		// Uses ImageFileCache's naming so the path matches where the app stores a URL's picture.
		return new File(Config.ALBUM_PATH, ImageFileCache.getFileName(url));
	}

	private static int shownColour(FirstActivity activity) {
		ImageView first = activity.findViewById(R.id.first);
		// The cast expects a BitmapDrawable; the top-left pixel identifies which picture is shown.
		return ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void deleteAll(File file) {
		// listFiles returns null for plain files and missing paths, which ends the recursion;
		// children go first because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
