/*
 * Runs the launch screen twice against a local HTTP server that serves the sample folder. For each
 * launch it prints whether the bundled or a cached picture showed, the requests the server got,
 * the Env versions, and what the cache holds, and it saves screenshots of the launch and home
 * screens under target/. The cache is not wiped first, so the first launch shows whatever an
 * earlier run left, and the second launch shows what the first one cached.
 */
package com.velsavel.m79.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import appserver.AppServer;
import com.velsavel.m79.config.Config;
import com.velsavel.m79.config.Env;
import com.velsavel.m79.image.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The start (see README): runs the app in Robolectric against the server stand-in, launching it twice.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The relative folder resolves against the working directory; port 0 takes a free port.
		AppServer server = new AppServer(new File("stubs/server/sample"), 0);
		Config.SERVER_URL = server.url();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "start-device");
		for (int run = 1; run <= 2; run++) {
			FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
			ImageView picture = first.findViewById(R.id.first);
			// Pixel (0,0) of the bundled resource; a different pixel in the shown picture means a
			// cached picture is on screen.
			int bundled = BitmapFactory.decodeResource(first.getResources(), R.drawable.first).getPixel(0, 0);
			boolean cached = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) != bundled;
			System.out.println("launch " + run + ": FirstActivity shows the " + (cached ? "cached start" : "bundled") + " picture");
			screenshot(first, "target/start-" + run + ".png");
			// Polls up to about five seconds until the activity finishes and starts the home
			// screen.
			for (int i = 0; i < 100 && !first.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// Gives background work another half second before the printout reads the server
			// requests and the cache.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			FileService files = new FileService();
			System.out.println("  fetched: " + server.requests);
			System.out.println("  Env: sys_version=" + Env.SYS_VERSION + " home_version=" + Env.HOME_VERSION
					+ " local version=" + Env.LOCAL_SYS_VERSION);
			System.out.println("  cached under " + Config.ROOT_PATH + ": record " + files.read(Config.HOME_START_PIC)
					+ ", home version " + files.read(Config.HOME_VERSION_FILE)
					+ ", pictures " + Arrays.toString(new File(Config.ALBUM_PATH).list()));
			// Clears the list so the second launch prints only its own requests.
			server.requests.clear();
			// Builds the home screen from the intent the launch screen started, so its screenshot
			// shows what the user would see next.
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
					shadowOf(first).getNextStartedActivity()).setup().get();
			System.out.println("  after 3 s: FirstActivity finishing=" + first.isFinishing() + ", open: "
					+ home.getClass().getSimpleName() + " showing " + home.getTitle());
			screenshot(home, "target/home-" + run + ".png");
		}
		server.stop();
	}

	private static void screenshot(Activity activity, String path) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
