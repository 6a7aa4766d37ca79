/*
 * ContentProvider that keeps settings as name/value rows in the single table "settings" in
 * Setting.db. Each operation matches its URI against the shared UriMatcher and then either runs
 * the caller's selection or selects rows by name. The database is opened writable once in
 * onCreate, and every operation reuses that handle through MyDatabaseHelper.getDatabase. Insert,
 * update and delete notify observers, and query registers its cursor so that later notifications
 * on the same URI reach it.
 */
package com.selnelor.tvsetting.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selnelor.tvsetting.util.LogHelper;

public class SettingProvider extends ContentProvider {
	private static final String TAG = "SettingProvider";
	private static final String DB_NAME = "Setting.db";
	private static final String SETTING_TABLE_NAME = "settings";
	private static final int DB_VERSION = 1;
	private MyDatabaseHelper myDatabaseHelper;
	/**
	 * Static, so the patterns are registered once and shared by every instance. An unmatched URI
	 * gives NO_MATCH (-1), which every switch below turns into IllegalArgumentException.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int SETTING = 1;
	private static final int SETTINGS = 2;
	private static final int SETTING_SLEEPMODES = 3;
	private static final int SETTING_SLEEPMODE = 4;
	private static final int SETTING_AUTOSLEEPS = 5;
	private static final int SETTING_AUTOSLEEP = 6;
	private static final int SETTING_OFFTIMES = 7;
	private static final int SETTING_OFFTIME = 8;
	private static final int SETTING_OFFTIME_REPEATS = 9;
	private static final int SETTING_OFFTIME_REPEAT = 10;
	private static final int SETTING_SINGLE_LISTENERS = 11;
	private static final int SETTING_SINGLE_LISTENER = 12;
	private static final int SETTING_SOURCE_SOURCE1 = 13;
	private static final int SETTING_SOURCE_SOURCE2 = 14;
	private static final int SETTING_PIP_POSITION = 15;
	private static final int SETTING_DOLBY_ONOFF = 16;

	static {
		// Patterns ending in "/#" and the plural "settings" path pass the caller's selection
		// through, and the numeric id in the path is never used. Bare "setting/..." patterns ignore
		// the selection and require exactly one selection argument holding the setting name.
		uriMatcher.addURI(SettingInfo.AUTHORITY, SETTING_TABLE_NAME + "/#",	SETTINGS);
		uriMatcher.addURI(SettingInfo.AUTHORITY, SETTING_TABLE_NAME, SETTINGS);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_sleep_mode_time/#", SETTING_SLEEPMODES);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_sleep_mode_time", SETTING_SLEEPMODE);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_auto_sleep_time/#", SETTING_AUTOSLEEPS);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_auto_sleep_time", SETTING_AUTOSLEEP);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_poweroff_time/#", SETTING_OFFTIMES);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_poweroff_time", SETTING_OFFTIME);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_poweroff_repeat/#", SETTING_OFFTIME_REPEATS);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_poweroff_repeat", SETTING_OFFTIME_REPEAT);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_single_listener", SETTING_SINGLE_LISTENER);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_source_source1", SETTING_SOURCE_SOURCE1);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_source_source2", SETTING_SOURCE_SOURCE2);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_pip_position", SETTING_PIP_POSITION);
		uriMatcher.addURI(SettingInfo.AUTHORITY, "setting/setting_dolby_onoff", SETTING_DOLBY_ONOFF);
	}

	@Override
	public boolean onCreate() {
		myDatabaseHelper = new MyDatabaseHelper(getContext());
		// The handle is opened once here so that later calls only fetch it. A failure to open
		// throws out of onCreate, since this method never returns false.
		myDatabaseHelper.open();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = myDatabaseHelper.getDatabase();
		Cursor c = null;
		int code=uriMatcher.match(uri);
		LogHelper.d(TAG,"query uri :"+uri+" match : "+code);
		switch(code){
		case SETTINGS:
		case SETTING_SLEEPMODES:
		case SETTING_AUTOSLEEPS:
		case SETTING_OFFTIMES:
		case SETTING_OFFTIME_REPEATS:
		case SETTING_SINGLE_LISTENERS:
			c =db.query(SETTING_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case SETTING:
		case SETTING_SLEEPMODE:
		case SETTING_AUTOSLEEP:
		case SETTING_OFFTIME:
		case SETTING_OFFTIME_REPEAT:
		case SETTING_SINGLE_LISTENER:
		case SETTING_SOURCE_SOURCE1:
		case SETTING_SOURCE_SOURCE2:
		case SETTING_PIP_POSITION:
		case SETTING_DOLBY_ONOFF:
			// Projection and sortOrder are ignored on this route, so all columns come back in no
			// set order. Because name has no unique constraint, every row with that name is
			// returned.
			c = db.query(SETTING_TABLE_NAME, null, "name=?", selectionArgs, null, null, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Ties the cursor to the requested URI, so a notifyChange on that URI, as update and
		// delete send, marks it for reloading.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = myDatabaseHelper.getDatabase();
		long rowId;
		int code=uriMatcher.match(uri);
		LogHelper.d(TAG,"insert uri :"+uri+" match : "+code);
		switch (code) {
		case SETTINGS:
		case SETTING_SLEEPMODES:
		case SETTING_AUTOSLEEPS:
		case SETTING_OFFTIMES:
		case SETTING_OFFTIME_REPEATS:
		case SETTING_SINGLE_LISTENERS:
			// With _ID as the null-column hack, an empty ContentValues still inserts a row holding
			// only a new autoincrement id. The by-name route below passes null instead, so the
			// same empty insert fails there and returns null.
			rowId = db.insert(SETTING_TABLE_NAME, SettingInfo._ID, values);
			// insert reports failure as -1 and autoincrement ids start at 1, so a positive id
			// means a row was written; on failure nobody is notified. Example: new row 7 written
			// through .../setting/setting_sleep_mode_time returns
			// .../setting/setting_sleep_mode_time/7, which matches the "/#" pattern.
			if (rowId > 0) {
				Uri nuri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(nuri, null);
				return nuri;
			}
			break;
		case SETTING:
		case SETTING_SLEEPMODE:
		case SETTING_AUTOSLEEP:
		case SETTING_OFFTIME:
		case SETTING_OFFTIME_REPEAT:
		case SETTING_SINGLE_LISTENER:
		case SETTING_SOURCE_SOURCE1:
		case SETTING_SOURCE_SOURCE2:
		case SETTING_PIP_POSITION:
		case SETTING_DOLBY_ONOFF:
			// Nothing checks for an existing row with the same name, so inserting a name twice
			// leaves two rows. Later updates and deletes by that name then affect both rows.
			rowId = db.insert(SETTING_TABLE_NAME, null, values);
			if (rowId > 0) {
				Uri nuri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(nuri, null);
				return nuri;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = myDatabaseHelper.getDatabase();
		int code=uriMatcher.match(uri);
		LogHelper.d(TAG,"update uri :"+uri+" match : "+code);
		switch (code) {
		case SETTING:
		case SETTING_SLEEPMODE:
		case SETTING_AUTOSLEEP:
		case SETTING_OFFTIME:
		case SETTING_OFFTIME_REPEAT:
		case SETTING_SINGLE_LISTENER:
		case SETTING_SOURCE_SOURCE1:
		case SETTING_SOURCE_SOURCE2:
		case SETTING_PIP_POSITION:
		case SETTING_DOLBY_ONOFF:
			// The returned count is the number of rows whose name equals the argument, so it is 0
			// when no row has that name.
			count = db.update(SETTING_TABLE_NAME, values, "name=?", selectionArgs);
			break;
		case SETTINGS:
		case SETTING_SLEEPMODES:
		case SETTING_AUTOSLEEPS:
		case SETTING_OFFTIMES:
		case SETTING_OFFTIME_REPEATS:
		case SETTING_SINGLE_LISTENERS:
			count = db.update(SETTING_TABLE_NAME, values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = myDatabaseHelper.getDatabase();
		int code=uriMatcher.match(uri);
		LogHelper.d(TAG,"delete uri :"+uri+" match : "+code);
		switch (code) {
		case SETTING:
		case SETTING_SLEEPMODE:
		case SETTING_AUTOSLEEP:
		case SETTING_OFFTIME:
		case SETTING_OFFTIME_REPEAT:
		case SETTING_SINGLE_LISTENER:
		case SETTING_SOURCE_SOURCE1:
		case SETTING_SOURCE_SOURCE2:
		case SETTING_PIP_POSITION:
		case SETTING_DOLBY_ONOFF:
			// Like update, delete notifies observers.
			count = db.delete(SETTING_TABLE_NAME, "name=?", selectionArgs);
			break;
		case SETTINGS:
		case SETTING_SLEEPMODES:
		case SETTING_AUTOSLEEPS:
		case SETTING_OFFTIMES:
		case SETTING_OFFTIME_REPEATS:
		case SETTING_SINGLE_LISTENERS:
			count = db.delete(SETTING_TABLE_NAME, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Only the "settings" and "settings/<number>" paths have a type; every other registered path
	 * throws here.
	 */
	@Override
	public String getType(Uri uri) {
		int code=uriMatcher.match(uri);
		LogHelper.d(TAG,"getType uri :"+uri+" match : "+code);
		switch (code) {
		case SETTINGS:
			return SettingInfo.CONTENT_SETTINGS_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Holds the one SQLiteDatabase handle the provider uses. open must run before getDatabase,
	 * which returns null until then.
	 */
	private static class MyDatabaseHelper extends SQLiteOpenHelper {
		private SQLiteDatabase db;

		public MyDatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when Setting.db does not yet exist. name has no unique constraint, and
			// value has integer affinity.
			db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,name text,value integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		      // Raising DB_VERSION calls this method, which only logs, so the existing table is
		      // left unchanged.
		      LogHelper.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion );
		}

		public void open() {
			db = getWritableDatabase();
		}

		@Override
		public void close() {
			db.close();
		}

		public SQLiteDatabase getDatabase() {
			return db;
		}
	}
}
