/*
 * Cordova plugin that answers "application_version" with the app's versionName, read from its own
 * package info; any other action is handed to the base class.
 */
package com.bribevex.myPlugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class GetApplicationVersion extends CordovaPlugin {

	public static final String App_Version = "application_version";

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		

		// The result is sent here; other actions get the base class's flag.
		if (action.equals(App_Version)) {
			String version = appVersion();
			PluginResult pr = new PluginResult(PluginResult.Status.OK,version);
			callbackContext.sendPluginResult(pr);
			return true;
		}

		return super.execute(action, args, callbackContext);
	}

	public String appVersion() {
		String versionName = "";
		try {
			// ---get the package info--- 
			PackageManager pm = cordova.getActivity().getPackageManager();  
			// Flags 0 request only basic package info. A NameNotFoundException leaves the result
			// as an empty string, which is still sent as an OK result.
			PackageInfo pi = pm.getPackageInfo(cordova.getActivity().getPackageName(), 0);  
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		
		return versionName;
	}

}
