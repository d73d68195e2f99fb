package com.seltenia.TinyFreekick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.stream.Collectors;

import notice.NoticeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Robolectric launches the manifest's launcher activity with the native game
 * stand-in, while the notice server stand-in serves a newer version, and the app's log is printed.
 * Its name keeps it out of the test run; the tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		HttpServer server = NoticeServer.serveVersion("2.0.0");
		try {
			launch();
			awaitLog("strMainVersion");
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println(update == null ? "No update offered" : "Update offered: " + shadowOf(update).getMessage());
		} finally {
			server.stop(0);
		}
	}

	/** Starts the activity that the launcher's intent names, through onResume. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ten seconds for a log line holding text (the version check's worker), then idles. */
	static void awaitLog(String text) throws InterruptedException {
		for (int i = 0; ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(text)); i++) {
			if (i == 100) {
				throw new AssertionError("not logged: " + text);
			}
			Thread.sleep(100);
		}
		Thread.sleep(100);
		idle();
	}

	/** What the native game was told, in order. */
	static List<String> gameLog() {
		return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
