/*
 * Keeps the TV's power-on settings (volume, input source and channel) in Android system settings
 * and turns them into list positions for a settings screen. Sources are shown and set by their
 * index in the source list with media sources removed, but stored by source id. getTvProgram
 * rebuilds mChannelIdList for the stored power-on source, and it must run before
 * getPowerOnChannel, which maps stored channel ids to positions in that list; setPowerOnChannel
 * refreshes the list itself. The list holds the single entry 0 when the source has no channels.
 */
package com.selnelor.tvsetting.interfaces;

import android.media.AudioManager;
import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.vo.TvProgram;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelFilter;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.si.SIElement;
import com.selnelor.tvsetting.tvlogic.TvSourceStateLogic;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PowerTimeInterface extends TvBaseInterface {
	
	private static volatile PowerTimeInterface sPowerTimeInterface;
	/**
	 * Music-stream volume read once, when the singleton is built, and used as the fallback
	 * power-on volume.
	 */
	private final int defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	private static final String TAG = "PowerTimeInterface";
	/**
	 * Channel list most recently fetched for a DTV source by getDtvSourcePrograms or
	 * getOtherDtvSourcePrograms.
	 */
	private ChannelList list;
	private ChannelManager mChannelManager = dtv.getChannelManager();
	/**
	 * Channel ids in the same order as the strings returned by getTvProgram, so position i on
	 * screen maps to mChannelIdList.get(i).
	 */
	private ArrayList<Integer> mChannelIdList = new ArrayList<Integer>();

	/**
	 * Double-checked locking on a volatile field, so only one instance is created even when
	 * threads race on the first call.
	 */
	public static PowerTimeInterface getInstance(){
		if (sPowerTimeInterface == null){
			synchronized (PowerTimeInterface.class){
				if (sPowerTimeInterface == null){
					sPowerTimeInterface = new PowerTimeInterface();
				}
			}
		}
		return sPowerTimeInterface;
	}

	public int getPowerOnVolume() {
		int powerOnVolume = Settings.System.getInt(context.getContentResolver(), "setting_poweron_valume", defaultVolume);
		// An absent setting also returns defaultVolume, so this writes the fallback into the
		// settings and later reads stay stable even if the stream volume changes.
		if (powerOnVolume == defaultVolume){
			Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_valume", powerOnVolume);
		}
		LogHelper.debug("HiTvApp_Setting_", TAG, "get powerOnVolume = " + powerOnVolume);
		return powerOnVolume;
	}

	public int getPowerOnSource() {
		// -1 marks "never set": index 0 is then stored as the power-on source.
		int sourceId = Settings.System.getInt(context.getContentResolver(), "setting_poweron_source", -1);
		if (sourceId == -1){
			setPowerOnSource(0);
			return 0;
		}
		
		int[] sources = SourceManagerInterface.deleteMediaSrc(SourceManagerInterface.getSourceList());
		// Returns the position of the stored id in the filtered list, not the id, so it matches
		// the index that setPowerOnSource takes.
		for (int i = 0; i < sources.length; i++) {
			if ((sources[i]) == sourceId){
				LogHelper.debug("HiTvApp_Setting_", TAG, "get sourceId = " + sourceId +" ret index = " + i);
				return i;
			}
		}
		
		LogHelper.debug("HiTvApp_Setting_", TAG, "get sourceId = " + sourceId +" ret index is the default value 0");
		return 0;
	}

	/**
	 * value is an index into the filtered source list; the source id at that index is what gets
	 * stored.
	 */
	public boolean setPowerOnSource(int value) {
		int[] sources = SourceManagerInterface.deleteMediaSrc(SourceManagerInterface.getSourceList());
		if (sources.length <= 0) {
			return false;
		}
		LogHelper.debug("HiTvApp_Setting_", TAG, "set powerOn sourceId = " + sources[value]);
		return Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_source", sources[value]);
	}

	public int getPowerOnChannel() {
		int curSource = Settings.System.getInt(context.getContentResolver(), "setting_poweron_source", 0);
		// The single entry 0 is the "no channels" marker left by getTvProgram; both stored channel
		// ids are reset to 0.
		if ((mChannelIdList.size() == 1) && (mChannelIdList.get(0) == 0)){
			LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel getSysValue : no channel curSource :" + curSource);
			Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_dtvchannel", 0);
			Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_atvchanne", 0);
			return 0;
		}
		if (TvSourceStateLogic.getInstance().isDTVSource(curSource)){
			int id = Settings.System.getInt(context.getContentResolver(), "setting_poweron_dtvchannel", 0);
			int position = 0;
			// Scans the whole list, so if an id appears twice the last position wins.
			for (int i = 0; i < mChannelIdList.size(); i++) {
				if(mChannelIdList.get(i) == id){
					position = i;
				}
			}
			// When the stored id is not in the list, position stays 0 and the first channel's id
			// is stored, so the value on screen and the setting agree.
			if((mChannelIdList.size() > 0) && (position == 0) && (id != mChannelIdList.get(0))){
				Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_dtvchannel", mChannelIdList.get(0));
			}
			LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel getSysValue : " + position + " curSource : " + curSource);
			return position;
		} else if (curSource == 0){
			int id = Settings.System.getInt(context.getContentResolver(), "setting_poweron_atvchanne", 0);
			int position = 0;
			for (int i = 0; i < mChannelIdList.size(); i++) {
				if(mChannelIdList.get(i) == id){
					position = i;
				}
			}
			if((mChannelIdList.size() > 0) && (position == 0) && (id != mChannelIdList.get(0))){
				Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_atvchanne", mChannelIdList.get(0));
			}
			LogHelper.debug("HiTvApp_Setting_", TAG, "ATV mChannel getSysValue : " + position);
			return position;
		} else {
			LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel getSysValue other source do not handle");
			LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel getSysValue : " + 0);
			return 0;
		}
	}

	public int setPowerOnChannel(int i) {
		LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel setSysValue : " + i);
		int curSource = Settings.System.getInt(context.getContentResolver(), "setting_poweron_source", 0);
		String [] progrms = getTvProgram();
		// Calls getTvProgram first so mChannelIdList matches the current source; -1 means i is
		// outside the list.
		if((progrms.length <= i) || (mChannelIdList.size() <= i)){
			return -1;
		}
		if (TvSourceStateLogic.getInstance().isDTVSource(curSource)){
			LogHelper.debug("HiTvApp_Setting_", TAG, "channel id = " + String.valueOf(mChannelIdList.get(i)));
			Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_dtvchannel", mChannelIdList.get(i));
		} else if (curSource == 0){
			Util.putSystemSettingsInt(context.getContentResolver(), "setting_poweron_atvchanne", mChannelIdList.get(i));
		} else {
			LogHelper.debug("HiTvApp_Setting_", TAG, "mChannel setSysValue other source do not handle");
		}
		return 0;
	}
	
	public String [] getTvProgram() {
		// Starts empty each time; every branch below adds either the ids it found or the 0 marker.
		mChannelIdList.clear();
		int curId = Settings.System.getInt(context.getContentResolver(), "setting_poweron_source", 0);
		LogHelper.debug("HiTvApp_Setting_", TAG, "Current source : " + curId);
		if (curId == 0) {
			return getAtvPrograms();
		} else if ((curId == 1) || (curId == 18)
			|| (curId == 2) || (curId == 20)){
			return getDtvSourcePrograms(curId);
		} else if ((curId == 19) || (curId == 21)){
			return getOtherDtvSourcePrograms();
		} else {
			// Any other source has no channels: one "0" entry and a matching id of 0 keep the two
			// lists in step.
			mChannelIdList.add(0);
			return (new String[] {"0"});
		}
	}

	private String[] getAtvPrograms() {
		ArrayList<TvProgram> programs = ATVChannelInterface.getProgList();
		LogHelper.debug("HiTvApp_Setting_", TAG, "progrms : " + programs.size());
		int[] data = new int[programs.size()];
		if (data.length > 0) {
			for (int i = 0; i < programs.size(); i++) {
				data[i] = programs.get(i).getiId();
				mChannelIdList.add(data[i]);
			}
		} else {
			// With no programs, data stays empty and intToString returns {"0"}, which matches this
			// 0 marker.
			mChannelIdList.add(0);
		}
		return intToString(data);
	}
	

	private String[] getDtvSourcePrograms(int sourceId){
		final EnNetworkType networkType = getEnNetworkTypeBySourceId(sourceId);
		ChannelFilter tempFilter = new ChannelFilter();
		// Anonymous SIElement whose only job is to carry the network type into the filter.
		SIElement siElement = new SIElement() {
			@Override
			public EnNetworkType getNetworkType() {
				return networkType;
			}
		};
		tempFilter.setSIElement(siElement);
		list = mChannelManager.getChannelList(tempFilter);
		String [] progrms = intToString(getChannelNoList(list));
		return progrms;
	}
	
	private String[] getOtherDtvSourcePrograms() {
		List<ChannelList> allGroups = mChannelManager.getUseGroups();
		if (allGroups.size() < 1) {
			mChannelIdList.add(0);
			return (new String[] {"0"});
		}
		list = allGroups.get(0);
		String [] progrms = intToString(getChannelNoList(list));
		return progrms;
	}
	
	private EnNetworkType getEnNetworkTypeBySourceId(int num){
		switch (num) {
		case 1:
			return EnNetworkType.CABLE;
		case 2:
			return EnNetworkType.DTMB;
		case 18:
			return EnNetworkType.TERRESTRIAL;
		case 20:
			return EnNetworkType.SATELLITE;
		default:
			return EnNetworkType.NONE;
		}
	}
	
	private int[] getChannelNoList(ChannelList list){
		// A null or empty list gives a single channel number 0, together with the 0 marker id.
		if((list == null) || (list.getChannelCount() == 0)){
			mChannelIdList.add(0);
			return (new int[] {0});
		}
	
		List<Channel> channelList = new ArrayList<Channel>();
		// Channels are read in pages of 100; fewer than 100 channels fit in one page.
		int count, maxTogetChannel = 100; 
		count = list.getChannelCount();
		LogHelper.debug("HiTvApp_Setting_", TAG, "channelCount : " + count + ";maxTogetChannel :" + maxTogetChannel);
		int[] channelNoList = new int[count];
		if (count < maxTogetChannel){
			channelList = list.getChannels(0, maxTogetChannel);
			for (int i = 0; i < count; i++){
				int id = channelList.get(i).getChannelID();
				int num = channelList.get(i).getChannelNo();
				// Channel numbers of 0 or below are shown as 0; the id is still recorded.
				channelNoList[i] = (num > 0 ? num : 0);
				mChannelIdList.add(id);
			}
		} else {
			// fetch the channels in pages of maxTogetChannel
			int start = 0;
			// The loop keeps going while the last page was full. With 250 channels, pages start at
			// 0, 100 and 200 and return 100, 100 and 50, so count becomes 0, 0 and -50 after
			// subtracting 100, and the loop stops after the third page.
			while (count >= 0) {
				channelList = list.getChannels(start, maxTogetChannel);
				count = channelList.size();
				LogHelper.debug("HiTvApp_Setting_", TAG, "channelCount =" + count);
				for (int i = 0; i < count; i++){
					int id = channelList.get(i).getChannelID();
					int num = channelList.get(i).getChannelNo();
					int mChannelNum = num > 0 ? num : 0;
					// start offsets this page's entries into the one result array.
					channelNoList[i + start] = mChannelNum;
					mChannelIdList.add(id);
				}
				count -= maxTogetChannel;
				start += maxTogetChannel;
			}
		}
		return channelNoList;
	}
	private String[] intToString(int[] data){
        // An empty array becomes {"0"} so callers always get at least one entry.
        if (data.length <= 0){
            return (new String[] {"0"});
        }
        String[] temp = new String[data.length];
        for (int i = 0; i < data.length; i++){
            temp[i] = String.valueOf(data[i]);
        }
        return temp;
    }
}
