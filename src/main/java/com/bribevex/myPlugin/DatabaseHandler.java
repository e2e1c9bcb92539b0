/*
 * Manages the local SQLite database HUB.db, which holds eight tables: Category, CustomField,
 * Services, PushNotification, Badge, NotificationPreference, OpenRequest and TimestampTable.
 * Through SQLiteOpenHelper, onCreate builds the schema on first open, and onUpgrade or onDowngrade
 * rebuild it from scratch whenever the stored version differs from DATABASE_VERSION. A separate
 * path copies a prebuilt HUB.db from the app assets when no database file exists yet. Both the
 * constructor and that copy record the current version in the default SharedPreferences under
 * "db_ver".
 */
package com.bribevex.myPlugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next open,
	 * and both discard every row in the eight tables.
	 */
	public static final int DATABASE_VERSION = 32;
	/**
	 * Preference key under which the current schema version is written.
	 */
	private static final String SP_KEY_DB_VER = "db_ver";
	public static final String DATABASE_NAME = "HUB.db";
	/**
	 * Kept after construction to find the database path, open assets and reach SharedPreferences.
	 */
	private final Context mContext;
	/**
	 * Table and column names are plain instance fields concatenated into the SQL of onCreate and
	 * onUpgrade. Several names repeat across tables: "displayName" and "textLimit" appear in both
	 * Services and CustomField, and "status" appears in both PushNotification and
	 * NotificationPreference.
	 */
	String TABLE_CATEGORY = "Category";
	String TABLE_CUSTOMFIELDS = "CustomField";
	String TABLE_SERVICES = "Services";
	String TABLE_NOTIFICATION = "PushNotification";
	String TABLE_BADGE = "Badge";
	String TABLE_NOTIFICATION_PREFERENCE = "NotificationPreference";
	String TABLE_OPEN_REQUEST = "OpenRequest";
	String TABLE_TIMESTAMP = "TimestampTable";

	// table column for all the services related data
	String SERVICE_ID = "SERVICEId";
	String SERVICE_NAME = "serviceName";
	String FIELDNAME = "fieldName";
	String CONTROLTYPE = "controlType";
	String DISPLAYNAME = "displayName";
	String TEXTLIMIT = "textLimit";
	String MULTIPLEDATA = "multipleData";
	String TYPE = "type";
	String PLACEHOLDERTEXT = "placeHolderText";
	String ISACTIVE_SERVICE = "isActiveService";

	// table column for all category details
	String CATEGORY_ID = "categoryId";
	String CATEGORY1_NAME = "category1";
	String CATEGORY2_NAME = "category2";
	String CATEGORY3_NAME = "category3";
	String ISACTIVE = "isActive";
	String CUSTOMFIELD = "isCustomField";
	String TIMESTAMP = "timeStamp";
	String VALUE_ID = "valueId";
	String SLAINFO = "slainfo";
	String FAVORITIES = "favorities";

	// table column for all the Custom Field data
	String CUSTOMCATEGORY_ID = "customCategoryId";
	String NAME = "name";
	String DISPLAY_NAME = "displayName";
	String FIELD_TYPE = "fieldType";
	String TEXT_LIMIT = "textLimit";
	String VALUE = "value";
	String ID = "id";

	// Table column for Push Notification data
	String PUSHNOTIFICATIONID = "notificationId";
	String MESSAGE = "message";
	String MESSAGE_TYPE = "messageType";
	String STATUS = "status";
	String NOTIFICATION_TIMESTAMP = "timestamp";

	// Table column badge
	String BADGEID = "badgeId";
	String BADGE_COUNT = "badgeCount";

	// Table column for Notification Preference
	String NPID = "npId";
	String NOTIFICATION_NAME = "notificationName";
	String NP_STATUS = "status";

	// table column for all open request
	String TID = "Ticket_ID";
	String CATEGORY_1 = "Category_1";
	String CATEGORY_2 = "Category_2";
	String CATEGORY_3 = "Category_3";
	String REQUEST_NUMBER = "Request_Number";
	String TITLEFROMSRD = "TitleFromSRD";
	String LAST_MODIFIED_DATE = "Last_Modified_Date";
	String RSTATUS = "Status";
	String ASSIGNEEEMAIL = "AssigneeEmail";
	String ASSIGNEE = "Assignee";
	String SUBMITTEDDATE = "Submit_Date";
	String REQUESTINTANCEID = "RequestInstanceId";
	String ASSIGNED_SUPPORT_ORGANIZATION = "Assigned_Support_Organization";
	String ASSIGNEE_GROUP = "Assignee_Group";
	String DETAILS = "Details";
	String REGION = "Region";
	String SITE = "Site";
	String SITE_GROUP = "Site_Group";
	String SUMMARY = "Summary";
	String SERVICEID = "serviceId";
	String LANID = "LANID";
	String TIMETOSORT = "timetosort";

	// Table column timestamp

	String TIMESTAMPVALUE = "timestampvalue";
	String TIMESTAMPFOR = "timestampfor";

	/**
	 * Writes DATABASE_VERSION to "db_ver" on every construction, before any database is opened.
	 * The preference therefore reflects this code's version, not whether a schema was actually
	 * created or upgraded; commit() writes synchronously.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
		editor.commit();
	}

	/**
	 * Copies the asset database only when no file exists at the database path. An existing file,
	 * even an older one, is left to SQLiteOpenHelper's version check.
	 */
	private void initialize() {
		if (!databaseExists()) {
			// Create database with default content (copy it from assets)
			createDatabase();
		}
	}

	/**
	 * Check that database already exists or not
	 * 
	 * @return true if the database file exists
	 */
	private boolean databaseExists() {
		// getDatabasePath gives the same location the helper opens, so a file here is the one the
		// helper will reuse.
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Create local database and take it from assets as initial content
	 */
	private void createDatabase() {
		String dbParentPath = mContext.getDatabasePath(DATABASE_NAME).getParent();
		String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();

		File newFolder = new File(dbParentPath);
		// mkdir creates only the last folder level; if that fails, the method returns without
		// copying and without any error signal.
		if (newFolder.exists() || newFolder.mkdir() == true) {
			// Folder is available
		} else {
			// Error
			return;
		}

		InputStream assetsDB = null;
		OutputStream dbOut = null;
		try {
			// Throws IOException if no asset named HUB.db is packaged; that lands in the catch and
			// skips the version update.
			assetsDB = mContext.getAssets().open(DATABASE_NAME);
			dbOut = new FileOutputStream(dbPath);

			int length;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks, and read returns -1 at end of stream, which ends the
			// loop. For example, a 2500-byte asset takes reads of 1024, 1024 and 452 bytes.
			while ((length = assetsDB.read(buffer)) > 0) {
				dbOut.write(buffer, 0, length);
			}
			dbOut.flush();

			// Update version of local database
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
			editor.commit();

		} catch (IOException e) {
			// Errors are printed and swallowed; callers get no signal that the copy failed.
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the asset stream still
			// lets the output stream close.
			if (assetsDB != null) {
				try {
					assetsDB.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (dbOut != null) {
				try {
					dbOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// valueId is the autoincrement key, and categoryId is a separate TEXT column with no
		// UNIQUE constraint, so the schema accepts repeated category ids.
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY + "(" + VALUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + CATEGORY1_NAME
				+ " TEXT," + CATEGORY2_NAME + " TEXT," + CATEGORY3_NAME + " TEXT," + ISACTIVE + " INTEGER," + CUSTOMFIELD + " INTEGER," + TIMESTAMP
				+ " TEXT," + CATEGORY_ID + " TEXT," + SLAINFO + " TEXT," + FAVORITIES + " INTEGER" + ")";

		String CREATE_CUSTOM_TABLE = "CREATE TABLE " + TABLE_CUSTOMFIELDS + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + CUSTOMCATEGORY_ID
				+ " TEXT," + NAME + " TEXT," + DISPLAY_NAME + " TEXT," + FIELD_TYPE + " TEXT," + TEXT_LIMIT + " INTEGER," + VALUE + " TEXT" + ")";

		String CREATE_SERVICE_TABLE = "CREATE TABLE " + TABLE_SERVICES + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + SERVICE_ID + " INTEGER,"
				+ SERVICE_NAME + " TEXT," + FIELDNAME + " TEXT," + CONTROLTYPE + " TEXT," + DISPLAYNAME + " TEXT," + TEXTLIMIT + " INTEGER," + MULTIPLEDATA
				+ " TEXT," + PLACEHOLDERTEXT + " TEXT," + ISACTIVE_SERVICE + " INTEGER," + TYPE + " TEXT" + ")";

		String CREATE_PUSHNOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "(" + PUSHNOTIFICATIONID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ MESSAGE + " TEXT," + MESSAGE_TYPE + " TEXT," + STATUS + " TEXT," + NOTIFICATION_TIMESTAMP + " TEXT" + ")";

		String CREATE_TABLE_BADGE = "CREATE TABLE " + TABLE_BADGE + "(" + BADGEID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + BADGE_COUNT + " INTEGER"
				+ ")";

		String CREATE_TABLE_NOTIFICATION_PREFERENCE = "CREATE TABLE " + TABLE_NOTIFICATION_PREFERENCE + "(" + NPID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + NOTIFICATION_NAME + " TEXT," + NP_STATUS + " TEXT" + ")";

		// Ticket_ID is generated locally. The request number and most other fields are TEXT, while
		// serviceId and timetosort are INTEGER.
		String CREATE_TABLE_OPEN_REQUEST = "CREATE TABLE " + TABLE_OPEN_REQUEST + "(" + TID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + CATEGORY_1
				+ " TEXT," + CATEGORY_2 + " TEXT," + CATEGORY_3 + " TEXT," + REQUEST_NUMBER + " TEXT," + TITLEFROMSRD + " TEXT," + LAST_MODIFIED_DATE + " TEXT,"
				+ RSTATUS + " TEXT," + ASSIGNEEEMAIL + " TEXT," + ASSIGNEE + " TEXT," + SUBMITTEDDATE + " TEXT," + REQUESTINTANCEID + " TEXT,"
				+ ASSIGNED_SUPPORT_ORGANIZATION + " TEXT," + ASSIGNEE_GROUP + " TEXT," + DETAILS + " TEXT," + REGION + " TEXT," + SITE + " TEXT," + SITE_GROUP
				+ " TEXT," + SERVICEID + " INTEGER," + TIMETOSORT + " INTEGER ," + LANID + " TEXT ," + SUMMARY + " TEXT" + ")";

		// The key column reuses the name npId from NotificationPreference.
		String CREATE_TABLE_TIMESTAMP = "CREATE TABLE " + TABLE_TIMESTAMP + "(" + NPID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + TIMESTAMPVALUE
				+ " TEXT," + TIMESTAMPFOR + " TEXT" + ")";

		// No table declares a foreign key to another, so the creation order has no effect on the
		// result.
		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_CUSTOM_TABLE);
		db.execSQL(CREATE_SERVICE_TABLE);
		db.execSQL(CREATE_PUSHNOTIFICATION_TABLE);
		db.execSQL(CREATE_TABLE_BADGE);
		db.execSQL(CREATE_TABLE_NOTIFICATION_PREFERENCE);
		db.execSQL(CREATE_TABLE_OPEN_REQUEST);
		db.execSQL(CREATE_TABLE_TIMESTAMP);
	}

	/**
	 * Any version change drops all eight tables and recreates them empty, so locally stored
	 * requests, notifications and preferences are lost. For example, a device at version 31
	 * opening with version 32 ends with empty tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMFIELDS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BADGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION_PREFERENCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPEN_REQUEST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMESTAMP);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Without this override, SQLiteOpenHelper throws when the stored version is higher than
	 * DATABASE_VERSION; here that case also rebuilds the schema.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
