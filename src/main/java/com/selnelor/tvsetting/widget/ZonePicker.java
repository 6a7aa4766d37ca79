/*
 * Turns two index-aligned tables into SimpleAdapter rows: zone ids from
 * Constant.timeZoneStringMappingTab and name resources from InterfaceValueMaps.time_zone. Each row
 * is a map holding the zone id, the localized name, the formatted offset and the raw offset in
 * milliseconds. Only the name and the formatted offset are bound to views; the raw offset drives
 * sorting, and obtainTimeZoneFromItem rebuilds the TimeZone from the stored id.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The time zones the settings offer (Constant.timeZoneStringMappingTab, named by
 * InterfaceValueMaps.time_zone) as list rows: the zone's name over its current offset from GMT.
 */
public class ZonePicker {
    private static final String TAG = "ZonePicker";

    private static final String KEY_ID = "id";
    private static final String KEY_DISPLAYNAME = "name";
    private static final String KEY_GMT = "gmt";
    private static final String KEY_OFFSET = "offset";

    /**
     * Rows of layoutId (android.R.id.text1: name, text2: GMT offset), sorted by name or else by
     * offset, west to east.
     */
    public static SimpleAdapter constructTimezoneAdapter(Context context, boolean sortedByName, int layoutId) {
        // One instant serves every row, so all offsets, daylight saving included, are taken at the
        // same moment.
        final long now = System.currentTimeMillis();
        List<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < Constant.timeZoneStringMappingTab.length; i++) {
            TimeZone tz = TimeZone.getTimeZone(Constant.timeZoneStringMappingTab[i]);
            int offset = tz.getOffset(now);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_ID, tz.getID());
            // time_zone needs at least as many rows as the id table, with row i naming zone i; a
            // shorter table throws ArrayIndexOutOfBoundsException.
            map.put(KEY_DISPLAYNAME, context.getString(InterfaceValueMaps.time_zone[i][1]));
            map.put(KEY_GMT, formatOffset(offset));
            // Kept as an Integer so the offset sort compares numbers; as text, "GMT+01:00" would
            // sort before "GMT-05:00", because '+' precedes '-'.
            map.put(KEY_OFFSET, offset);
            zones.add(map);
        }
        final String sortKey = sortedByName ? KEY_DISPLAYNAME : KEY_OFFSET;
        Collections.sort(zones, new Comparator<HashMap<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                // Every row holds a String under the name key and an Integer under the offset key,
                // so the cast holds; names compare by char code, not by locale collation.
                return ((Comparable<Object>) a.get(sortKey)).compareTo(b.get(sortKey));
            }
        });
        LogHelper.d(TAG, "time zones: " + zones.size());
        return new SimpleAdapter(context, zones, layoutId,
                new String[] {KEY_DISPLAYNAME, KEY_GMT},
                new int[] {android.R.id.text1, android.R.id.text2});
    }

    /**
     * The time zone of a row of constructTimezoneAdapter's adapter.
     */
    public static TimeZone obtainTimeZoneFromItem(Object item) {
        // item must be a row map from that adapter; anything else fails the cast with
        // ClassCastException.
        return TimeZone.getTimeZone((String) ((Map<?, ?>) item).get(KEY_ID));
    }

    /**
     * For example 19800000 ms gives "GMT+05:30".
     */
    private static String formatOffset(int offset) {
        // Sign and magnitude are split so the division works on a positive number: -12600000 ms
        // gives 210 minutes, that is 3 h 30 min, printed "GMT-03:30"; leftover seconds are
        // dropped.
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.US, "GMT%c%02d:%02d", offset < 0 ? '-' : '+', minutes / 60, minutes % 60);
    }
}
