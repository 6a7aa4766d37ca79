/*
 * Static helpers for the teletext settings. The on/off switch is handed to SourceManagerInterface.
 * The region is read and written on the teletext control of the first DTV player, which is created
 * if none exists.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.EnTTXRegion;
import com.selnelor.dtv.play.Player;

public class TeletextInterface {
	private static final String TAG = "TeletextInterface";
	
	private static Player getPlayer() {
		// Creates a player only when none exist; otherwise the first one is used, so the region
		// applies to live playback.
		if(DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().size() == 0){
			return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager()
					.createPlayer();
		}else{
			return  (Player)DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager().getPlayers().get(0);
		}
	}

	public static int getTeletextSwitch() {
		// Visible teletext is reported as 1, hidden as 0.
		int m = SourceManagerInterface.isTTXVisible() ? 1
				: 0;
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableTeletext getSysValue m = " + m );
		return m;
	}

	public static int enableTeletextSwitch(boolean onOff) {
		LogHelper.debug("HiTvApp_Setting_", TAG, "mEnableTeletext setSysValue onOff = " + onOff);
		int n = SourceManagerInterface.showTTX(onOff);
		return n;
	}

	public static int getTeletextRegion() {
		// Returns the enum's integer value, the same form enableTeletextRegion takes.
		int value = getPlayer().getTeletextControl().getTTXRegion()
				.getValue();
		LogHelper.debug("HiTvApp_Setting_", TAG, "mTeletextRegion getSysValue value = " + value);
		return value;
	}

	public static int enableTeletextRegion(int i) {
		LogHelper.debug("HiTvApp_Setting_", TAG, "mTeletextRegion setSysValue i = " + i);
		// The integer is mapped to an EnTTXRegion with valueOf, and the control's result code is
		// returned unchanged.
		int n = getPlayer().getTeletextControl().setTTXRegion(
				EnTTXRegion.valueOf(i));
		return n;
	}
}
