/*
 * Checks that launching MainActivity loads the bundled start page into Cordova's web view, and
 * that three plugin service names resolve to their handler classes.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bribevex.myPlugin.CustomAndroidNotification;
import com.bribevex.myPlugin.DatabasePluginHandler;
import com.bribevex.myPlugin.GetApplicationVersion;

import org.junit.Test;

public class StartTest extends HostTestCase {

	@Test
	public void startsCordovaAndHandsOutThePlugins() {
		// launchUrl resolves to the index.html bundled in the app's assets.
		assertEquals("file:///android_asset/www/index.html",
				shadowOf((WebView) webView.getView()).getLastLoadedUrl());
		// Service names map to classes in another package.
		assertTrue(plugin(DB) instanceof DatabasePluginHandler);
		assertTrue(plugin("CustomAndroidNotification") instanceof CustomAndroidNotification);
		assertTrue(plugin("GetApplicationVersion") instanceof GetApplicationVersion);
	}
}
