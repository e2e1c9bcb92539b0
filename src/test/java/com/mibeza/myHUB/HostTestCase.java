package com.mibeza.myHUB;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches MainActivity as the app starts and calls its plugins the way the web layer does:
 * through the PluginManager of its Cordova web view, with the arguments as a JSON array.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {

	static final String DB = "DatabasePluginHandler";

	protected MainActivity activity;
	protected CordovaWebView webView;
	protected PluginManager pluginManager;

	@Before
	public void startApp() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		webView = (CordovaWebView) appView.get(activity);
		pluginManager = webView.getPluginManager();
	}

	protected CordovaPlugin plugin(String service) {
		return pluginManager.getPlugin(service);
	}

	protected Answer call(String service, String action, Object... args) throws Exception {
		Answer answer = new Answer();
		plugin(service).execute(action, new JSONArray(Arrays.asList(args)).toString(), answer);
		return answer;
	}

	/** A CallbackContext that keeps the result it is sent. */
	protected static class Answer extends CallbackContext {
		private final CountDownLatch sent = new CountDownLatch(1);
		private volatile PluginResult result;

		Answer() {
			super("test", null);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			result = pluginResult;
			sent.countDown();
		}

		boolean wasSent() {
			return result != null;
		}

		/** Runs what the plugin posts to the UI thread while it waits. */
		PluginResult result() throws InterruptedException {
			for (int i = 0; i < 2000 && !sent.await(10, TimeUnit.MILLISECONDS); i++) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("no answer", wasSent());
			return result;
		}

		String text() throws InterruptedException {
			PluginResult r = result();
			return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
		}

		JSONObject json() throws Exception {
			return new JSONObject(result().getMessage());
		}
	}
}
