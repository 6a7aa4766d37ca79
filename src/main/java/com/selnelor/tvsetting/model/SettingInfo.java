package com.selnelor.tvsetting.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class SettingInfo implements BaseColumns {
	public static final String AUTHORITY = "com.selnelor.tvsetting.model";
	/**
	 * Same value as BaseColumns._ID, so either constant names the table's primary key column.
	 */
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	/**
	 * Of the three MIME strings, SettingProvider.getType returns only CONTENT_SETTINGS_TYPE.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.selnelor.tvsetting";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.selnelor.tvsetting";
	public static final String CONTENT_SETTINGS_TYPE = "vnd.android.cursor.settings/com.selnelor.tvsetting";
	public static final Uri CONTENT_SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/settings");
	public static final Uri CONTENT_SETTINGS_URI_SLEEPMODE = Uri.parse("content://" + AUTHORITY + "/setting/setting_sleep_mode_time");
	public static final Uri CONTENT_SETTINGS_URI_AUTOSLEEP = Uri.parse("content://" + AUTHORITY + "/setting/setting_auto_sleep_time");
	public static final Uri CONTENT_SETTINGS_URI_OFFTIME = Uri.parse("content://" + AUTHORITY + "/setting/setting_poweroff_time");
	public static final Uri CONTENT_SETTINGS_URI_OFFTIME_REPEAT = Uri.parse("content://" + AUTHORITY + "/setting/setting_poweroff_repeat");
	public static final Uri CONTENT_SETTINGS_URI_SINGLE_LISTENER = Uri.parse("content://" + AUTHORITY + "/setting/setting_single_listener");
	public static final Uri CONTENT_SETTINGS_URI_SOURCE_SOURCE1 = Uri.parse("content://" + AUTHORITY + "/setting/setting_source_source1");
	public static final Uri CONTENT_SETTINGS_URI_SOURCE_SOURCE2 = Uri.parse("content://" + AUTHORITY + "/setting/setting_source_source2");
	public static final Uri CONTENT_SETTINGS_URI_PIP_POSITION = Uri.parse("content://" + AUTHORITY + "/setting/setting_pip_position");
	public static final Uri CONTENT_SETTINGS_URI_DOLBYONOFF = Uri.parse("content://" + AUTHORITY + "/setting/setting_dolby_onoff");
	public static final String DELAY = "delay";
	public static final String SLEEPTIME = "sleeptime";
}
