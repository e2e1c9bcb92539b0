/*
 * Serves a JavaScript front end through Cordova, backed by a local SQLite cache that holds a
 * three-level service and category catalog, per-category custom form fields, favourites, push
 * notifications with a badge count, notification preferences, open requests and per-table
 * timestamps. execute picks a branch by the action string; catalog branches run on Cordova's
 * thread pool and answer later, while the push, open-request, timestamp and Create_DB branches run
 * and answer on the calling thread. Every database method works through the shared db and
 * objDatabaseHandler fields, which only create_DB fills, so Create_DB has to come first. Replies
 * are either JSON objects with keys such as "Field" + index, or strings joined with markers such
 * as "|||", "@@@", "$$$", "##" and "###" that the front end must split the same way.
 */
package com.bribevex.myPlugin;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabasePluginHandler extends CordovaPlugin {

	private static final String TAG = "PdfViewerPlugin";
	
	/**
	 * Action names that the JavaScript side passes as the first argument to execute. execute
	 * compares them with equals, so each must match exactly, including case.
	 */
	public static final String GET_SERVICE_DATA = "get_Service_Data";
	public static final String GET_SECONDCATEGORY_DATA = "get_SecondCategory_Data";
	public static final String GET_THIRDCATEGORY_DATA = "get_ThirdCategory_Data";
	public static final String GET_THIRDCATEGORY_DATA2 = "get_ThirdCategory_Data2";
	public static final String GET_FORMCUSTOM_DATA = "get_FormCustom_Data";
	public static final String GET_UDID = "get_deviceid";
	public static final String GET_CATEGORY_INSTANCEID = "get_category_instanceID";
	public static final String GET_CATEGORY_INSTANCEIDNREQID = "get_category_instanceIDnReqID";
	public static final String GET_FULLCATELOG_DATA = "get_FullCatelog_Data";
	public static final String GET_CATEGORY_BY_INSTID = "Get_Category_By_InstID";
	public static final String GET_ALL_CATEGORY_ID = "Get_All_Category_ID";
	public static final String UPDATE_FAVOURITE = "update_favourite";
	public static final String GET_ALL_FAVOURITES = "get_all_favourites";
	public static final String INSERT_DATA_FOR_PN = "Insert_Data_For_PN";
	public static final String CREATE_DB = "Create_DB";
	public static final String UPDATE_BADGE_COUNT = "Update_Badge_Count";
	public static final String Get_PUSH_NOTIFICATIONS = "Get_Push_Notifications";
	public static final String Get_PUSH_NOTIFICATION_SETTINGS = "Get_Push_Notification_Settings";
	public static final String UPDATE_PUSH_NOTIFICATION_SETTINGS = "Update_Push_Notification_Settings";
	public static final String GET_ALL_OPEN_REQUESTS = "getAllOpenRequests";
	public static final String SET_NOTIFICATION_STATUS = "setNotificationStatus";
	public static final String CLEARALL_NOTIFICATION = "clearAll";
	public static final String FLUSHALLPUSHRELATEDDATA = "flush_All_Push_Related_Data";
	public static final String GET_ALL_OPEN_REQUESTS_SERIVICES = "getAllOpenRequestsServices";
	public static final String GET_TIMESTAMP = "get_Timestamp";
	public static final String GOHOME = "goHome";
	public static final String GETLOGS = "logs";
	/**
	 * Compared in create_DB with the "db_ver" preference. When they differ, HUB.db is deleted
	 * before it is opened, so raising DatabaseHandler.DATABASE_VERSION drops all cached data on
	 * the next Create_DB call.
	 */
	public static final int DATABASE_VERSION = DatabaseHandler.DATABASE_VERSION;
	
	/**
	 * Both fields are assigned only in create_DB, so Create_DB must run before any action that
	 * reads or writes the database.
	 */
	DatabaseHandler objDatabaseHandler;
	private SQLiteDatabase db;
	
	/**
	 * Holds the last timestamp parsed by initialDataEntry, initialServiceDataEntry or
	 * updateServiceDataEntry. Each call overwrites it. The value that matters is the copy written
	 * to TimestampTable through insertTimestamp.
	 */
	public String databaseTimestamp;
	/**
	 * openPDF resets this to true, and the UI-thread runnable sets it to false when the file is
	 * missing or no viewer takes the intent. openPDF then returns it.
	 */
	boolean pdfReaderAvailable = true;

	/**
	 * Each branch sends at most one PluginResult, and every reply status is OK, even when a step
	 * failed and the payload is null or empty. Branches that use cordova.getThreadPool() return
	 * true at once and reply from the worker thread. The other branches do their database work and
	 * reply before returning.
	 */
	@Override
	public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals(GET_SERVICE_DATA)) {
			// The service list from argument 0 is stored first, and then the Services table is
			// read back, so the reply reflects the data just written.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {

					JSONObject jsonData = null;
					try {
						jsonData = args.getJSONObject(0);
					} catch (JSONException e1) {
						// When argument 0 is not a JSON object, jsonData stays null and
						// getJsonData is still called. Its parse then throws, and the exception is
						// only printed.
						e1.printStackTrace();
					}
					getJsonData(callbackContext, jsonData);
					JSONObject fetchServices = null;
					try {
						// Any failure here leaves fetchServices null, and a null payload is still
						// sent with status OK.
						fetchServices = getAllServiceData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchServices);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
			
			
			
		} else if(action.equals(GETLOGS)){
			// Runs on the calling thread. appendLog returns true even when the write failed, so
			// the reply is always true.
			String text = args.getString(0);
			Boolean response = appendLog(text);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if (action.equals(GET_SECONDCATEGORY_DATA)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String jsonData = null;
					try {
						jsonData = args.getString(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Argument 1 is the raw category JSON text, and argument 0 is the first-level
					// name. Storing comes first, so that getAllSecondCategory reads the tree and
					// the "CategoryTable_" + parentID timestamp that were just written.
					getJsonCategoryData(callbackContext, jsonData, parentID);
					String fetchAllSecondCategory = getAllSecondCategory(parentID);
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchAllSecondCategory);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		} else if (action.equals(GET_THIRDCATEGORY_DATA)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Read only. Argument 0 is a second-level name, and the reply lists its
					// third-level names as "x|||y|||".
					String fetchAllThirdCategory = getAllThirdCategory(parentID);
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchAllThirdCategory);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}else if (action.equals(GET_THIRDCATEGORY_DATA2)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String hidID = null;
					try {
						hidID = args.getString(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Argument 1 is echoed at the front of the reply, so the caller can match the
					// reply to the element it was asked for.
					String fetchAllThirdCategory = getAllThirdCategory2(parentID,hidID);
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchAllThirdCategory);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		} else if (action.equals(GET_FORMCUSTOM_DATA)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {

					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String serviceName = null;
					try {
						serviceName = args.getString(1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String checkVal = null;
					try {
						checkVal = args.getString(2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					JSONObject fetchAllCustomData = null;
					try {
						// checkVal "No Value" makes getAllCustomData look the category up by its
						// second-level name rather than its third-level name.
						fetchAllCustomData = getAllCustomData(parentID, serviceName,
								checkVal);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchAllCustomData);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
			
		}
		
		else if (action.equals(GET_UDID)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// Replies with Settings.Secure.ANDROID_ID, which is per device. On later
					// Android versions it is also scoped to the app signing key.
					String deviceId = getDeviceUDID();
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							deviceId);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}

		else if (action.equals(GET_CATEGORY_INSTANCEID)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					JSONObject catIdObj = null;
					String catId = null;
					try {
						catIdObj = getCategoryId(parentID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// If no Category row has this category3, getCategoryId returns an empty
						// object. getString then throws, the exception is printed, and the reply
						// carries a null string.
						catId = catIdObj.getString("categoryId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, catId);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}
		else if (action.equals(GET_CATEGORY_INSTANCEIDNREQID)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String parentID = null;
					try {
						parentID = args.getString(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Argument 0 must have the form "category3###reqId", as getCategoryIdAndReqID
					// splits it on "###".
					String cst = getCategoryIdAndReqID(parentID);
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, cst);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}
		
		
		else if (action.equals(GET_ALL_CATEGORY_ID)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String catIds = getAllCategoryIds();
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, catIds);
					callbackContext.sendPluginResult(pluginResult);
				}
			});

		} else if (action.equals(GET_FULLCATELOG_DATA)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// Replies with every Category row, including inactive ones, each as
					// "c1|||c2|||c3$$$".
					String catIds = getAllCategories();
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, catIds);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}

		else if (action.equals(GET_CATEGORY_BY_INSTID)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String catIds = null;
					String instID = null;
					try {
						instID = args.getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					catIds = getCategoryByInstID(instID);
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, catIds);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}

		else if (action.equals("openPDF")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String url = null;
					try {
						url = args.getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// openPDF blocks this pool thread until the UI thread has tried to start a
					// viewer. The reply is "Success" when a viewer took the file and an empty
					// string otherwise.
					boolean isPDF = openPDF(url);
					String retStr = "";
					if (isPDF)
						retStr = "Success";
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status, retStr);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}

		else if (action.equals(UPDATE_FAVOURITE)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					String isFavorite = null;
					try {
						isFavorite = args.getString(0);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					// isFavorite must be a decimal integer string such as "1" or "0". Anything
					// else makes parseInt throw inside the runnable, and then no reply is sent.
					int favorite = Integer.parseInt(isFavorite);
					String catID = null;
					try {
						catID = args.getString(1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// The flag is written to the favorities column of the Category row whose
						// categoryId equals argument 1. Favourites are later read back only where
						// the value is exactly 1.
						updateFavorite(favorite, catID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							"Success");
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}

		else if (action.equals(GET_ALL_FAVOURITES)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					JSONObject fetchAllfavourites = null;
					try {
						// Replies with favourite third-level names grouped under their first-level
						// name, as built by getAllFavoritiesCategories.
						fetchAllfavourites = getAllFavoritiesCategories();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult.Status status = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(status,
							fetchAllfavourites);
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		}
		
		else if(action.equals(INSERT_DATA_FOR_PN)){
			// Runs on the calling thread. A JSONException from getJSONObject or put_Data_For_PN
			// leaves execute with that exception, and no PluginResult is sent here.
			JSONObject pushData = new JSONObject();
			pushData = args.getJSONObject(0);
			// The Badge table is emptied before put_Data_For_PN inserts its one new row. Because
			// get_BadgeCount concatenates every badgeCount row, this keeps that result to a single
			// count.
			db.execSQL("delete from Badge");
			Boolean response = put_Data_For_PN(pushData);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		else if(action.equals(CREATE_DB)){
			// Must be the first call after the plugin loads, and again after close, because every
			// other database branch uses db.
			Boolean response = create_DB();
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(UPDATE_BADGE_COUNT)){
			// Sets every Badge row's count to 0. Push notifications themselves are left as they
			// are.
			updateBadge();
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					"Success");
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(Get_PUSH_NOTIFICATIONS)){
			// If get_PushNotifications throws, the empty object created here is sent instead.
			JSONObject response = new JSONObject();
			try {
				response = get_PushNotifications();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(Get_PUSH_NOTIFICATION_SETTINGS)){
			// Falls back to an empty object when reading NotificationPreference fails.
			JSONObject response = new JSONObject();
			try {
				response = get_PushNotificationSettings();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(UPDATE_PUSH_NOTIFICATION_SETTINGS)){
			// Argument 0 is a notificationName such as "toBeApproved", and argument 1 is the new
			// status text. response starts as true, so a failed update still replies true.
			String settingName = args.getString(0);
			String settingValue = args.getString(1);
			Boolean response = true;
			try {
				response = set_PushNotificationSettings(settingName, settingValue);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					response);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(GET_ALL_OPEN_REQUESTS)){
			// Falls back to an empty object when reading OpenRequest fails.
			JSONObject requests = new JSONObject();
			try {
				requests = get_AllOpenRequests();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					requests);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(GET_ALL_OPEN_REQUESTS_SERIVICES)){
			
			Context contextException = cordova.getActivity().getApplicationContext();
			JSONArray response = new JSONArray();
			JSONObject requests = new JSONObject();
			// OpenRequest is emptied before the new array is stored, so afterwards the table
			// mirrors only this call's requests. A missing or empty array leaves the table empty.
			db.execSQL("delete from OpenRequest");
			try{
				// When argument 0 is not an array, the empty catch keeps the empty JSONArray, so
				// nothing is stored and the reply has empty category arrays.
				response = args.getJSONArray(0);
			}catch(Exception e){
				
			}
			// Store the open requests passed in as a JSON array, then read them back from the DB
			stroreOpenRequestsData(response);
			try {
				requests = get_AllOpenRequests();
			} catch (Exception e3) {
				// A failed read shows a long toast naming the call and the action. The reply is
				// still sent, with the empty requests object.
				Toast.makeText(contextException, "this.get_AllOpenRequests(); from:from:"+GET_ALL_OPEN_REQUESTS_SERIVICES, Toast.LENGTH_LONG).show();
			}
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					requests);
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(SET_NOTIFICATION_STATUS)){
			// Argument 0 is a notificationId, and the matching PushNotification row is deleted.
			int idval = args.getInt(0);
			setNotificationStatus(idval);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					"Success");
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(CLEARALL_NOTIFICATION)){
			clearAllNotificationStatus();
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					"Success");
			callbackContext.sendPluginResult(pluginResult);
		}
		
		else if(action.equals(FLUSHALLPUSHRELATEDDATA)){
			flushAllPushRelatedData();
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					"Success");
			callbackContext.sendPluginResult(pluginResult);
		}
		else if(action.equals(GET_TIMESTAMP)){
			// Argument 0 is the timestampfor key, such as "ServiceTable" or "CategoryTable_" + a
			// first-level name. When no row exists, the reply carries null.
			String timestampfor = args.getString(0);
			String timeStamp = getTimeStamp(timestampfor);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,
					timeStamp);
			callbackContext.sendPluginResult(pluginResult);
		}
		else if(action.equals(GOHOME)){
			// Starts the launcher with ACTION_MAIN and CATEGORY_HOME. If startActivity throws,
			// execute returns false without answering the callback, and Cordova reports that as a
			// failed call.
			boolean result = false;
			try{
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory( Intent.CATEGORY_HOME );
			cordova.getActivity().startActivity(homeIntent);
			}catch(Exception e){
				return result;
			}
			callbackContext.success();
			result = true;
			return result;
		}


		else if (action.equals("TrackEvent")) {
			// Arguments 0 to 2 become the event's category, action and label for Google Analytics.
			// The null fourth argument sends the event without a numeric value.
			EasyTracker easyTracker = EasyTracker.getInstance(cordova.getActivity().getApplicationContext());

			String actionName = args.getString(0);
			String eventname = args.getString(1);
			String buttonName = args.getString(2);
			easyTracker.send(MapBuilder.createEvent(actionName, // action name
					eventname, // event name
					buttonName, // event label
					null).build()

			);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult pluginResult = new PluginResult(status,"Ok");
			callbackContext.sendPluginResult(pluginResult);

		}

		// Actions that match no branch also reach this line, so they return true without any reply
		// being sent.
		return true;
	}
	
	/**
	 * Reads the secure settings value through the application context. It can return null on
	 * devices that have no such ID set.
	 */
	private String getDeviceUDID() {
		Context context = cordova.getActivity().getApplicationContext();
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}
	
	/**
	 * Chooses between initialServiceDataEntry and updateServiceDataEntry from what getAllServices
	 * reads out of the Category table. Both paths store the "datetimestamp" value under the
	 * "ServiceTable" key. JSON errors are only printed, so the caller still goes on to read the
	 * Services table.
	 */
	private void getJsonData(CallbackContext callbackContext, JSONObject responseData){
		try {
			String checkForData = getAllServices();
			if (checkForData == null || checkForData == "") {
				initialServiceDataEntry(responseData);
			} else {
				updateServiceDataEntry(responseData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always takes the insert-or-update path of initialDataEntry for the given first-level name. A
	 * parse failure is printed and stores nothing.
	 */
	private void getJsonCategoryData(CallbackContext callbackContext,
			String responseData, String parent) {
		try {
				initialDataEntry(responseData,parent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges each array element into Category by its CategoryInstanceID. Not stored and active
	 * means insert. Stored and inactive means delete the category and its custom fields. Stored
	 * and active means update every column in values, which includes favourites reset to 0. Not
	 * stored and inactive changes nothing. Elements whose decoded Tier3 is empty or a single space
	 * are skipped. values and custom_values are reused across elements, and each put overwrites
	 * the key from the previous element.
	 */
	public void insertData(JSONArray m_array) throws JSONException {
		ContentValues values = new ContentValues();
		ContentValues custom_values = new ContentValues();
		for (int i = 0; i < m_array.length(); i++) {
			JSONObject jo_inside = m_array.getJSONObject(i);
			String tier2 = jo_inside.getString("Tier2");
			// Html.fromHtml decodes one level of entities, and the replace calls decode a second
			// level. For example, "A &amp;amp; B" becomes "A &amp; B" after fromHtml and then "A &
			// B".
			tier2 = Html.fromHtml(tier2).toString().replace("&amp;", "&")
					.replace("&lt;", "<").replace("&gt;", ">")
					.replace("&#xa0;", " ");
			String tier3 = jo_inside.getString("Tier3");
			tier3 = Html.fromHtml(tier3).toString().replace("&amp;", "&")
					.replace("&lt;", "<").replace("&gt;", ">")
					.replace("&#xa0;", " ");
			// A new or updated row is written with favourites 0. Only updateFavorite sets the
			// flag.
			int Favorities = 0;
			if (!tier3.equals(" ") && !tier3.equals("")) {

				values.put(objDatabaseHandler.CATEGORY_ID,
						jo_inside.getString("CategoryInstanceID"));
				values.put(objDatabaseHandler.CATEGORY1_NAME,
						jo_inside.getString("Tier1"));
				values.put(objDatabaseHandler.CATEGORY2_NAME, tier2);
				if (!tier3.equals(" ") && !tier3.equals("")) {
					values.put(objDatabaseHandler.CATEGORY3_NAME, tier3);
				}
				values.put(objDatabaseHandler.ISACTIVE,
						jo_inside.getBoolean("IsActive"));
				values.put(objDatabaseHandler.FAVORITIES, Favorities);
				String SLAInfoString = jo_inside.getString("SLAINfo");
				if (SLAInfoString == "null") {
					SLAInfoString = "";
				}
				values.put(objDatabaseHandler.SLAINFO, SLAInfoString);
				try {
					JSONArray custom_array = jo_inside
							.getJSONArray("CustomFieldlist");
					// A non-empty CustomFieldlist sets the row's customField flag to 1 and
					// replaces that category's CustomField rows, old ones deleted and new ones
					// inserted. An empty list deletes them and sets the flag to 0. The delete runs
					// before the active check below, so an inactive new category also loses any
					// old custom fields.
					if (custom_array.length() > 0) {
						values.put(objDatabaseHandler.CUSTOMFIELD, 1);
						deleteRecord(objDatabaseHandler.TABLE_CUSTOMFIELDS,
								jo_inside.getString("CategoryInstanceID"),
								objDatabaseHandler.CUSTOMCATEGORY_ID);
						for (int customIndex = 0; customIndex < custom_array
								.length(); customIndex++) {
							JSONObject custom_inside = custom_array
									.getJSONObject(customIndex);
							custom_values.put(
									objDatabaseHandler.CUSTOMCATEGORY_ID,
									jo_inside.getString("CategoryInstanceID"));
							custom_values.put(objDatabaseHandler.NAME,
									custom_inside.getString("CustomName"));
							custom_values.put(
									objDatabaseHandler.DISPLAY_NAME,
									custom_inside.getString("DisplayName"));
							custom_values.put(
									objDatabaseHandler.FIELD_TYPE,
									custom_inside.getString("ControlType"));

							custom_values.put(
									objDatabaseHandler.TEXT_LIMIT,
									custom_inside.getString("TextLimit"));
							custom_values.put(
									objDatabaseHandler.VALUE,
									custom_inside.getString("MultipleData"));
							db.insert(objDatabaseHandler.TABLE_CUSTOMFIELDS,
									null, custom_values);
						}
					} else {
						deleteRecord(objDatabaseHandler.TABLE_CUSTOMFIELDS,
								jo_inside.getString("CategoryInstanceID"),
								objDatabaseHandler.CUSTOMCATEGORY_ID);
						values.put(objDatabaseHandler.CUSTOMFIELD, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// CheckIsDataAlreadyInDBorNot is queried again in each branch, so up to three
				// identical SELECTs run per element.
				if (!CheckIsDataAlreadyInDBorNot(
						objDatabaseHandler.TABLE_CATEGORY,
						objDatabaseHandler.CATEGORY_ID,
						jo_inside.getString("CategoryInstanceID"))
						&& jo_inside.getBoolean("IsActive")) {
					db.insert(objDatabaseHandler.TABLE_CATEGORY, null, values);
				} else if (CheckIsDataAlreadyInDBorNot(
						objDatabaseHandler.TABLE_CATEGORY,
						objDatabaseHandler.CATEGORY_ID,
						jo_inside.getString("CategoryInstanceID"))
						&& !jo_inside.getBoolean("IsActive")) {
					deleteRecord(objDatabaseHandler.TABLE_CATEGORY,
							jo_inside.getString("CategoryInstanceID"),
							objDatabaseHandler.CATEGORY_ID);
					deleteRecord(objDatabaseHandler.TABLE_CUSTOMFIELDS,
							jo_inside.getString("CategoryInstanceID"),
							objDatabaseHandler.CUSTOMCATEGORY_ID);
				} else if (CheckIsDataAlreadyInDBorNot(
						objDatabaseHandler.TABLE_CATEGORY,
						objDatabaseHandler.CATEGORY_ID,
						jo_inside.getString("CategoryInstanceID"))
						&& jo_inside.getBoolean("IsActive")) {
					updateDatabase(values,
							jo_inside.getString("CategoryInstanceID"));

				}

			}
		}
	}

	/**
	 * response is JSON text with a "CategoryList" array and a "Databasetimestamp" string. The
	 * timestamp is stored under "CategoryTable_" + parent even when the list is empty. For parent
	 * "P" the key is "CategoryTable_P", which getAllSecondCategory reads back for the same name.
	 */
	public void initialDataEntry(String response, String parent) throws JSONException {

		// Parsing the json data
		JSONObject obj = new JSONObject(response);
		JSONArray data_array = obj.getJSONArray("CategoryList");
		databaseTimestamp = obj.getString("Databasetimestamp");
		
		insertTimestamp(databaseTimestamp, "CategoryTable_"+parent);
		if (data_array.length() > 0) {
			insertData(data_array);
		}
	}

	// Get JSON Data from Asset
	public String loadJSONFromAsset(String jsonfile) {
		// The asset is read in one call into a buffer sized by available() and decoded as UTF-8.
		// On an IOException the trace is printed and null is returned.
		String json = null;
		try {

			Context context = cordova.getActivity().getApplicationContext();

			InputStream is = context.getAssets().open(jsonfile);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();

			return null;
		}

		return json;
	}

	/**
	 * Expects "ServiceList" and "datetimestamp" keys, which differ from the category payload's
	 * "Databasetimestamp". The timestamp goes under "ServiceTable", which getAllServiceData
	 * returns as "databaseTimestamp_services".
	 */
	public void initialServiceDataEntry(JSONObject responseData)
			throws JSONException {
		// Parsing the json data
		JSONArray data_array = responseData.getJSONArray("ServiceList");
		databaseTimestamp = responseData.getString("datetimestamp");
		insertTimestamp(databaseTimestamp, "ServiceTable");
		if (data_array.length() > 0) {
			inserServicetData(data_array);
		}
	}

	/**
	 * Same input as initialServiceDataEntry. The list goes through updateServicetData, which
	 * replaces each listed service's rows instead of only inserting.
	 */
	public void updateServiceDataEntry(JSONObject responseData)
			throws JSONException {
		// Parsing the json data
		JSONArray data_array = responseData.getJSONArray("ServiceList");
		databaseTimestamp = responseData.getString("datetimestamp");
		insertTimestamp(databaseTimestamp, "ServiceTable");
		if (data_array.length() > 0) {
			updateServicetData(data_array);
		}
	}

	/**
	 * Services holds one row per (service, common field), with the service's ID and name repeated
	 * on each row. Here every listed service is written as active, whatever its IsActive says. A
	 * service whose CommonFieldlist is empty ends with no rows at all once its old rows are
	 * deleted.
	 */
	public void updateServicetData(JSONArray m_array) throws JSONException {
		ContentValues values = new ContentValues();
		for (int i = 0; i < m_array.length(); i++) {
			JSONObject jo_inside = m_array.getJSONObject(i);
			values.put(objDatabaseHandler.SERVICE_ID,
					jo_inside.getString("CategoryID"));
			values.put(objDatabaseHandler.SERVICE_NAME,
					jo_inside.getString("ServiceName"));
			values.put(objDatabaseHandler.ISACTIVE_SERVICE, true);
			// getAllServiceDataForServiceID returns an object in every case, so this test always
			// passes and the service's old rows are always deleted before its fields are written
			// again.
			if (getAllServiceDataForServiceID(jo_inside
					.getString("CategoryID")) != null) {
				deleteRecord(objDatabaseHandler.TABLE_SERVICES,
						jo_inside.getString("CategoryID"),
						objDatabaseHandler.SERVICE_ID);
			}

			JSONArray compulsoryFields_array = jo_inside
					.getJSONArray("CommonFieldlist");

			if (compulsoryFields_array.length() > 0) {
				for (int customIndex = 0; customIndex < compulsoryFields_array
						.length(); customIndex++) {

					JSONObject jo_inside_common = compulsoryFields_array
							.getJSONObject(customIndex);
					values.put(objDatabaseHandler.FIELDNAME,
							jo_inside_common.getString("CommonName"));
					values.put(objDatabaseHandler.CONTROLTYPE,
							jo_inside_common.getString("ControlType"));
					values.put(objDatabaseHandler.DISPLAYNAME,
							jo_inside_common.getString("DisplayName"));

					values.put(objDatabaseHandler.TEXTLIMIT,
							jo_inside_common.getString("TextLimit"));
					values.put(objDatabaseHandler.MULTIPLEDATA,
							jo_inside_common.getString("MultipleData"));
					values.put(objDatabaseHandler.PLACEHOLDERTEXT,
							jo_inside_common.getString("Placeholder"));
					values.put(objDatabaseHandler.TYPE,
							jo_inside_common.getString("Type"));

					// A common field is inserted only if no Services row of this service already
					// has that fieldName.
					if (!checkForCommanDataPresent(jo_inside_common
							.getString("CommonName"), jo_inside.getString("CategoryID"))) {
						db.insert(objDatabaseHandler.TABLE_SERVICES, null,
								values);
					}

				}
			}

		}
	}

	/**
	 * Returns {"ServiceName": {"ServiceName_0": ..., ...}, "databaseTimestamp_services": ts} for
	 * one SERVICEId. The key suffix is the cursor position, so names are numbered from 0 in ID
	 * order. A null timestamp makes JSONObject.put drop that key.
	 */
	public JSONObject getAllServiceDataForServiceID(String servID)
			throws JSONException {
		JSONObject obj = new JSONObject();
		JSONObject combindData = new JSONObject();
		String timeStamp = this.getTimeStamp("ServiceTable");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT serviceName FROM Services WHERE SERVICEId = ?"
					+ " GROUP BY serviceName ORDER BY ID ASC", new String[] { String.valueOf(servID) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String ServiceName = cursor.getString(cursor
							.getColumnIndex("serviceName"));
					obj.put("ServiceName_" + cursor.getPosition(), ServiceName);
					cursor.moveToNext();
				}
			}
			combindData.put("ServiceName", obj);
			 combindData.put("databaseTimestamp_services", timeStamp);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return combindData;
	}

	/**
	 * Writes one Services row per common field of each active service. Inactive services and
	 * services with no common fields add nothing. Unlike updateServicetData, this method deletes
	 * nothing first, so calling it twice for the same list duplicates rows.
	 */
	public void inserServicetData(JSONArray m_array) throws JSONException {
		ContentValues values = new ContentValues();
		for (int i = 0; i < m_array.length(); i++) {
			JSONObject jo_inside = m_array.getJSONObject(i);
			values.put(objDatabaseHandler.SERVICE_ID,
					jo_inside.getString("CategoryID"));
			values.put(objDatabaseHandler.SERVICE_NAME,
					jo_inside.getString("ServiceName"));
			values.put(objDatabaseHandler.ISACTIVE_SERVICE,
					jo_inside.getBoolean("IsActive"));
			JSONArray compulsoryFields_array = jo_inside
					.getJSONArray("CommonFieldlist");

			if (compulsoryFields_array.length() > 0) {
				for (int customIndex = 0; customIndex < compulsoryFields_array
						.length(); customIndex++) {

					JSONObject jo_inside_common = compulsoryFields_array
							.getJSONObject(customIndex);
					values.put(objDatabaseHandler.FIELDNAME,
							jo_inside_common.getString("CommonName"));
					values.put(objDatabaseHandler.CONTROLTYPE,
							jo_inside_common.getString("ControlType"));
					values.put(objDatabaseHandler.DISPLAYNAME,
							jo_inside_common.getString("DisplayName"));
					values.put(objDatabaseHandler.TEXTLIMIT,
							jo_inside_common.getString("TextLimit"));
					values.put(objDatabaseHandler.MULTIPLEDATA,
							jo_inside_common.getString("MultipleData"));
					values.put(objDatabaseHandler.PLACEHOLDERTEXT,
							jo_inside_common.getString("Placeholder"));
					values.put(objDatabaseHandler.TYPE,
							jo_inside_common.getString("Type"));
					if (jo_inside.getBoolean("IsActive")) {
						db.insert(objDatabaseHandler.TABLE_SERVICES, null,
								values);
					}

				}
			}

		}
	}

	/**
	 * Returns each distinct active first-level name from Category followed by "|||". For example,
	 * names A and B give "A|||B|||", and no active rows give an empty string.
	 */
	public String getAllServices() {
		int value = 1;
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT category1 FROM Category WHERE isActive = " + value
							+ " GROUP BY category1 ORDER BY valueId ASC ",
					null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String serviceName = cursor.getString(cursor
							.getColumnIndex("category1"));
					services.append(serviceName + "|||");
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	/**
	 * Same "|||" format as getAllServices, but it reads distinct active service names from the
	 * Services table.
	 */
	public String getAllServicesList() {
		int value = 1;
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT serviceName FROM Services WHERE isActiveService = "
							+ value + " GROUP BY serviceName ", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String serviceName = cursor.getString(cursor
							.getColumnIndex("serviceName"));
					services.append(serviceName + "|||");
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	/**
	 * Returns {"ServiceName": {"ServiceName_0": "A", "ServiceName_1": "B"},
	 * "databaseTimestamp_services": ts} over distinct active service names. The numbering follows
	 * the cursor position, so it starts at 0 and has no gaps. When no "ServiceTable" timestamp
	 * exists, put with null drops that key.
	 */
	public JSONObject getAllServiceData() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONObject combindData = new JSONObject();
		String timeStamp = this.getTimeStamp("ServiceTable");
		Cursor cursor = null;
		int value = 1;
		try {
			cursor = db.rawQuery(
					"SELECT serviceName FROM Services WHERE isActiveService = "
							+ value + " GROUP BY serviceName ORDER BY ID ASC",
					null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String ServiceName = cursor.getString(cursor
							.getColumnIndex("serviceName"));
					obj.put("ServiceName_" + cursor.getPosition(), ServiceName);
					cursor.moveToNext();
				}
			}
			combindData.put("ServiceName", obj);
			combindData.put("databaseTimestamp_services", timeStamp);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return combindData;
	}

	/**
	 * Returns every active Services row for one service name as "Field0", "Field1" and so on. Each
	 * entry carries the field's name, control type, display name, text limit, multiple data,
	 * placeholder and type. No match gives an empty object.
	 */
	public JSONObject getAllCompulsoryFields(String catName) throws Exception {
		int value = 1;
		JSONObject objSet = new JSONObject();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT * FROM Services WHERE isActiveService = " + value
							+ " AND serviceName = ? ", new String[] { String.valueOf(catName) });

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					JSONObject obj = new JSONObject();
					String ServiceName = cursor.getString(cursor
							.getColumnIndex("serviceName"));
					String CommonName = cursor.getString(cursor
							.getColumnIndex("fieldName"));
					String ControlType = cursor.getString(cursor
							.getColumnIndex("controlType"));
					String DisplayName = cursor.getString(cursor
							.getColumnIndex("displayName"));
					String TextLimit = cursor.getString(cursor
							.getColumnIndex("textLimit"));

					String MultipleData = cursor.getString(cursor
							.getColumnIndex("multipleData"));
					String PlaceHolderText = cursor.getString(cursor
							.getColumnIndex("placeHolderText"));
					String TYPE = cursor.getString(cursor
							.getColumnIndex("type"));
					int index = cursor.getPosition();
					obj.put("ServiceName", ServiceName);
					obj.put("CommonName", CommonName);
					obj.put("ControlType", ControlType);
					obj.put("DisplayName", DisplayName);
					obj.put("TextLimit", TextLimit);
					obj.put("MultipleData", MultipleData);
					obj.put("PlaceHolderText", PlaceHolderText);
					obj.put("TYPE", TYPE);
					objSet.put("Field" + index, obj);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objSet;
	}

	/**
	 * Appends text and a line break to log.txt, creating the file when it is missing. IOExceptions
	 * are only printed, and the method returns true either way.
	 */
	public Boolean appendLog(String text) {
		File logFile = new File("sdcard/log.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
					true));
			buf.append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public String getAllSecondCategory(String parentID) {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT category2 FROM Category WHERE category1 = ?"
									+ " AND isActive = 1 GROUP BY category2 ORDER BY category2 COLLATE NOCASE ASC",
							new String[] { String.valueOf(parentID) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {				
					String serviceName = cursor.getString(cursor
							.getColumnIndex("category2"));
					services.append(serviceName + "@@@");
					 Cursor innerCursor = db.rawQuery("SELECT category3 FROM Category WHERE category2 = ?"
								+ " AND isActive = 1 GROUP BY category3 ORDER BY category3 COLLATE NOCASE ASC",
								new String[] { String.valueOf(serviceName) });
					String innerserviceName = "";
					if(innerCursor.moveToFirst()){
						StringBuilder innerServices = new StringBuilder(100);
						while (!innerCursor.isAfterLast()){
							innerserviceName = innerCursor.getString(innerCursor
									.getColumnIndex("category3"));
							innerServices.append(innerserviceName + "$$$");
							 innerCursor.moveToNext();
						}
						innerserviceName = innerServices.toString();
					}
					// Each inner cursor is closed as soon as its names are read, so only one inner
					// cursor is open at a time.
					innerCursor.close();
					services.append(innerserviceName + "|||");
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		String timestamp = this.getTimeStamp("CategoryTable_"+parentID);
		services.append("@#timestamp="+timestamp);
		return services.toString();
	}

	/**
	 * Returns the distinct active third-level names under a second-level name, sorted without
	 * regard to case, each followed by "|||". No match gives an empty string.
	 */
	public String getAllThirdCategory(String parentID) {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT category3 FROM Category WHERE category2 = ?"
									+ " AND isActive = 1 GROUP BY category3 ORDER BY category3 COLLATE NOCASE ASC",
							new String[] { String.valueOf(parentID) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String serviceName = cursor.getString(cursor
							.getColumnIndex("category3"));
					services.append(serviceName + "|||");
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}
	
	/**
	 * Same query as getAllThirdCategory, with hidID + "$$$" placed first even when nothing
	 * matches. For example, hidID "h" with x and y gives "h$$$x|||y|||", and with no rows just
	 * "h$$$".
	 */
	public String getAllThirdCategory2(String parentID,String hidID) {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT category3 FROM Category WHERE category2 = ?"
									+ " AND isActive = 1 GROUP BY category3 ORDER BY category3 COLLATE NOCASE ASC",
							new String[] { String.valueOf(parentID) });
			services.append(hidID + "$$$");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String serviceName = cursor.getString(cursor
							.getColumnIndex("category3"));
					services.append(serviceName + "|||");
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	

	/**
	 * Combines the service's common fields ("commonData"), the category's custom fields
	 * ("customData", keyed "Field" + position) and the category's own columns into one object.
	 * checkVal must not be null. If the lookup finds no row, getString("categoryId") throws
	 * JSONException before any field query runs.
	 */
	public JSONObject getAllCustomData(String parentID, String serviceName,
			String checkVal) throws JSONException {
		JSONObject categoryIDObj = new JSONObject();
		JSONObject combindData;
		if (checkVal.equals("No Value")) {
			categoryIDObj = getCategoryId_cat2(parentID);
		} else {
			categoryIDObj = getCategoryId(parentID);

		}
		String catId = categoryIDObj.getString("categoryId");
		JSONObject fetchServices = new JSONObject();
		combindData = new JSONObject();
		try {
			// If reading common fields fails, commonData stays an empty object and the custom
			// fields are still returned.
			fetchServices = getAllCompulsoryFields(serviceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		combindData.put("commonData", fetchServices);

		JSONObject objSet = new JSONObject();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT * FROM  CustomField WHERE customCategoryId = ?",
							new String[] { catId });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					JSONObject obj = new JSONObject();
					String displayName = cursor.getString(cursor
							.getColumnIndex("displayName"));
					String fieldType = cursor.getString(cursor
							.getColumnIndex("fieldType"));
					String value = cursor.getString(cursor
							.getColumnIndex("value"));

					String textLimit = cursor.getString(cursor
							.getColumnIndex("textLimit"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					obj.put("displayName", displayName);
					obj.put("fieldType", fieldType);
					obj.put("values", value);
					obj.put("textLimit", textLimit);
					obj.put("dataid", name);
					objSet.put("Field" + cursor.getPosition(), obj);

					cursor.moveToNext();
				}
			}
			// Key names such as "IntanceID" and "dataid" are what the front end reads, so they
			// must stay spelled as they are.
			combindData.put("IntanceID", catId);
			combindData.put("slainfo",categoryIDObj.get("slainfo"));
			combindData.put("isFav",categoryIDObj.get("isFav"));
			combindData.put("category1",categoryIDObj.get("category1"));
			combindData.put("category2",categoryIDObj.get("category2"));
			combindData.put("category3",categoryIDObj.get("category3"));
			
			
			combindData.put("customData", objSet);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return combindData;
	}

	/**
	 * Returns every Category row, active or not, as "c1|||c2|||c3$$$". A null column is appended
	 * as the text "null".
	 */
	public String getAllCategories() {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM  Category", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String category1 = cursor.getString(cursor
							.getColumnIndex("category1"));
					String category2 = cursor.getString(cursor
							.getColumnIndex("category2"));
					String category3 = cursor.getString(cursor
							.getColumnIndex("category3"));
					services.append(category1 + "|||");
					services.append(category2 + "|||");
					services.append(category3 + "$$$");

					cursor.moveToNext();
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	/**
	 * Looks up a category by its third-level name. GROUP BY leaves at most one row per name, so
	 * the result holds that row's categoryId, slainfo, category names and isFav as "0" or "1". No
	 * match gives an empty object.
	 */
	public JSONObject getCategoryId(String categoryName) throws JSONException {
		JSONObject objSet = new JSONObject();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM Category WHERE category3 = ?"
					+ " GROUP BY category3 ORDER BY valueId ASC",
					new String[] { String.valueOf(categoryName) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String categoryId = cursor.getString(cursor
							.getColumnIndex("categoryId"));
					String slainfo = cursor.getString(cursor
							.getColumnIndex("slainfo"));
					int isFav = cursor.getInt(cursor
							.getColumnIndex("favorities"));

					String category1 = cursor.getString(cursor
							.getColumnIndex("category1"));
					String category2 = cursor.getString(cursor
							.getColumnIndex("category2"));
					String category3 = cursor.getString(cursor
							.getColumnIndex("category3"));

					objSet.put("categoryId", categoryId);
					objSet.put("slainfo", slainfo);
					objSet.put("isFav", String.valueOf(isFav));
					objSet.put("category1", category1);
					objSet.put("category2", category2);
					objSet.put("category3", category3);
					cursor.moveToNext();

				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objSet;
	}

	/**
	 * Same as getCategoryId but matched on the second-level name, with category3 always set to an
	 * empty string in the result.
	 */
	public JSONObject getCategoryId_cat2(String categoryName) throws JSONException {
		JSONObject objSet = new JSONObject();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT * FROM Category WHERE category2 = ?"
									+ " GROUP BY category2 ORDER BY valueId ASC",
							new String[] { String.valueOf(categoryName) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String categoryId = cursor.getString(cursor
							.getColumnIndex("categoryId"));
					String slainfo = cursor.getString(cursor
							.getColumnIndex("slainfo"));
					int isFav = cursor.getInt(cursor
							.getColumnIndex("favorities"));

					String category1 = cursor.getString(cursor
							.getColumnIndex("category1"));
					String category2 = cursor.getString(cursor
							.getColumnIndex("category2"));

					objSet.put("categoryId", categoryId);
					objSet.put("slainfo", slainfo);
					objSet.put("isFav", String.valueOf(isFav));
					objSet.put("category1", category1);
					objSet.put("category2", category2);
					objSet.put("category3", "");
					cursor.moveToNext();

				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objSet;
	}
	/**
	 * categoryAndReqID must look like "category3###reqId", and the reply is
	 * "categoryId###reqId". For example, "Laptop###42" gives "<id>###42". Without "###", reqID[1]
	 * throws as soon as a row matches.
	 */
	public String getCategoryIdAndReqID(String categoryAndReqID) {
		StringBuilder services = new StringBuilder(100);
		String[] reqID = categoryAndReqID.split("###");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT categoryId FROM Category WHERE category3 = ?"
							+ " GROUP BY category3 ORDER BY valueId ASC",
					new String[] { reqID[0] });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String categoryId = cursor.getString(cursor
							.getColumnIndex("categoryId"));
					services.append(categoryId + "###" + reqID[1]);
					cursor.moveToNext();
				}
				
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}
	/**
	 * Returns every categoryId in Category, active or not, each followed by "##", for example
	 * "12##15##".
	 */
	public String getAllCategoryIds() {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM  Category", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String categoryId = cursor.getString(cursor
							.getColumnIndex("categoryId"));
					services.append(categoryId + "##");

					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	/**
	 * Returns the third-level name of the category with this categoryId, or an empty string. If
	 * several rows match, their names are joined with no separator.
	 */
	public String getCategoryByInstID(String instID) {
		StringBuilder services = new StringBuilder(100);
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT category3 FROM Category WHERE categoryId = ? ",
							new String[] { String.valueOf(instID) });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String serviceName = cursor.getString(cursor
							.getColumnIndex("category3"));
					services.append(serviceName);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return services.toString();
	}

	/**
	 * TableName and dbfield are concatenated into the SQL, so callers pass DatabaseHandler
	 * constants, while fieldValue is bound as a parameter. Returns true when at least one row
	 * matches.
	 */
	public boolean CheckIsDataAlreadyInDBorNot(String TableName,
			String dbfield, String fieldValue) {
		boolean present = false;
		String whereCls = " where " + dbfield + "=?";

		String Query = "Select * from " + TableName + whereCls;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(Query, new String[] { String.valueOf(fieldValue) });
			if (cursor.getCount() <= 0) {
				return false;
			}
			if (cursor != null)
				cursor.close();
			present = true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return present;
	}

	/**
	 * Overwrites every column present in values on the Category row with this categoryId. No
	 * matching row means no change.
	 */
	public void updateDatabase(ContentValues values, String cID)
			throws JSONException {
		db.update(objDatabaseHandler.TABLE_CATEGORY, values,
				objDatabaseHandler.CATEGORY_ID + " = ?", new String[] { String.valueOf(cID) });
	}

	/**
	 * Writes only the favourites column, so the other category data stays as it is. An unknown cID
	 * matches no row and changes nothing.
	 */
	public void updateFavorite(int isFavorite, String cID) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(objDatabaseHandler.FAVORITIES, isFavorite);
		db.update(objDatabaseHandler.TABLE_CATEGORY, values,
				objDatabaseHandler.CATEGORY_ID + " = ?", new String[] { String.valueOf(cID) });
	}

	/**
	 * Groups consecutive rows by category1, ignoring case. Each group maps category1 + cursor
	 * position to category3 for rows with favourite = 1. There is no ORDER BY, so a category1 that
	 * appears again after another one goes on adding to its earlier group.
	 */
	public JSONObject getAllFavoritiesCategories() throws JSONException {

		JSONObject obj = null;
		JSONObject category1objSet = new JSONObject();

		String temp = "";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM  Category", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String category1 = cursor.getString(cursor
							.getColumnIndex("category1"));

					// Start a new group whenever category1 changes
					if (!temp.equalsIgnoreCase(category1)) {
						// Before the first group, temp still holds the initial literal, so nothing
						// is stored yet. Each later change stores the finished group under its
						// category1 name.
						if (temp != "") {
							category1objSet.put(temp, obj);
						}
						temp = category1;
						// Reopening an earlier group lets a category1 that reappears keep adding
						// to its first group instead of replacing it.
						obj = category1objSet.has(category1) ? category1objSet.getJSONObject(category1)
								: new JSONObject();
					}

					String category3 = cursor.getString(cursor
							.getColumnIndex("category3"));
					if (cursor.getInt(cursor.getColumnIndex("favorities")) == 1) {
						// The key is category1 plus the cursor position. For example, category1
						// "Hub" at row 3 gives "Hub3", so keys stay unique across the whole
						// result.
						obj.put("" + category1 + cursor.getPosition(), category3);
					}
					cursor.moveToNext();
				}
			}
			// With an empty table, temp is still the initial literal and obj is null.
			// JSONObject.put then drops the key, and the result is an empty object.
			category1objSet.put(temp, obj);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return category1objSet;

	}
	
	/**
	 * columnName is concatenated into the WHERE clause and cID is bound. Any exception is printed
	 * and swallowed, so callers go on as if the delete worked.
	 */
	public void deleteRecord(String tableName, String cID, String columnName) {
		try {
			db.delete(tableName, columnName + " = ?" , new String[] { cID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Both streams are closed, also on error.
	 */
	public void CreateFileFromInputStream(InputStream inStream, String path) throws IOException{
	    OutputStream out=null;
	    try {
	        // FileOutputStream opens without append, so an existing file at path is truncated and
	        // rewritten.
	        out=new FileOutputStream(new File(path));

	        byte buf[]=new byte[1024];
	        int len;
	        while((len=inStream.read(buf))!=-1){
	            out.write(buf, 0, len);
	        }
	        out.flush();
	    } finally {
	        inStream.close();
	        if (out != null)
	            out.close();
	    }
	}
	
	/**
	 * fName names both the asset and the target path under external storage. The viewer is started
	 * on the UI thread, and this method waits for that, so the value returned tells whether a viewer
	 * was found.
	 */
	private boolean openPDF(String fName) {
		pdfReaderAvailable = true;

		Context context = cordova.getActivity().getApplicationContext();
		AssetManager assetManager = context.getResources().getAssets();
		// The asset name is reused as a path below the external storage root. For example,
		// "docs/a.pdf" is copied to "<root>/docs/a.pdf". Missing parent folders are not created,
		// so the copy fails and is printed.
		String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+fName;
		// Names such as "../x.pdf" resolve outside the storage root, and then openPDF returns
		// false before reading any asset.
		if (!isInsideFolder(Environment.getExternalStorageDirectory(), new File(filename))) {
			return false;
		}
		try {
			InputStream pdfFileStream = assetManager.open(fName);
			CreateFileFromInputStream(pdfFileStream, filename);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		final File pdfFile = new File(filename);
		// The latch lets this worker thread wait for the UI runnable. Without it, the return could
		// read pdfReaderAvailable before the runnable has set it.
		final CountDownLatch viewerTried = new CountDownLatch(1);
		cordova.getActivity().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
					if (pdfFile.exists()) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(pdfFile),
								"application/pdf");
						cordova.getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						pdfReaderAvailable = false;
					}
				} else {
					pdfReaderAvailable = false;
				}
				viewerTried.countDown();
			}
		});
		try {
			viewerTried.await();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the interrupt flag is restored and the current value is
			// returned, which may be the true set at the start.
			Thread.currentThread().interrupt();
		}
		return pdfReaderAvailable;

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
	 * appended so that a base of "/sdcard" does not accept "/sdcard2/x". Returns false if either
	 * path cannot be resolved.
	 */
	private boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	
/**
 * dataObj needs "BadgeCount", a "Messages" array and "DatabaseTimeStamp". Each message becomes an
 * "Unseen" PushNotification row with that shared timestamp, and one Badge row is added after the
 * loop. If a message lacks a key, earlier messages stay inserted and no badge row is written.
 */
public Boolean put_Data_For_PN(JSONObject dataObj) throws JSONException {
		
		ContentValues notification_values = new ContentValues();
		ContentValues badge_values = new ContentValues();
		badge_values.put(objDatabaseHandler.BADGE_COUNT, dataObj.getString("BadgeCount"));
		JSONArray pushMessage_array = dataObj.getJSONArray("Messages");
			
		for (int index = 0; index < pushMessage_array.length(); index++) {

			JSONObject jo_inside_common = pushMessage_array.getJSONObject(index);
			notification_values.put(objDatabaseHandler.MESSAGE, jo_inside_common.getString("Message"));
			notification_values.put(objDatabaseHandler.MESSAGE_TYPE, jo_inside_common.getString("NotificationType"));
			notification_values.put(objDatabaseHandler.STATUS, "Unseen");
			notification_values.put(objDatabaseHandler.NOTIFICATION_TIMESTAMP, dataObj.getString("DatabaseTimeStamp"));
			notification_values.put(objDatabaseHandler.PUSHNOTIFICATIONID, jo_inside_common.getString("MessageID"));
			db.insert(objDatabaseHandler.TABLE_NOTIFICATION, null, notification_values);
				
			}
		db.insert(objDatabaseHandler.TABLE_BADGE, null, badge_values);
		return true;
	}

/**
 * Shows a non-cancelable dialog whose only button, "Close", dismisses it.
 */
public void customAlert(String msg)
{
			
	Context context = cordova.getActivity().getApplicationContext();
	
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle("ALERTTILESTRING")
	.setMessage(msg)
	.setCancelable(false)
	.setNegativeButton("Close",new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int id) {
	dialog.cancel();
	}
	});
	AlertDialog alert = builder.create();
	alert.show();
}

/**
 * If the stored "db_ver" preference differs from DATABASE_VERSION, HUB.db is deleted before
 * opening. The handler and connection are created only when missing or closed, so repeated calls
 * reuse them. Returns true in every path that does not throw.
 */
public Boolean create_DB(){


	Context context = cordova.getActivity().getApplicationContext();
	int dbVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("db_ver", 0);
	if (DATABASE_VERSION == dbVersion) {

	} else {
		context.deleteDatabase(DatabaseHandler.DATABASE_NAME);
	}
	if (objDatabaseHandler == null)
		objDatabaseHandler = new DatabaseHandler(context);
	if (db == null || !db.isOpen())
		db = objDatabaseHandler.getWritableDatabase();
	
	String PREF_FILE = "";
	SharedPreferences SharedPref = context.getSharedPreferences(
			PREF_FILE, Context.MODE_APPEND);
	String restoredText = SharedPref.getString("notificationPref", null);
	// The "notificationPref" flag makes the two default preference rows, "toBeApproved" and
	// "statusChange" with status "1", be inserted only on the first call that finds no flag.
	if (restoredText == null) {

		SharedPreferences.Editor editor = SharedPref.edit();
		editor.putString("notificationPref", "Present");
		editor.commit();
		ContentValues preference_values = new ContentValues();
		ContentValues preference_values1 = new ContentValues();
		preference_values.put(objDatabaseHandler.NPID, "1");
		preference_values.put(objDatabaseHandler.NOTIFICATION_NAME,
				"toBeApproved");
		preference_values.put(objDatabaseHandler.NP_STATUS, "1");
		preference_values1.put(objDatabaseHandler.NPID, "2");
		preference_values1.put(objDatabaseHandler.NOTIFICATION_NAME,
				"statusChange");
		preference_values1.put(objDatabaseHandler.NP_STATUS, "1");
		db.insert(objDatabaseHandler.TABLE_NOTIFICATION_PREFERENCE,
				null, preference_values);
		db.insert(objDatabaseHandler.TABLE_NOTIFICATION_PREFERENCE,
				null, preference_values1);

	}
	return true;
}

/**
 * Concatenates badgeCount from every Badge row with no separator. For example, one row with 5
 * gives "5", and an empty table gives an empty string.
 */
public String get_BadgeCount()
{
	StringBuilder badgeCounts = new StringBuilder(100);
	Cursor cursor = null;
	try {
		cursor = db.rawQuery(
				"SELECT badgeCount FROM Badge",
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String badgeCount = cursor.getString(cursor
						.getColumnIndex("badgeCount"));
				badgeCounts.append(badgeCount);
				cursor.moveToNext();
			}
		}
	} finally {
		if (cursor != null)
			cursor.close();
	}
	return badgeCounts.toString();
}

public void updateBadge()
{
		String strSQL = "UPDATE Badge set badgeCount=0";
		db.execSQL(strSQL);
}

/**
 * Returns {"badgeCount", "TimeStamp", "pushMessages"} with the 20 newest notifications as "Field0"
 * (newest) to "Field19". TimeStamp comes from the newest row, or is an empty string when there are
 * none. The reply is built before the trim and the status update below, so each readStatus still
 * shows which messages were unseen before this call.
 */
public JSONObject get_PushNotifications() throws Exception
{
	JSONObject objSet = new JSONObject();
	JSONObject finalObjToSend = new JSONObject();
	String timeStamp = "";
	String badgeCount = get_BadgeCount();
	finalObjToSend.put("badgeCount",badgeCount);
	Cursor cursor = null;
	int counter = 0;
	try {
		cursor = db.rawQuery(
				"SELECT * FROM PushNotification ORDER BY notificationId DESC LIMIT 20",
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				
					JSONObject obj = new JSONObject();
					String notificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
					String message = cursor.getString(cursor.getColumnIndex("message"));
					String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
					String status = cursor.getString(cursor.getColumnIndex("status"));
					if(counter==0){
					 timeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					}
					obj.put("notificationId", notificationId);
					obj.put("message", message);
					obj.put("messageType",messageType);
					obj.put("readStatus",status);
					objSet.put("Field"+counter, obj);
					counter = counter + 1;
				
							
				cursor.moveToNext();
			}
		}
	} finally {
		
		finalObjToSend.put("TimeStamp", timeStamp);
		if (cursor != null)
			cursor.close();
	}
	finalObjToSend.put("pushMessages", objSet);
	// Keep only the 20 newest notifications and mark them as seen
	db.delete("PushNotification", "ROWID NOT IN (SELECT ROWID FROM PushNotification ORDER BY notificationId DESC LIMIT 20)" , null);
	// After this, every stored notification reads "Seen", so only messages inserted later count as
	// unseen on the next call.
	String strSQL = "UPDATE PushNotification SET status='Seen' WHERE status='Unseen'";
	db.execSQL(strSQL);
	return finalObjToSend;
}



/**
 * Returns each NotificationPreference row as "Field" + position with npId, notificationName and
 * the status under the key "sstatus", which the front end reads spelled that way.
 */
public JSONObject get_PushNotificationSettings() throws Exception
{
	JSONObject objSet = new JSONObject();
	Cursor cursor = null;
	try {
		cursor = db.rawQuery(
				"SELECT * FROM NotificationPreference",
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				
					JSONObject obj = new JSONObject();
					String npId = cursor.getString(cursor.getColumnIndex("npId"));
					
					String notificationName = cursor.getString(cursor.getColumnIndex("notificationName"));
					String status = cursor.getString(cursor.getColumnIndex("status"));
					
					 int index=cursor.getPosition();
					obj.put("npId", npId);
					obj.put("notificationName", notificationName);
					obj.put("sstatus",status);
					objSet.put("Field"+index, obj);
											
				cursor.moveToNext();
			}
		}
	} finally {
		if (cursor != null)
			cursor.close();
	}
	return objSet;
}

/**
 * Both values are bound as parameters. Returns true even when no row has that notificationName.
 */
public Boolean set_PushNotificationSettings(String settingName, String settingValue) throws Exception
{
	String strSQL = "UPDATE NotificationPreference SET status=? WHERE notificationName=?";
	db.execSQL(strSQL, new Object[] { settingValue, settingName });
	return true;
	
}


/**
 * Stores each open request by Request_Number, inserting new numbers and updating known ones. The
 * caller empties OpenRequest first, so an update only happens when a number repeats within the
 * array, and then the later element wins. SERVICEID is 0, 2, 3 or 4 for the four Category_1 names
 * listed below and 5 for any other.
 */
public void stroreOpenRequestsData(JSONArray data) throws JSONException {

		ContentValues values = new ContentValues();
		for (int index = 0; index < data.length(); index++) {

			JSONObject jo_inside_data = data.getJSONObject(index);
			if(jo_inside_data.getString("Category_1").equals("TIM")){
				values.put(objDatabaseHandler.SERVICEID, 0);
			}
			else if(jo_inside_data.getString("Category_1").equals("CIO")){
				values.put(objDatabaseHandler.SERVICEID, 2);
			}
			else if(jo_inside_data.getString("Category_1").equals("HR HUB")){
				values.put(objDatabaseHandler.SERVICEID, 3);
			}
			else if(jo_inside_data.getString("Category_1").equals("BSG HR HUB")){
				values.put(objDatabaseHandler.SERVICEID, 4);
			}else{
				values.put(objDatabaseHandler.SERVICEID, 5);
			}
			
			values.put(objDatabaseHandler.CATEGORY_1,jo_inside_data.getString("Category_1"));
			values.put(objDatabaseHandler.CATEGORY_2,jo_inside_data.getString("Category_2"));
			values.put(objDatabaseHandler.CATEGORY_3,jo_inside_data.getString("Category_3"));
			values.put(objDatabaseHandler.REQUEST_NUMBER,jo_inside_data.getString("Request_Number"));
			values.put(objDatabaseHandler.TITLEFROMSRD, jo_inside_data.getString("TitleFromSRD"));
			values.put(objDatabaseHandler.LANID, jo_inside_data.getString("LANID"));
			String lastmodifiedDate = jo_inside_data.getString("Last_Modified_Date");
			// Extract the epoch millis from the "/Date(...)/" value
			String[] split = lastmodifiedDate.split("/Date");
			
			// Example: "/Date(1400000000000+0530)/" splits into "(1400000000000+0530)/". Stripping
			// "/", "(" and ")" and cutting at "+" leaves 1400000000000. The number is not kept.
			// Only a "+" offset is cut off, so a value with a "-" offset fails Long.parseLong,
			// which ends the loop.
			Long.parseLong(split[1].replace("/", "").replace("(", "").replace(")", "").replace("+", "  ").split("  ")[0]);

			
			// timetosort is the element's index in the array. get_AllOpenRequests sorts by it
			// descending, so the reply lists requests in reverse array order, and element 0 comes
			// last.
			values.put(objDatabaseHandler.TIMETOSORT,index);
			values.put(objDatabaseHandler.LAST_MODIFIED_DATE, jo_inside_data.getString("Last_Modified_Date"));
			values.put(objDatabaseHandler.RSTATUS,jo_inside_data.getString("Status"));
			values.put(objDatabaseHandler.ASSIGNEEEMAIL,jo_inside_data.getString("AssigneeEmail"));
			
			values.put(objDatabaseHandler.ASSIGNEE,jo_inside_data.getString("Assignee"));
			values.put(objDatabaseHandler.SUBMITTEDDATE,jo_inside_data.getString("Submit_Date"));
			values.put(objDatabaseHandler.REQUESTINTANCEID,jo_inside_data.getString("RequestInstanceId"));
			values.put(objDatabaseHandler.ASSIGNED_SUPPORT_ORGANIZATION,jo_inside_data.getString("Assigned_Support_Organization"));
			
	        values.put(objDatabaseHandler.ASSIGNEE_GROUP,jo_inside_data.getString("Assignee_Group"));
	        values.put(objDatabaseHandler.DETAILS,jo_inside_data.getString("Details"));
	        values.put(objDatabaseHandler.REGION,jo_inside_data.getString("Region"));
	        values.put(objDatabaseHandler.SITE,jo_inside_data.getString("Site"));
	        
	        values.put(objDatabaseHandler.SITE_GROUP,jo_inside_data.getString("Site_Group"));
	        values.put(objDatabaseHandler.SUMMARY,jo_inside_data.getString("Summary"));


			if (!checkForDataPresent(jo_inside_data.getString("Request_Number"))){
				db.insert(objDatabaseHandler.TABLE_OPEN_REQUEST, null, values);
			}
			else {
				db.update(objDatabaseHandler.TABLE_OPEN_REQUEST, values,
						"Request_Number = ?",
						new String[] { jo_inside_data.getString("Request_Number") });
			}

		}
	}

	/**
	 * Returns true when an OpenRequest row already has this Request_Number.
	 */
	public Boolean checkForDataPresent(String req_Number) {

		Boolean b;
		String Query = "Select * from OpenRequest where Request_Number =?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(Query, new String[] { String.valueOf(req_Number) });
			if (cursor.getCount() <= 0) {
				return false;
			}
			if (cursor != null)
				cursor.close();
			b = true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return b;
	}
	
	/**
	 * True when a Services row of the given service has this fieldName.
	 */
	public Boolean checkForCommanDataPresent(String fieldName, String serviceID) {

		Boolean b;
		String Query = "Select * from Services where fieldName =? AND SERVICEId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(Query, new String[] { String.valueOf(fieldName), serviceID });
			if (cursor.getCount() <= 0) {
				return false;
			}
			if (cursor != null)
				cursor.close();
			b = true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return b;
	}
	
	/**
	 * Returns each distinct Category_1 in OpenRequest as "Category0", "Category1" and so on. A
	 * JSONException shows a toast and returns what was built so far.
	 */
	public JSONObject get_AllOpenRequestsServices() throws JSONException {
		JSONObject objSet = new JSONObject();
		Cursor cursor = null;
		Context contextException = cordova.getActivity().getApplicationContext();
		try {
			cursor = db.rawQuery("SELECT * FROM  OpenRequest Group BY Category_1 ",
					null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					objSet.put("Category" + cursor.getPosition(), cursor.getString(cursor.getColumnIndex("Category_1")));
					cursor.moveToNext();
				}
			}
		} catch (JSONException e) {
			Toast.makeText(contextException, "SELECT * FROM  OpenRequest Group BY Category_1 from:get_AllOpenRequestsServices", Toast.LENGTH_LONG).show();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objSet;
	}
	
	/**
	 * Groups requests into one array per known Category_1 name. Each element is a one-key object
	 * keyed name + counter, where counter counts all rows read, starting at 1, across every
	 * category. For example, if the third row read is CS, its key is "CS3". Rows with other
	 * Category_1 values are read but left out. lanidfromserver is the LANID of the last row read,
	 * which is array element 0, or an empty string when there are no rows.
	 */
	public JSONObject get_AllOpenRequests() throws JSONException {

		JSONArray timobj = new JSONArray();
		JSONArray cioobj = new JSONArray();
		JSONArray bsghrobj = new JSONArray();
		JSONArray hrobj = new JSONArray();
		JSONArray csobj = new JSONArray();
		JSONArray isgobj = new JSONArray();
		JSONArray llsobj = new JSONArray();
		JSONArray bmsobj = new JSONArray();
		JSONArray etobj = new JSONArray();
		JSONObject category1objSet = new JSONObject();
		int counter=0;
		String lanidfserver="";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM  OpenRequest ORDER BY timetosort DESC",
					null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					
					String category1 = cursor.getString(cursor.getColumnIndex("Category_1"));
					
					JSONObject insideObj = new JSONObject();
					insideObj.put("Category_1", cursor.getString(cursor.getColumnIndex("Category_1")));
					insideObj.put("Category_2", cursor.getString(cursor.getColumnIndex("Category_2")));
					insideObj.put("Category_3", cursor.getString(cursor.getColumnIndex("Category_3")));
					insideObj.put("Request_Number", cursor.getString(cursor.getColumnIndex("Request_Number")));
					insideObj.put("TitleFromSRD", cursor.getString(cursor.getColumnIndex("TitleFromSRD")));
					insideObj.put("Last_Modified_Date", cursor.getString(cursor.getColumnIndex("Last_Modified_Date")));
					insideObj.put("Status", cursor.getString(cursor.getColumnIndex("Status")));
					insideObj.put("AssigneeEmail", cursor.getString(cursor.getColumnIndex("AssigneeEmail")));
					insideObj.put("Assignee", cursor.getString(cursor.getColumnIndex("Assignee")));
					insideObj.put("Submit_Date", cursor.getString(cursor.getColumnIndex("Submit_Date")));
					insideObj.put("RequestInstanceId", cursor.getString(cursor.getColumnIndex("RequestInstanceId")));
					insideObj.put("Assigned_Support_Organization", cursor.getString(cursor.getColumnIndex("Assigned_Support_Organization")));
					insideObj.put("Assignee_Group", cursor.getString(cursor.getColumnIndex("Assignee_Group")));
					insideObj.put("Details", cursor.getString(cursor.getColumnIndex("Details")));
					insideObj.put("Region", cursor.getString(cursor.getColumnIndex("Region")));
					insideObj.put("Site", cursor.getString(cursor.getColumnIndex("Site")));
					insideObj.put("Site_Group", cursor.getString(cursor.getColumnIndex("Site_Group")));
					insideObj.put("Summary", cursor.getString(cursor.getColumnIndex("Summary")));
					lanidfserver = cursor.getString(cursor.getColumnIndex("LANID"));
					
					

					counter = counter + 1;
					if(category1.equals("TIM")){
						JSONObject timOBJ = new JSONObject();
						timOBJ.put("TIM"+counter, insideObj);
						timobj.put(timOBJ);
					}else if(category1.equals("CIO")){
						JSONObject cioOBJ = new JSONObject();						
						cioOBJ.put("CIO"+counter, insideObj);
						cioobj.put(cioOBJ);
					}
					else if(category1.equals("BSG HR HUB")){
						JSONObject bsghrOBJ = new JSONObject();
						bsghrOBJ.put("BSG HR HUB"+counter, insideObj);
						bsghrobj.put(bsghrOBJ);
					}
					else if(category1.equals("HR-HUB")){
						JSONObject hrhubOBJ = new JSONObject();
						hrhubOBJ.put("HR-HUB"+counter, insideObj);
						hrobj.put(hrhubOBJ);
					}
					else if(category1.equals("CS")){
						JSONObject csOBJ = new JSONObject();
						csOBJ.put("CS"+counter, insideObj);
						csobj.put(csOBJ);
					}
					else if(category1.equals("ISG")){
						JSONObject isgOBJ = new JSONObject();
						isgOBJ.put("ISG"+counter, insideObj);
						isgobj.put(isgOBJ);
					}
					else if(category1.equals("LLS")){
						JSONObject llsOBJ = new JSONObject();
						llsOBJ.put("LLS"+counter, insideObj);
						llsobj.put(llsOBJ);
					}
					else if(category1.equals("QWay-BMS")){
						JSONObject bmsOBJ = new JSONObject();
						bmsOBJ.put("QWay-BMS"+counter, insideObj);
						bmsobj.put(bmsOBJ);
					}
					else if(category1.equals("ENGINEERING TOOLS")){
						JSONObject etOBJ = new JSONObject();
						etOBJ.put("ENGINEERING TOOLS"+counter, insideObj);
						etobj.put(etOBJ);
					}
					
					cursor.moveToNext();
				}
			}
			category1objSet.put("TIM", timobj);
			category1objSet.put("CIO", cioobj);
			category1objSet.put("BSG HR HUB", bsghrobj);
			category1objSet.put("HR-HUB", hrobj);
			category1objSet.put("CS", csobj);
			category1objSet.put("ISG", isgobj);
			category1objSet.put("LLS", llsobj);
			category1objSet.put("QWay-BMS", bmsobj);
			category1objSet.put("ENGINEERING TOOLS", etobj);
			category1objSet.put("lanidfromserver", lanidfserver);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return category1objSet;
	}

/**
 * Deletes the notification rather than changing its status. The id is an int, so the quoted value
 * in the SQL is always numeric text.
 */
public void setNotificationStatus(int id) {
	db.execSQL("delete from  PushNotification WHERE notificationId='"
			+id+"'");
}

/**
 * Removes every push notification but leaves the badge count unchanged.
 */
public void clearAllNotificationStatus() {
	db.execSQL("delete from PushNotification ");
}

/**
 * Deletes all notifications, zeroes the badge and sets three preferences back to '1'. create_DB
 * does not seed a 'massNotification' row, so that last statement changes nothing unless such a row
 * was added elsewhere.
 */
public void flushAllPushRelatedData() {
	db.execSQL("delete from PushNotification ");
	db.execSQL("UPDATE Badge set badgeCount=0");
	db.execSQL("UPDATE NotificationPreference SET status='1' WHERE notificationName='toBeApproved'");
	db.execSQL("UPDATE NotificationPreference SET status='1' WHERE notificationName='statusChange'");
	db.execSQL("UPDATE NotificationPreference SET status='1' WHERE notificationName='massNotification'");
	
}



/**
 * Keeps one row per timestampfor key. The first call inserts the row, and later calls overwrite
 * its value. For example, two category loads for "P" leave a single "CategoryTable_P" row holding
 * the newer value.
 */
public void insertTimestamp(String timestamp, String timestampfor) {
ContentValues values = new ContentValues();
values.put(objDatabaseHandler.TIMESTAMPVALUE, timestamp);
values.put(objDatabaseHandler.TIMESTAMPFOR, timestampfor);
if(!CheckIsDataAlreadyInDBorNot(objDatabaseHandler.TABLE_TIMESTAMP, objDatabaseHandler.TIMESTAMPFOR, timestampfor)){
	db.insert(objDatabaseHandler.TABLE_TIMESTAMP, null, values);
}else{
	db.execSQL("UPDATE TimestampTable SET timestampvalue=? WHERE timestampfor=?", new Object[] { timestamp, timestampfor });
}

}

/**
 * Returns the value of the last matching row, or null when the key was never stored. Callers
 * append or put that null as it is.
 */
public String getTimeStamp(String timestampfor) {
	
	Cursor cursor = db.rawQuery("SELECT * FROM TimestampTable WHERE timestampfor = ? ", new String[] { String.valueOf(timestampfor) });
	String timeStampValue = null;
	if (cursor.moveToFirst()) {
		while (!cursor.isAfterLast()) {
			timeStampValue = cursor.getString(cursor.getColumnIndex("timestampvalue"));
			cursor.moveToNext();
		}
	}
	cursor.close();
	return timeStampValue;
}

/**
 * After close, the next create_DB call reopens db, because it checks isOpen. Any other database
 * action before that fails on the closed connection.
 */
public void close() {
if (db != null) {

db.close();
}
}


}
