/*
 * Static helpers that turn subtitle and hearing-impaired subtitle settings on or off through the
 * DTV plugin. They act on the first existing player, or a new one if none exists. The subtitle
 * switch is saved in the DTV config under "bSubtMode" and applied to the player. The
 * hearing-impaired flag is only set and read on the player.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;

public class SubtitleInterface {
	private static final String TAG = "SubtitleInterface";
	
	private static Player getPlayer() {
		// Reuses the first registered player so settings act on live playback; a player is created
		// only when none exist.
		if(DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().size() != 0){
			return (Player)DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().get(0);
		}
		return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().createPlayer();
	}
	
	private static DTVConfig getDtvConfig(){
		return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
	}

	/**
	 * true enable Subtitle, false disable Subtitle
	 * 
	 * @param m
	 */
	public static int enableSubtitleSwitch(boolean m) {
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableSubtitle setSysValue onOff = " + m);
		// Config and player change only when a player is available; the method returns 0 either
		// way.
		if (getPlayer() != null) {
			getDtvConfig().setInt("bSubtMode", m == true ? 1
					: 0);
			getPlayer().showSubtitle(m);
		}
		return 0; 
	}

	/**
	 * get the value of Subtitle
	 * 
	 */
	public static int getSubtitleSwitch() {
		int m = getDtvConfig().getInt("bSubtMode",
				0);
		// Any stored value other than 1 counts as off.
		m = (m == 1) ? 1
				: 0;
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableSubtitle getSysValue m = " + m);
		return m;
	}

	/**
	 * true enable HearingImpaired, false disable HearingImpaired
	 * 
	 * @param i
	 */
	public static int enableHearingImpaired(boolean i) {
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableHearingImpaired setSysValue onOff = " + i);
		// Returns the player's own status code unchanged.
		int n = getPlayer().setSubtitleHiStatus(i);
		return n;
	}

	/**
	 * get the value of HearingImpaired
	 * 
	 */
	public static int getHearingImpaired() {
		int i = getPlayer().getSubtitleHiStatus() ? 1
				: 0;
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableHearingImpaired getSysValue i = " + i);
		return i;
	}
}
