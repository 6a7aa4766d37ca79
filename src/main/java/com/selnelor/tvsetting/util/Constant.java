package com.selnelor.tvsetting.util;

import android.os.Environment;

/**
 * Values shared by the setting pages and the device wrappers.
 */
public class Constant {

    /**
     * DTV language codes (ISO 639-2). Index i is both the tvlogic/ItemIdForm language value i,
     * which version A's LanguageInterface indexes with, and row i of
     * InterfaceValueMaps.audio_subt_ttx_language, which the B pages index with; so it holds all
     * 32 ItemIdForm languages in that order. Austrian, Belgian and Traditional Chinese take the
     * other ISO 639-2 form of German, Dutch and Chinese (deu, nld, zho) and Swiss takes gsw, so
     * that each code appears once and a stored code reads back as the row it was written from.
     */
    public static final String[] LANGUAGE_VALUE = {
            "ara", // Arabic
            "deu", // Austrian
            "nld", // Belgian
            "bur", // Burmese
            "hrv", // Croatian
            "dan", // Danish
            "dut", // Dutch
            "eng", // English
            "per", // Farsi
            "fil", // Filipino
            "fin", // Finnish
            "fre", // French
            "ger", // German
            "heb", // Hebrew
            "hin", // Hindi
            "ind", // Indonesian
            "ita", // Italian
            "may", // Malay
            "nor", // Norwegian
            "pol", // Polish
            "por", // Portuguese
            "rum", // Romanian
            "rus", // Russian
            "srp", // Serbian
            "chi", // Simplified Chinese
            "spa", // Spanish
            "swe", // Swedish
            "gsw", // Swiss
            "tha", // Thai
            "tur", // Turkish
            "vie", // Vietnamese
            "zho", // Traditional Chinese
    };

    /** Time zone ids, row for row with InterfaceValueMaps.time_zone. */
    public static final String[] timeZoneStringMappingTab = {
            "Australia/Sydney",
            "Europe/Paris",
            "Europe/Rome",
            "Europe/London",
            "Asia/Dubai",
            "Asia/Tokyo",
            "Asia/Shanghai",
            "Asia/Calcutta",
            "Africa/Harare",
            "Asia/Karachi",
            "Africa/Brazzaville",
            "Asia/Beirut",
            "Asia/Jerusalem",
            "Asia/Tehran",
            "Asia/Baghdad",
            "Asia/Ulaanbaatar",
            "Asia/Damascus",
    };

    /**
     * Directory that holds the online update package (update.zip): the primary shared storage,
     * as hal/halApi.getDirectory uses for version B.
     */
    public static final String updatePath =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * false: HDMI CEC settings go through the HdmiCEC UI status, the path version B's
     * CECInterface uses, so both versions read and write the same state.
     */
    public static boolean sTifCecFlag = false;
}
