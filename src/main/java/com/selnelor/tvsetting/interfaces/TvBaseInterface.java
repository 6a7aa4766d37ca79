/*
 * Base class that gives settings interfaces a shared application context and audio manager, plus
 * per-instance DTV plugin handles. Field initializers run top to bottom, so dtv must be set before
 * timeManager. Subclass fields that use dtv or audioManager are set after these.
 */
package com.selnelor.tvsetting.interfaces;

import android.content.Context;
import android.media.AudioManager;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.si.TimeManager;
import com.selnelor.tvsetting.main.MyApplication;

public class TvBaseInterface {
	/**
	 * Static, so the context and audio manager are resolved once, when the class is first loaded,
	 * and shared by every subclass.
	 */
	public static Context context = MyApplication.getAppContext();
	public static AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	
	public DTVConfig dtvConfig = getDtvConfig();
	public DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
	public TimeManager timeManager = dtv.getNetworkManager().getTimeManager();
	
	private DTVConfig getDtvConfig(){
		return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
	}
}
