/*
 * Stores DTV audio, subtitle, teletext and EPG language choices as language codes in the DTV
 * plugin config and applies some of them to the current player. Callers work with indices into
 * Constant.LANGUAGE_VALUE: setters turn an index into a code before storing it, and getters turn
 * the stored code back into an index through getLanguageID. Audio and subtitle settings come in
 * primary and secondary pairs. Changing one member sends both to the player, reading the other
 * from the config. Each call looks up the DTV instance for the same plugin URI again instead of
 * caching it.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvsetting.util.Constant;

public class LanguageInterface {
    private static final String TAG = "LanguageInterface";

    private static DTVConfig getDtvConfig() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
    }

    /**
     * Returns the first existing player and creates one only when the list is empty, so a language
     * can be applied even before playback has made a player.
     */
    private static Player getPlayer() {
        if (DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().size() == 0) {
            return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().createPlayer();
        }
        return (Player) DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().get(0);
    }

    /**
     * Reads the stored code, with "eng" as the default when unset, and returns its position in
     * LANGUAGE_VALUE. For example, a stored code at position 3 gives 3. A null value or a code
     * missing from the array gives 0, the same as the first entry.
     */
    private static int getLanguageID(String languageType) {
        int languageIndex = 0;
        String language = getDtvConfig().getString(languageType, "eng");
        if (language == null)
            return 0;
        for (int i = 0; i < Constant.LANGUAGE_VALUE.length; i++) {
            if (language.equals(Constant.LANGUAGE_VALUE[i])) {
                languageIndex = i;
                break;
            }
        }
        return languageIndex;
    }

    /**
     * Reads both codes back from the config instead of taking parameters, so callers must write
     * the config first.
     */
    private static void setSubtitleLanguage() {
        String firstSubtLang = getDtvConfig().getString("au8FirstSubtitleLanguage", "eng");
        String secondSubtLang = getDtvConfig().getString("au8SecondSubtitleLanguage", "eng");
        LogHelper.debug("HiTvApp_Setting_", TAG, "firstSubtLang = " + firstSubtLang + " secondSubtLang = " + secondSubtLang);
        getPlayer().SetSubtitleLanguage(firstSubtLang, secondSubtLang);
    }

    /**
     * i must be a valid index into LANGUAGE_VALUE, or the array access throws before anything is
     * stored. It always returns 0.
     */
    public static int enableAudioPrimaryLanguage(final int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mPrimaryLang setSysValue i = " + i);
        getDtvConfig().setString("au8FirstAudioLanguage", Constant.LANGUAGE_VALUE[i]);
        // The secondary code goes through getLanguageID, so a stored code missing from
        // LANGUAGE_VALUE is sent as LANGUAGE_VALUE[0].
        getPlayer().SetAudioLanguage(Constant.LANGUAGE_VALUE[i], Constant.LANGUAGE_VALUE[getLanguageID("au8SecondAudioLanguage")]);
        return 0;
    }

    public static int getAudioPrimaryLanguage() {
        int returnValue = getLanguageID("au8FirstAudioLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG, "mPrimaryLang getSysValue return = " + returnValue);
        return returnValue;
    }

    public static int enableAudioSecondaryLanguage(final int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mSecondaryLang setSysValue i = " + i);
        getDtvConfig().setString("au8SecondAudioLanguage", Constant.LANGUAGE_VALUE[i]);
        // Re-sends the stored primary language alongside the new secondary, since SetAudioLanguage
        // takes both at once.
        getPlayer().SetAudioLanguage(Constant.LANGUAGE_VALUE[getLanguageID("au8FirstAudioLanguage")],
                Constant.LANGUAGE_VALUE[i]);
        return 0;
    }

    public static int getAudioSecondaryLanguage() {
        int returnValue = getLanguageID("au8SecondAudioLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG, "mSecondaryLang getSysValue return = " + returnValue);
        return returnValue;
    }

    /**
     * Stores the mode as a plain integer with no player call and returns the result of setInt.
     */
    public static int enableAudioSwitch(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "audioSwitch setSysValue i = " + i);
        return getDtvConfig().setInt("au8AudioMode", i);
    }

    public static int getAudioSwitch() {
        int i = getDtvConfig().getInt("au8AudioMode", 0);
        LogHelper.debug("HiTvApp_Setting_", TAG, "audioSwitch getSysValue i = " + i);
        return i;
    }

    /**
     * Writes the config before setSubtitleLanguage so the new primary code is read back together
     * with the stored secondary.
     */
    public static int enableSubtitlePrimaryLanguage(final int i) {
        getDtvConfig().setString("au8FirstSubtitleLanguage", Constant.LANGUAGE_VALUE[i]);
        setSubtitleLanguage();
        return 0;
    }

    public static int getSubtitlePrimaryLanguage() {
        int returnValue = getLanguageID("au8FirstSubtitleLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG, "mPrimaryLang getSysValue return = " + returnValue);
        return returnValue;
    }

    public static int enableSubtitleSecondaryLanguage(final int i) {
        getDtvConfig().setString("au8SecondSubtitleLanguage", Constant.LANGUAGE_VALUE[i]);
        setSubtitleLanguage();
        return 0;
    }

    public static int getSubtitleSecondaryLanguage() {
        int returnValue = getLanguageID("au8SecondSubtitleLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG, "mSecondaryLang getSysValue return = " + returnValue);
        return returnValue;
    }

    public static int enableTeletextLanguage(final int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "teletextLanguage setSysValue i =" + i);
        getDtvConfig().setString("au8TeletextLanguage", Constant.LANGUAGE_VALUE[i]);
        // Unlike the EPG setting, teletext is applied to the player's teletext control right away.
        getPlayer().getTeletextControl().setTTXLanguage(Constant.LANGUAGE_VALUE[i]);
        return 0;
    }
    public static int getTeletextLanguage() {
        int languageIndex = getLanguageID("au8TeletextLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG, "teletextLanguage getSysValue languageIndex =" + languageIndex);
        return languageIndex;
    }
    /**
     * Stored in the config only; nothing is sent to the player.
     */
    public static int enableEPGLanguage(final int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG,"mPrimaryLang setSysValue i =" + i);
        getDtvConfig().setString("au8FirstEPGLanguage", Constant.LANGUAGE_VALUE[i]);
        return 0;
    }
    public static int getEPGLanguage() {
        int epgLanguageIndex = getLanguageID("au8FirstEPGLanguage");
        LogHelper.debug("HiTvApp_Setting_", TAG,"mPrimaryLang getSysValue epgLanguageIndex =" + epgLanguageIndex);
        return epgLanguageIndex;
    }
}
