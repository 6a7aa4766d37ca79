/*
 * Builds the four settings widgets for the DBX2 audio menu (master switch, sonics, volume,
 * surround) from the first four children of a menu item, and binds each to read and write calls on
 * AudioInterface. initData must run before getWidgetTypeList, and setHandler before any master or
 * volume write, because those writes post a refresh message. The widget fields are shared state:
 * the master switch turns the other three on or off, and the volume widget turns surround on or
 * off. The UI then redraws after the refresh message.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DBX2Logic implements InterfaceLogic{

	private static final String TAG = "DBX2Logic";
	
	/**
	 * Kept as fields, not locals, so each callback can change the enabled state of its sibling
	 * widgets after getWidgetTypeList returns.
	 */
	private WidgetType mEnableDBX2;
	private WidgetType mSonics;
	private WidgetType mVolume;
	private WidgetType mSurround;
	
	private Context mContext;
	/**
	 * Starts empty until initData replaces it with the menu item's children; getWidgetTypeList
	 * reads indices 0 to 3, so fewer than four children throws IndexOutOfBoundsException.
	 */
	private List<MenuItem> modeList = new ArrayList<MenuItem>();

	/**
	 * Stays null until setHandler runs; the master and volume setters call sendMessage on it and
	 * would throw NullPointerException.
	 */
	private Handler mRefreshHandler;

	public DBX2Logic(){
	}

	public DBX2Logic(Context context){
		mContext = context;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		mEnableDBX2 = new WidgetType();
		mEnableDBX2.setName(modeList.get(0).getNameToShow(mContext));
		mEnableDBX2.setType(modeList.get(0).getType());
		// A child turns the widget off only if its mode equals ViewType.DISABLE; any other mode
		// leaves it enabled.
		mEnableDBX2.setEnable(modeList.get(0).getEnable().equals(ViewType.DISABLE)?false:true);
		mEnableDBX2.setEnableMode(modeList.get(0).getEnable());
		
		mEnableDBX2.setmAccessSysValueInterface(new AccessSysValueInterface() {
			
			@Override
			public int setSysValue(int i) {
				int result;
				
				// The dependent widgets are toggled before the hardware call, so their UI state
				// follows the request even if enableDBX2 reports failure.
				if (i == 0){
					mSonics.setEnable(false);
					mVolume.setEnable(false);
					mSurround.setEnable(false);
				}else {
					mSonics.setEnable(true);
					mVolume.setEnable(true);
					mSurround.setEnable(true);
				}
				
				result = AudioInterface.enableDBX2(i);
				LogHelper.d(TAG,"mEnableDBX2  setSysValue  i:"+i+" result: "+result);
				// Message 0 tells the refresh handler's owner to redraw, so the new enabled states
				// of the three sibling widgets become visible.
				Message msg = new Message();
                msg.what = 0;
				mRefreshHandler.sendMessage(msg);
				return result;
			}
			
			@Override
			public int getSysValue() {
				int ret;
				ret = AudioInterface.isDBX2Enable();
				// Only a return of exactly 1 counts as on; 0 and any other code grey out the three
				// dependent widgets.
				if (ret == 1){
					mSonics.setEnable(true);
					mVolume.setEnable(true);
					mSurround.setEnable(true);
				}else{
					mSonics.setEnable(false);
					mVolume.setEnable(false);
					mSurround.setEnable(false);
				}
				LogHelper.d(TAG,"mEnableDBX2  getSysValue  ret: "+ret);
				return ret;
			}
		});
		mEnableDBX2.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
		
		mWidgetList.add(mEnableDBX2);
		
		mSonics = new WidgetType();
		mSonics.setName(modeList.get(1).getNameToShow(mContext));
		mSonics.setType(modeList.get(1).getType());
		mSonics.setEnable(modeList.get(1).getEnable().equals(ViewType.DISABLE)?false:true);
		mSonics.setEnableMode(modeList.get(1).getEnable());
		
		mSonics.setmAccessSysValueInterface(new AccessSysValueInterface() {
			
			@Override
			public int setSysValue(int i) {
				int result;
				// Turns the selected row index into the raw value stored in column 0 of
				// dbx2_sonics. For example, i = 2 sends dbx2_sonics[2][0].
				int sonic = InterfaceValueMaps.dbx2_sonics[i][0];
				result = AudioInterface.setDBX2Sonics(sonic);
				LogHelper.d(TAG,"mSonics  setSysValue  i:"+i+" ret:"+result);
				return result;
			}
			
			@Override
			public int getSysValue() {
				int mode = AudioInterface.getDBX2Sonics();
				LogHelper.d(TAG,"mSonics  getSysValue mode: "+mode);
				// Reverse of the setter: the raw value read back is mapped to the row index the
				// widget displays.
				return Util.getIndexFromArray(mode,InterfaceValueMaps.dbx2_sonics);
			}
		});
		
		mSonics.setData(Util.createArrayOfParameters(InterfaceValueMaps.dbx2_sonics));
		
		mWidgetList.add(mSonics);
		
		mVolume = new WidgetType();
		mVolume.setName(modeList.get(2).getNameToShow(mContext));
		mVolume.setType(modeList.get(2).getType());
		mVolume.setEnable(modeList.get(2).getEnable().equals(ViewType.DISABLE)?false:true);
		mVolume.setEnableMode(modeList.get(2).getEnable());
		
		mVolume.setmAccessSysValueInterface(new AccessSysValueInterface() {
			
			@Override
			public int setSysValue(int i) {
				int result;
				int vol = InterfaceValueMaps.dbx_volume[i][0];
				result = AudioInterface.setDBX2Volume(vol);
				// Index 0 of dbx_volume greys out surround; any other row enables it.
				if (i==0){
					mSurround.setEnable(false);
				}else{
					mSurround.setEnable(true);
				}
				LogHelper.d(TAG,"mVolume  setSysValue  i:"+i+" ret:"+result);
				Message msg = new Message();
                msg.what = 0;
				mRefreshHandler.sendMessage(msg);
				return result;
			}
			
			@Override
			public int getSysValue() {
				int ret = AudioInterface.getDBX2Volume();
				// On read, surround is enabled only when the raw volume value is 0 and DBX2 itself
				// reports 1, so a disabled master keeps surround greyed out.
				if (ret == 0 && (AudioInterface.isDBX2Enable() == 1)){
					mSurround.setEnable(true);
				}else{
					mSurround.setEnable(false);
				}
				LogHelper.d(TAG,"mVolume  getSysValue  ret:"+ret);
				return Util.getIndexFromArray(ret,InterfaceValueMaps.dbx_volume);
			}
		});
		
		mVolume.setData(Util.createArrayOfParameters(InterfaceValueMaps.dbx_volume));
		
		mWidgetList.add(mVolume);
		
		// Built last, but the earlier callbacks use this field; they run only after this method
		// has assigned all four widgets.
		mSurround = new WidgetType();
		mSurround.setName(modeList.get(3).getNameToShow(mContext));
		mSurround.setType(modeList.get(3).getType());
		mSurround.setEnable(modeList.get(3).getEnable().equals(ViewType.DISABLE)?false:true);
		mSurround.setEnableMode(modeList.get(3).getEnable());
		
		mSurround.setmAccessSysValueInterface(new AccessSysValueInterface() {
			
			@Override
			public int setSysValue(int i) {
				// The on/off index goes straight to the hardware call without a lookup table.
				int result = AudioInterface.enableDBX2Surround(i);
				LogHelper.d(TAG,"mSurround  setSysValue i: "+i+" ret:"+result);
				return result;
			}
			
			@Override
			public int getSysValue() {
				int ret = AudioInterface.isDBX2SurroundEnable();
				LogHelper.d(TAG,"mSurround  getSysValue ret: "+ret);
				return ret;
			}
		});
		
		mSurround.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
		
		mWidgetList.add(mSurround);
		return mWidgetList;
	}

	@Override
	public void setHandler(Handler handler,Handler dialogHandler) {
		// Only the refresh handler is kept; dialogHandler is ignored.
		mRefreshHandler = handler;
	}

	@Override
	public void initData(Context context, MenuItem menuItem) {
		mContext = context;
		// Replaces the default empty list; the children must be in the order master, sonics,
		// volume, surround.
		modeList = menuItem.getChildrenItem();
	}

}
