/*
 * Builds the four settings widgets for the DBX audio menu (master switch, sonics, volume,
 * surround) from the first four children of a menu item, and binds each to AudioInterface read and
 * write calls. Call initData first to supply the children, and setHandler before any write to the
 * master or volume widget, since those writes post a refresh message. The master widget turns its
 * three siblings on or off, and the volume widget turns surround on or off. These changes live in
 * the shared widget fields.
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

public class DBXLogic implements InterfaceLogic{

	private static final String TAG = "DBXLogic";

	/**
	 * Fields rather than locals so the callbacks can change the enabled state of other widgets
	 * after the list is built.
	 */
	private WidgetType mEnableDBX;
	private WidgetType mSonics;
	private WidgetType mVolume;
	private WidgetType mSurround;

	private Context mContext;
	/**
	 * Null until setHandler runs; the master and volume setters send to it and would throw
	 * NullPointerException otherwise.
	 */
	private Handler mRefreshHandler;

	/**
	 * Empty until initData; getWidgetTypeList reads children 0 to 3 and throws
	 * IndexOutOfBoundsException if fewer exist.
	 */
	private List<MenuItem> modeList = new ArrayList<MenuItem>();

	public DBXLogic(){
	}

	public DBXLogic(Context context){
		mContext = context;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		mEnableDBX = new WidgetType();
		mEnableDBX.setName(modeList.get(0).getNameToShow(mContext));
		mEnableDBX.setType(modeList.get(0).getType());
		// Disabled only when the child's mode equals ViewType.DISABLE; every other mode enables
		// it.
		mEnableDBX.setEnable(modeList.get(0).getEnable().equals(ViewType.DISABLE)?false:true);
		mEnableDBX.setEnableMode(modeList.get(0).getEnable());

		mEnableDBX.setmAccessSysValueInterface(new AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				int result;

				// Sibling states change before enableDBX is called, so they follow the requested
				// value whatever the call returns.
				if (i == 0){
					mSonics.setEnable(false);
					mVolume.setEnable(false);
					mSurround.setEnable(false);
				}else {
					mSonics.setEnable(true);
					mVolume.setEnable(true);
					mSurround.setEnable(true);
				}
				result = AudioInterface.enableDBX(i);
				LogHelper.d(TAG,"mEnableDBX  setSysValue  i:"+i+" result:"+result);
				// Message 0 asks the refresh handler's owner to redraw with the changed sibling
				// states.
				Message msg = new Message();
				msg.what = 0;
				mRefreshHandler.sendMessage(msg);
				return result;
			}

			@Override
			public int getSysValue() {
				int ret;
				ret = AudioInterface.isDBXEnable();
				// Only 1 means enabled; 0 or any other return greys out sonics, volume and
				// surround.
				if (ret == 1){
					mSonics.setEnable(true);
					mVolume.setEnable(true);
					mSurround.setEnable(true);
				}else{
					mSonics.setEnable(false);
					mVolume.setEnable(false);
					mSurround.setEnable(false);
				}
				LogHelper.d(TAG,"mEnableDBX  getSysValue  ret:"+ret);
				return ret;
			}
		});
		mEnableDBX.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
		mWidgetList.add(mEnableDBX);

		mSonics = new WidgetType();
		mSonics.setName(modeList.get(1).getNameToShow(mContext));
		mSonics.setType(modeList.get(1).getType());
		mSonics.setEnable(modeList.get(1).getEnable().equals(ViewType.DISABLE)?false:true);
		mSonics.setEnableMode(modeList.get(1).getEnable());
		mSonics.setmAccessSysValueInterface(new AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				int result;
				// Unlike DBX2, sonics here is a plain on/off switch, and the index is passed
				// through unchanged.
				result = AudioInterface.enableDBXSonics(i);
				LogHelper.d(TAG,"mSonics  setSysValue  i:"+i+" ret:"+result);
				return result;
			}

			@Override
			public int getSysValue() {
				int ret = AudioInterface.isDBXSonicsEnable();
				LogHelper.d(TAG,"mSonics  getSysValue  ret:"+ret);
				return ret;
			}
		});
		mSonics.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));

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
				// The row index picks the raw value from column 0 of dbx_volume. For example, i =
				// 1 sends dbx_volume[1][0].
				result = AudioInterface.enableDBXVolume(InterfaceValueMaps.dbx_volume[i][0]);
				// Row 0 greys out surround, and every other row enables it.
				if (i==0) {
					mSurround.setEnable(false);
				}else {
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
				int ret = AudioInterface.isDBXVolumeEnable();
				// On read, surround is enabled only when the raw value is 0 and DBX reports 1, so
				// surround stays off while the master is off.
				if (ret == 0 && AudioInterface.isDBXEnable() == 1){
					mSurround.setEnable(true);
				}else{
					mSurround.setEnable(false);
				}
				LogHelper.d(TAG,"mVolume  getSysValue  ret:"+ret);
				// Maps the raw value back to its row in dbx_volume for display.
				return Util.getIndexFromArray( ret,InterfaceValueMaps.dbx_volume);
			}
		});
		mVolume.setData(Util.createArrayOfParameters(InterfaceValueMaps.dbx_volume));

		mWidgetList.add(mVolume);

		// Assigned last, yet used by the master and volume callbacks, which only run after this
		// method finishes.
		mSurround = new WidgetType();
		mSurround.setName(modeList.get(3).getNameToShow(mContext));
		mSurround.setType(modeList.get(3).getType());
		mSurround.setEnable(modeList.get(3).getEnable().equals(ViewType.DISABLE)?false:true);
		mSurround.setEnableMode(modeList.get(3).getEnable());

		mSurround.setmAccessSysValueInterface(new AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				int result = AudioInterface.enableDBXSurround(i);
				LogHelper.d(TAG,"mSurround  setSysValue  i:"+i+" ret:"+result);
				return result;
			}

			@Override
			public int getSysValue() {
				int ret = AudioInterface.isDBXSurroundEnable();
				LogHelper.d(TAG,"mSurround  getSysValue  ret:"+ret);
				return ret;
			}
		});
		mSurround.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));

		mWidgetList.add(mSurround);
		return mWidgetList;
	}

	@Override
	public void setHandler(Handler handler,Handler dialogHandler) {
		// dialogHandler is not stored.
		mRefreshHandler = handler;
	}

	@Override
	public void initData(Context context, MenuItem menuItem) {
		mContext = context;
		// The children must be ordered master, sonics, volume, surround to match indices 0 to 3.
		modeList = menuItem.getChildrenItem();
	}

}
