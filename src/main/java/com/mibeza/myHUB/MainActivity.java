package com.mibeza.myHUB;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's one activity: starts Cordova, which loads the web layer and hands out the plugins
 * named in res/xml/config.xml.
 */
public class MainActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}
}
