/*
 * Static helpers for the settings menu. They map menu-definition keywords to ViewType values,
 * strip hidden items from a list and look up display names and icons by resource name with default
 * fallbacks. They also format a count of seconds as hours and minutes and convert between booleans
 * and 0/1 indexes.
 */
package com.selnelor.tvsetting.util;

import android.graphics.drawable.Drawable;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.main.MyApplication;

import java.util.List;
import java.util.Locale;

public class DataUtil {
    private static final String TAG = "DataUtil";
    private static final String ENCRYPTION_ALGORITHM = "SHA-512";
    private static final int STRING_INDEX_TO_UPPER_BEGIN = 8;
    private static final int STRING_INDEX_TO_UPPER_END = 24;

    public enum ViewType {
        LISTVIEW, DIALOG, SELECTOR, CHECKBOX, PROGRESS, TEXTVIEW, DATE, TIME,
        DATE_TIME, INTENT_ACTIVITY, INTENT_BROADCAST, ENABLE, HIDE, DISABLE, COMBOX,
        CHECKBOX_TEXT, CHECKBOXES, CHECKBOX_RATING, AUDIO_LIST, SUBTITLE_LIST, UNKNOW
    }

    public enum ItemStateEnum {
        ENABLE,
        DISABLE,
        HIDE
    }

    /**
     * Maps a status keyword to ENABLE, DISABLE or HIDE; any other keyword, including a differently
     * cased one, yields DISABLE. A null argument throws NullPointerException, because a switch on
     * a String dereferences it.
     */
    public static ViewType formatEnable(String enable) {
        switch (enable) {
            case "enable":
                return ViewType.ENABLE;
            case "disable":
                return ViewType.DISABLE;
            case "hide":
                return ViewType.HIDE;
        }
        return ViewType.DISABLE;
    }

    /**
     * Matches the group type exactly and case-sensitively and returns UNKNOW when nothing matches.
     * The first check calls equals on the argument, so a null type throws NullPointerException.
     */
    public static ViewType formatType(String groupType) {
        if (groupType.equals("listview")) {
            return ViewType.LISTVIEW;
        }
        if (groupType.equals("dialog")) {
            return ViewType.DIALOG;
        }
        if (groupType.equals("selector")) {
            return ViewType.SELECTOR;
        }
        if (groupType.equals("progress")) {
            return ViewType.PROGRESS;
        }
        if (groupType.equals("checkbox")) {
            return ViewType.CHECKBOX;
        }
        if (groupType.equals("text")) {
            return ViewType.TEXTVIEW;
        }

        // The keyword "data", not "date", selects DATE.
        if (groupType.equals("data")) {
            return ViewType.DATE;
        }

        if (groupType.equals("time")) {
            return ViewType.TIME;
        }

        if (groupType.equals("date_time")) {
            return ViewType.DATE_TIME;
        }

        if ("intent_activity".equals(groupType)) {
            return ViewType.INTENT_ACTIVITY;
        }
        if ("intent_broadcast".equals(groupType)) {
            return ViewType.INTENT_BROADCAST;
        }

        if (groupType.equals("combox")) {
            return ViewType.COMBOX;
        }

        if (groupType.equals("checkbox_text")) {
            return ViewType.CHECKBOX_TEXT;
        }

        if (groupType.equals("checkboxes")) {
            return ViewType.CHECKBOXES;
        }
        if (groupType.equals("checkbox_rating")) {
            return ViewType.CHECKBOX_RATING;
        }
        if (groupType.equals("audio_list")) {
            return ViewType.AUDIO_LIST;
        }
        if (groupType.equals("subtitle_list")) {
            return ViewType.SUBTITLE_LIST;
        }
        return ViewType.UNKNOW;
    }

    /**
     * Removes each HIDE item from the given list itself and returns that same list, so the
     * caller's list changes and must support remove.
     */
    public static List<MenuItem> filterItemEnable(List<MenuItem> childrenItem) {
        for (int i = 0; i < childrenItem.size(); i++) {
            MenuItem item = childrenItem.get(i);
            if (item.getStatus().equals(ViewType.HIDE)) {
                childrenItem.remove(i);
                // the next item has moved into this index
                i--;
            }
        }
        return childrenItem;
    }

    /**
     * Looks the normalized name up as a string resource. When none exists, getIdentifier returns 0
     * and the raw name is shown unchanged. A null name yields the default_name string.
     */
    public static String getNameToShow(String mName) {
        if (mName == null) {
            return MyApplication.getAppContext().getResources().getString(R.string.default_name);
        }
        String nameToShow = mName;
        int id_name = MyApplication.getAppContext().getResources()
                .getIdentifier(formatName(mName), "string", MyApplication.getAppContext().getPackageName());
        if (id_name != 0) {
            nameToShow = MyApplication.getAppContext().getResources().getString(id_name);
        }
        return nameToShow;
    }

    /**
     * Uses the name unchanged as a drawable resource name and falls back to default_icon when
     * there is no match.
     */
    public static Drawable getIconToShow(String mName) {
        Drawable iconDrawable = null;
        int id_icon = MyApplication.getAppContext().getResources()
                .getIdentifier(mName, "drawable", MyApplication.getAppContext().getPackageName());
        if (id_icon != 0) {
            iconDrawable = MyApplication.getAppContext().getResources().getDrawable(id_icon);
        }
        if (iconDrawable == null) {
            iconDrawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.default_icon);
        }
        return iconDrawable;
    }

    /**
     * For example, "Picture-Mode 2.0" becomes "str_picture_mode_2_0": spaces, hyphens and dots
     * turn into underscores before lowercasing.
     */
    private static String formatName(String name) {
        String mName = "str_";
        return mName + name.replace(" ", "_").replace("-", "_").replace(".","_").toLowerCase(Locale.ROOT);
    }

    /**
     * Formats seconds as "HH:MM" and drops the remaining seconds. For example, 3725 gives hours 1
     * and minutes 62 % 60 = 2, so "01:02". Hours do not wrap at 24, so 90000 gives "25:00".
     */
    public static String getStringFromLong(int value){
        long minutes = (value / 60 % 60);
        String minute = String.valueOf(minutes);
        long hours = value / 3600;
        String hour = String.valueOf(hours);
        if (hours > 9) {
            hour = String.valueOf(hours);
        }else {
            hour = "0" + hours;
        }

        if (minutes > 9) {
            minute = String.valueOf(minutes);
        }else {
            minute = "0" + minutes;
        }
        String text = hour + ":" + minute;
        return text;
    }
    /**
     * Only 1 maps to true; 0 and every other value map to false.
     */
    public static boolean switchIndexToBool(int index) {
        return index == 1 ? true : false;
    }

    public static int switchBoolToIndex(boolean bool) {
        return bool ? 1 : 0;
    }
}
