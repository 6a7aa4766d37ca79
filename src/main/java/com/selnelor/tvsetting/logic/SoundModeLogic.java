/*
 * Builds the sound settings page: a sound mode selector followed by five equalizer band sliders,
 * each tied to one of the first six child menu items and to AudioInterface calls. initData must
 * run first to supply the context and child items. setHandler must supply the refresh handler
 * before any widget is changed, because every setter posts a refresh message through it. Moving an
 * equalizer slider writes that band, sets the sound mode to the value in row 5 of sound_mode, and
 * posts the refresh so the mode selector can show the change.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SoundModeLogic implements InterfaceLogic {
   private static final String TAG = "SoundModeLogic";
   /**
    * Used to resolve the display names of the child items; set by the Context constructor or by
    * initData.
    */
   private Context mContext;
   /**
    * Set only by setHandler; refreshSoundMode uses it without a null check, so it must be set
    * before any widget setter runs.
    */
   private Handler mRefreshHandler;
   /**
    * Child items of the menu entry, read by position 0 to 5 in getWidgetTypeList; the initial
    * empty list makes that method throw until initData replaces it.
    */
   private List<MenuItem> modeList = new ArrayList<MenuItem>();

   public SoundModeLogic() {
   }

   public SoundModeLogic(Context context) {
      this.mContext = context;
   }

   /**
    * Builds a new list of six widgets on each call; the listeners call AudioInterface directly, so
    * they read live device values rather than cached ones.
    */
   @Override public List<WidgetType> getWidgetTypeList() {
      List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

      WidgetType mSoundMode = new WidgetType();
      mSoundMode.setName(modeList.get(0).getNameToShow(mContext));
      mSoundMode.setType(modeList.get(0).getType());
      // An item is enabled unless its mode equals DISABLE; the raw mode is also passed on through
      // setEnableMode.
      mSoundMode.setEnable(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mSoundMode.setEnableMode(modeList.get(0).getEnable());
      mSoundMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
         @Override public int setSysValue(int i) {
            LogHelper.d(TAG, "mSoundMode setSysValue i = " + i);
            // The widget index i selects a row of sound_mode, and column 0 of that row is the
            // value sent to the audio layer; an i outside the table's rows throws.
            int ret = AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[i][0]);
            // The refresh is posted whether or not setSoundMode succeeded; its result is passed
            // back unchanged.
            refreshSoundMode();
            return ret;
         }

         @Override public int getSysValue() {
            int mode = AudioInterface.getSoundMode();
            LogHelper.d(TAG, "mSoundMode getSysValue mode = " + mode);
            // Maps the raw device mode back to its row in sound_mode, the reverse of the lookup in
            // setSysValue, so selector position and device value stay in step.
            return Util.getIndexFromArray(mode, InterfaceValueMaps.sound_mode);
         }
      });
      mSoundMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.sound_mode));
      mWidgetList.add(mSoundMode);

      WidgetType mEQBAND_120HZ = new WidgetType();
      mEQBAND_120HZ.setName(modeList.get(1).getNameToShow(mContext));
      mEQBAND_120HZ.setType(modeList.get(1).getType());
      mEQBAND_120HZ.setEnable(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mEQBAND_120HZ.setEnableMode(modeList.get(1).getEnable());
      mEQBAND_120HZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
         @Override public int setProgress(int i) {
            LogHelper.d(TAG, "mEQBAND_120HZ setProgress i = " + i);
            // Band index 0 gets the slider value as is; across the five sliders the band index
            // runs 0 to 4 and also chooses what getEQ reads back.
            int ret = AudioInterface.setUserMode(0, i);
            // After any band change the sound mode is forced to the value in row 5 of sound_mode;
            // only the setUserMode result is returned, so a failure of this second call goes
            // unreported.
            AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
            // The refresh lets the screen show the forced mode on the selector.
            refreshSoundMode();
            return ret;
         }

         @Override public int getProgress() {
            // Reads back the same band index 0 that setProgress writes.
            int i = AudioInterface.getEQ(0);
            LogHelper.d(TAG, "mEQBAND_120HZ getProgress i = " + i);
            return i;
         }
      });
      mWidgetList.add(mEQBAND_120HZ);

      WidgetType mEQBAND_500HZ = new WidgetType();
      mEQBAND_500HZ.setName(modeList.get(2).getNameToShow(mContext));
      mEQBAND_500HZ.setType(modeList.get(2).getType());
      mEQBAND_500HZ.setEnable(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mEQBAND_500HZ.setEnableMode(modeList.get(2).getEnable());
      mEQBAND_500HZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
         @Override public int setProgress(int i) {
            LogHelper.d(TAG, "mEQBAND_500HZ setProgress i = " + i);
            // Same write, force-mode and refresh sequence as the first band, using band index 1.
            int ret = AudioInterface.setUserMode(1, i);
            AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
            refreshSoundMode();
            return ret;
         }

         @Override public int getProgress() {
            int i = AudioInterface.getEQ(1);
            LogHelper.d(TAG, "mEQBAND_500HZ getProgress i = " + i);
            return i;
         }
      });
      mWidgetList.add(mEQBAND_500HZ);

      WidgetType mEQBAND_1d5kHZ = new WidgetType();
      mEQBAND_1d5kHZ.setName(modeList.get(3).getNameToShow(mContext));
      mEQBAND_1d5kHZ.setType(modeList.get(3).getType());
      mEQBAND_1d5kHZ.setEnable(modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mEQBAND_1d5kHZ.setEnableMode(modeList.get(3).getEnable());
      mEQBAND_1d5kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
         @Override public int setProgress(int i) {
            LogHelper.d(TAG, "mEQBAND_1d5kHZ setProgress i = " + i);
            int ret = AudioInterface.setUserMode(2, i);
            AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
            refreshSoundMode();
            return ret;
         }

         @Override public int getProgress() {
            int i = AudioInterface.getEQ(2);
            LogHelper.d(TAG, "mEQBAND_1d5kHZ getProgress i = " + i);
            return i;
         }
      });
      mWidgetList.add(mEQBAND_1d5kHZ);

      WidgetType mEQBAND_5kHZ = new WidgetType();
      mEQBAND_5kHZ.setName(modeList.get(4).getNameToShow(mContext));
      mEQBAND_5kHZ.setType(modeList.get(4).getType());
      mEQBAND_5kHZ.setEnable(modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mEQBAND_5kHZ.setEnableMode(modeList.get(4).getEnable());
      mEQBAND_5kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
         @Override public int setProgress(int i) {
            LogHelper.d(TAG, "mEQBAND_5kHZ setProgress i = " + i);
            int ret = AudioInterface.setUserMode(3, i);
            AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
            refreshSoundMode();
            return ret;
         }

         @Override public int getProgress() {
            int i = AudioInterface.getEQ(3);
            LogHelper.d(TAG, "mEQBAND_5kHZ getProgress i = " + i);
            return i;
         }
      });
      mWidgetList.add(mEQBAND_5kHZ);

      WidgetType mEQBAND_10kHZ = new WidgetType();
      mEQBAND_10kHZ.setName(modeList.get(5).getNameToShow(mContext));
      mEQBAND_10kHZ.setType(modeList.get(5).getType());
      mEQBAND_10kHZ.setEnable(modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mEQBAND_10kHZ.setEnableMode(modeList.get(5).getEnable());
      mEQBAND_10kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
         @Override public int setProgress(int i) {
            LogHelper.d(TAG, "mEQBAND_10kHZ setProgress i = " + i);
            // Last band, index 4; the order of the five sliders follows the band indexes 0 to 4.
            int ret = AudioInterface.setUserMode(4, i);
            AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
            refreshSoundMode();
            return ret;
         }

         @Override public int getProgress() {
            int i = AudioInterface.getEQ(4);
            LogHelper.d(TAG, "mEQBAND_10kHZ getProgress i = " + i);
            return i;
         }
      });
      mWidgetList.add(mEQBAND_10kHZ);

      // The list order matches modeList positions 0 to 5.
      return mWidgetList;
   }

   /**
    * Keeps only the first handler; it must be called before any setter reaches refreshSoundMode.
    */
   @Override public void setHandler(Handler mRefreshHandler, Handler mDialogHandler) {
      this.mRefreshHandler = mRefreshHandler;
   }

   @Override public void initData(Context context, MenuItem menuItem) {
      this.mContext = context;
      // Replaces the list outright, so later getWidgetTypeList calls see the new children; fewer
      // than six children makes that method throw IndexOutOfBoundsException.
      modeList = menuItem.getChildrenItem();
   }

   /**
    * Posts a message with what 0 to the refresh handler; it is handled later on that handler's
    * thread, after the setter has returned.
    */
   private void refreshSoundMode() {
      Message msg = this.mRefreshHandler.obtainMessage();
      msg.what = 0;
      this.mRefreshHandler.sendMessage(msg);
   }
}
