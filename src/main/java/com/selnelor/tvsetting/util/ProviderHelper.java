package com.selnelor.tvsetting.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selnelor.tvsetting.model.SettingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes int settings in {@link com.selnelor.tvsetting.model.SettingProvider}. A key
 * that has its own URI in {@link SettingInfo} goes through that URI, so content observers
 * registered on it hear the change; every other key goes through the bare "settings" URI.
 */
public class ProviderHelper {
	private static final String TAG = "ProviderHelper";
	private static final Map<String, Uri> KEY_URIS = new HashMap<String, Uri>();

	static {
		Uri[] uris = { SettingInfo.CONTENT_SETTINGS_URI_SLEEPMODE, SettingInfo.CONTENT_SETTINGS_URI_AUTOSLEEP,
				SettingInfo.CONTENT_SETTINGS_URI_OFFTIME, SettingInfo.CONTENT_SETTINGS_URI_OFFTIME_REPEAT,
				SettingInfo.CONTENT_SETTINGS_URI_SINGLE_LISTENER, SettingInfo.CONTENT_SETTINGS_URI_SOURCE_SOURCE1,
				SettingInfo.CONTENT_SETTINGS_URI_SOURCE_SOURCE2, SettingInfo.CONTENT_SETTINGS_URI_PIP_POSITION,
				SettingInfo.CONTENT_SETTINGS_URI_DOLBYONOFF };
		for (Uri uri : uris) {
			KEY_URIS.put(uri.getLastPathSegment(), uri);
		}
	}

	private static final String BY_NAME = SettingInfo.NAME + "=?";

	private static Uri uriFor(String key) {
		Uri uri = KEY_URIS.get(key);
		return uri != null ? uri : SettingInfo.CONTENT_SETTINGS_URI;
	}

	/**
	 * Updates the row of key, or inserts one when the key has none yet.
	 */
	public static void putInt(ContentResolver cr, String key, int value) {
		Uri uri = uriFor(key);
		String[] args = new String[] { key };
		boolean exists = false;
		Cursor c = cr.query(uri, null, BY_NAME, args, null);
		if (c != null) {
			exists = c.moveToFirst();
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put(SettingInfo.VALUE, value);
		if (exists) {
			cr.update(uri, values, BY_NAME, args);
		} else {
			values.put(SettingInfo.NAME, key);
			cr.insert(uri, values);
		}
		LogHelper.d(TAG, "putInt " + key + "=" + value);
	}

	/**
	 * The stored value of key, or def when the key has no row.
	 */
	public static int getInt(ContentResolver cr, String key, int def) {
		int value = def;
		Cursor c = cr.query(uriFor(key), null, BY_NAME, new String[] { key }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				value = c.getInt(c.getColumnIndexOrThrow(SettingInfo.VALUE));
			}
			c.close();
		}
		LogHelper.d(TAG, "getInt " + key + "=" + value);
		return value;
	}
}
