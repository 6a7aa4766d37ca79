/*
 * Reads and writes the picture aspect ratio through PictureInterface, choosing between an HD and a
 * standard aspect table by checking the current source and signal height. getCurrentMode,
 * setCurrentMode and getData each call isHDSignal again, so the index a caller reads, sets and
 * sees listed refer to the same table only while the signal stays the same. The constructor looks
 * up a DTV player once and keeps it, so video can be unfrozen before an aspect change.
 */
package com.selnelor.tvsetting.logic;

import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.util.Util;

public class AspectBaseLogic {
	private DTV mDtv;
	private PlayerManager mPlayerManager;
	private Player mPlayer;

	public AspectBaseLogic() {
		getPlayer();
	}

	private void enableFreezeVideo(boolean enable) {
		if (null != mPlayer) {
			mPlayer.freezeVideo(enable);
		}
	}
	
	/**
	 * Reports HD only for a source other than 0, 3 or 4 whose timing height is above 720; for
	 * example, 1080 lines on source 1 gives true, while 720 lines gives false.
	 */
	private boolean isHDSignal(){
		int curSourceIdx = SourceManagerInterface.getCurSourceId();
		TimingInfo Info = SourceManagerInterface.getTimingInfo();
		int height = Info.getiHeight();
		// Sources 0, 3 and 4 are never treated as HD
		if (curSourceIdx == 0 || curSourceIdx == 3
				|| curSourceIdx == 4)
			return false;
		else if (height <= 720)
			return false;
		else
			return true;

	}

	protected int getCurrentMode() {
		int mode = PictureInterface.getAspect();
		if(isHDSignal()){
			return Util.getIndexFromArray(mode, InterfaceValueMaps.picturehd_aspect);
		}else{
			return Util.getIndexFromArray(mode, InterfaceValueMaps.picture_aspect);
		}
	}

	/**
	 * mode is a row index into the table that isHDSignal selects, and column 0 of that row is the
	 * raw value passed to setAspect. Index 0 turns AFD on and every other index turns it off.
	 */
	protected int setCurrentMode(int mode) {
		/******* freeze begin *******/
		enableFreezeVideo(false);
		/******* freeze end *******/
		
		if(mode == 0){
			PictureInterface.enableAFD(true);
		}else{
			PictureInterface.enableAFD(false);
		}
		
		if(isHDSignal()){
			return PictureInterface.setAspect(
					InterfaceValueMaps.picturehd_aspect[mode][0], false);
		}else{
			return PictureInterface.setAspect(
					InterfaceValueMaps.picture_aspect[mode][0], false);
		}
	}

	protected int[] getData() {
		if (isHDSignal()) {
			return Util.createArrayOfParameters(InterfaceValueMaps.picturehd_aspect);
		} else {
			return Util.createArrayOfParameters(InterfaceValueMaps.picture_aspect);
		}

	}

	/**
	 * Reuses the first player the manager already holds and creates one only when that list is
	 * empty, then keeps it in mPlayer for enableFreezeVideo.
	 */
	private Player getPlayer() {
		mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
		mPlayerManager = mDtv.getPlayerManager();
		if (mPlayerManager.getPlayers().size() == 0) {
			mPlayer = mPlayerManager.createPlayer();
		} else {
			mPlayer = (Player) mPlayerManager.getPlayers().get(0);
		}
		return mPlayer;
	}
}
