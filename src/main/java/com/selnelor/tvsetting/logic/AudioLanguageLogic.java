/*
 * Builds three menu widgets from the first three children of the menu item given to initData:
 * primary and secondary audio language selectors backed by the DTV configuration, and an entry
 * that opens a dialog. The language widgets store a language code string under a config key and
 * convert between that string and its position in Constant.LANGUAGE_VALUE. initData must run
 * before getWidgetTypeList, because it fills modeList and mDtvConfig, and setHandler must supply
 * the dialog handler before the third widget is selected.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AudioLanguageLogic implements InterfaceLogic {
	private static final String TAG = "AudioLanguageLogic";
	private List<MenuItem> modeList = new ArrayList<MenuItem>();
	private Context mContext;
	private DTV mDTV = null;
	/**
	 * Set in initData from the DTV instance and null until then, so any language callback made
	 * before initData fails.
	 */
	private DTVConfig mDtvConfig = null;
	private Handler mDialogHandler;

	public AudioLanguageLogic() {
		
	}
	
	public AudioLanguageLogic(Context context) {
		this.mContext = context;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {
		LogHelper.d(TAG, "getWidgetTypeList() ");
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		WidgetType mPrimaryLang = new WidgetType();
		mPrimaryLang.setName(modeList.get(0).getNameToShow(mContext));
		mPrimaryLang.setType(modeList.get(0).getType());
		mPrimaryLang.setEnable(!modeList.get(0).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mPrimaryLang.setEnableMode(modeList.get(0).getEnable());
		mPrimaryLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				LogHelper.d(TAG, "mPrimaryLang setSysValue i = " + i);
				// The widget index i is used directly as a position in LANGUAGE_VALUE, so the
				// option list built from audio_subt_ttx_language must list the languages in the
				// same order.
				mDtvConfig.setString("au8FirstAudioLanguage", Constant.LANGUAGE_VALUE[i]);
				return 0;
			}

			@Override
			public int getSysValue() {
				int i = 0;
				// Falls back to "eng" when no value is stored. A code that matches no entry leaves
				// i equal to the array length after the loop, and the check below resets it to 0;
				// for example, a stored code found at position 2 returns 2, and an unknown code
				// returns 0.
				String lang = mDtvConfig.getString("au8FirstAudioLanguage", "eng");
				if(lang == null){
					return 0;
				}
				for(i=0; i<Constant.LANGUAGE_VALUE.length; i++){
					if(lang.equals(Constant.LANGUAGE_VALUE[i])){
						break;
					}
				}
				if(i >= Constant.LANGUAGE_VALUE.length){
					i = 0;
				}
				LogHelper.d(TAG, "mPrimaryLang getSysValue return = " + i);
				return i;
			}
		});
		mPrimaryLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
		mWidgetList.add(mPrimaryLang);
		
		WidgetType mSecondaryLang = new WidgetType();
		mSecondaryLang.setName(modeList.get(1).getNameToShow(mContext));
		mSecondaryLang.setType(modeList.get(1).getType());
		mSecondaryLang.setEnable(!modeList.get(1).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mSecondaryLang.setEnableMode(modeList.get(1).getEnable());
		mSecondaryLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				LogHelper.d(TAG, "mSecondaryLang setSysValue i = " + i);
				// Uses the same index-to-code mapping as the primary language, but writes under
				// the second-language key.
				mDtvConfig.setString("au8SecondAudioLanguage", Constant.LANGUAGE_VALUE[i]);
				return 0;
			}

			@Override
			public int getSysValue() {
				int i = 0;
				String lang = mDtvConfig.getString("au8SecondAudioLanguage", "eng");
				if(lang == null){
					return 0;
				}
				for(i=0; i<Constant.LANGUAGE_VALUE.length; i++){
					if(lang.equals(Constant.LANGUAGE_VALUE[i])){
						break;
					}
				}
				if(i >= Constant.LANGUAGE_VALUE.length){
					i = 0;
				}
				LogHelper.d(TAG, "mSecondaryLang getSysValue return = " + i);
				return i;
			}
		});
		mSecondaryLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
		mWidgetList.add(mSecondaryLang);

		WidgetType audioList = new WidgetType();
		audioList.setName(modeList.get(2).getName());
		audioList.setType(modeList.get(2).getType());
		audioList.setEnable(!modeList.get(2).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		audioList.setIshaveArrow(false);
		audioList.setEnableMode(modeList.get(2).getEnable());
		audioList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				// Selecting this entry asks the dialog handler to show the third child item, with
				// what set to 0; the selected index is ignored and nothing is stored.
				Message msg = mDialogHandler.obtainMessage();
				MenuItem item = modeList.get(2);
				msg.obj = item;
				msg.what = 0;
				mDialogHandler.sendMessage(msg);
				return 0;
			}

			@Override
			public int getSysValue() {
				return 0;
			}
		});

		mWidgetList.add(audioList);

		return mWidgetList;
	}

	@Override
	public void setHandler(Handler refreshHandler, Handler dialogHandler) {
		mDialogHandler = dialogHandler;
	}

	@Override
	public void initData(Context context, MenuItem menuItem) {
		this.mContext = context;
		modeList = menuItem.getChildrenItem();
		mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
		mDtvConfig = mDTV.getConfig();
	}

}
