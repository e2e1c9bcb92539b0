/*
 * Checks the device actions of DatabasePluginHandler and the GetApplicationVersion plugin against
 * Robolectric's shadows. For each call it checks the answer string and its side effect: the file
 * copied, the activity started, the line written or the hit logged.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The device jobs: device id, PDF, home, log and analytics calls, and the app version. */
public class DeviceTest extends HostTestCase {

	@Test
	public void answersTheAndroidId() throws Exception {
		// Robolectric lets the test set ANDROID_ID, so the answer can be compared with a known
		// value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d6c5b4a3921");
		assertEquals("9f8e7d6c5b4a3921", call(DB, "get_deviceid").text());
	}

	@Test
	public void copiesThePdfAssetAndOpensAViewer() throws Exception {
		assertEquals("Success", call(DB, "openPDF", "guide.pdf").text());
		File copy = new File(Environment.getExternalStorageDirectory(), "guide.pdf");
		// Checking the %PDF- header shows the asset's bytes were copied, not just that an empty
		// file was created.
		assertTrue(new String(Files.readAllBytes(copy.toPath()), "US-ASCII").startsWith("%PDF-"));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The viewer intent points at the copy in external storage, not at the asset.
		assertEquals(copy.getAbsolutePath(), viewer.getData().getPath());
	}

	@Test
	public void answersNoViewerUntilOneIsThere() throws Exception {
		// With checkActivities on, starting an activity fails when nothing resolves the intent.
		// openPDF then answers "", and "Success" again once the check is off.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals("", call(DB, "openPDF", "guide.pdf").text());
		shadowOf(activity.getApplication()).checkActivities(false);
		assertEquals("Success", call(DB, "openPDF", "guide.pdf").text());
	}

	@Test
	public void refusesAPdfNameOutsideExternalStorage() throws Exception {
		assertEquals("", call(DB, "openPDF", "../x.pdf").text());
		// Running the main looper first means any work the call posted has finished before the
		// test checks that no file and no viewer appeared.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "x.pdf").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void goesHome() throws Exception {
		assertEquals(PluginResult.Status.OK.ordinal(), call(DB, "goHome").result().getStatus());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void appendsLogLines() throws Exception {
		// The log goes to sdcard/log.txt relative to the working directory. The test creates the
		// folder and removes both afterwards, so runs don't leak into each other.
		File sdcard = new File("sdcard");
		File log = new File(sdcard, "log.txt");
		sdcard.mkdirs();
		try {
			assertEquals("true", call(DB, "logs", "opened catalogue").text());
			assertEquals("true", call(DB, "logs", "sent REQ42").text());
			// Each call appends one line, in call order.
			assertEquals(List.of("opened catalogue", "sent REQ42"), Files.readAllLines(log.toPath()));
		} finally {
			log.delete();
			sdcard.delete();
		}
	}

	@Test
	public void tracksAnEvent() throws Exception {
		assertEquals("Ok", call(DB, "TrackEvent", "Catalog", "open", "VPN token").text());
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("EasyTracker");
		// Only the newest hit under the EasyTracker tag is read, so hits logged by earlier calls
		// don't matter.
		String hit = hits.get(hits.size() - 1).msg;
		assertTrue(hit, hit.contains("Catalog") && hit.contains("open") && hit.contains("VPN token"));
	}

	@Test
	public void answersTheManifestVersionName() throws Exception {
		// The answer is the versionName from the manifest.
		assertEquals("1.0.0", call("GetApplicationVersion", "application_version").text());
	}
}
