/*
 * Checks the version check that runs on launch against a local notice server; the app is 1.0.0. A
 * newer major or minor version must show the update dialog, while the same version, an unreadable
 * body or a refused connection must show none and only log.
 */
package com.seltenia.TinyFreekick;

import static com.seltenia.TinyFreekick.Launch.awaitLog;
import static com.seltenia.TinyFreekick.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import notice.NoticeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Read at class load, before NoticeServer.start overwrites notice.addr; it is put back after
	 * each launch.
	 */
	private static final String REFUSED = System.getProperty("notice.addr");

	/** Launches against a notice server answering body (none when null); the app is 1.0.0. */
	private static AlertDialog updateOffered(String body, String logged) throws Exception {
		// With no body, no server is started, so the request goes to the address held in REFUSED.
		HttpServer server = body == null ? null : NoticeServer.start(body);
		try {
			launch();
			// The logged text marks that the check has finished, whether it found a version or
			// failed.
			awaitLog(logged);
			return ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			if (server != null) {
				server.stop(0);
			}
			System.setProperty("notice.addr", REFUSED);
		}
	}

	@Test
	public void newerMajorOffersTheUpdate() throws Exception {
		assertEquals("The latest version has been updated. Please update~~!!", shadowOf(updateOffered("0<v>2.0.0</v>", "strMainVersion")).getMessage());
	}

	@Test
	public void newerMinorOffersTheUpdate() throws Exception {
		assertEquals("The latest version has been updated. Please update~~!!", shadowOf(updateOffered("0<v>1.1.0</v>", "strMainVersion")).getMessage());
	}

	@Test
	public void sameVersionOffersNone() throws Exception {
		assertNull(updateOffered("0<v>1.0.0</v>", "strMainVersion"));
	}

	@Test
	public void unreadableAnswerOrRefusedConnectionIsLoggedAndOffersNone() throws Exception {
		// With no version in the body, the test expects a NumberFormatException to be logged.
		assertNull(updateOffered("no version here", "NumberFormatException"));
		assertNull(updateOffered(null, "ConnectException"));
	}
}
