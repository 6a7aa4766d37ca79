/*
 * Builds the source lock page from the first two child menu items: an on/off switch backed by
 * SystemSettingInterface lock 1, and an entry that opens SourceLockDialog when set. initData must
 * run before getWidgetTypeList, since the widgets read their names and enable modes from the child
 * list.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SourceLockDialog;

import java.util.ArrayList;
import java.util.List;

public class SourceLockLogic implements InterfaceLogic {
   private static final String TAG = "SourceLockLogic";
   /**
    * Lock id passed to both setLockEnable and getLockEnable, so the switch reads back the same
    * lock it writes.
    */
   private static final int SOURCE_LOCK = 1;
   private Context mContext;
   /**
    * Empty until initData; getWidgetTypeList reads positions 0 and 1 and throws with fewer
    * children.
    */
   private List<MenuItem> modeList = new ArrayList<MenuItem>();

   public SourceLockLogic() {
   }

   public SourceLockLogic(Context context) {
   }

   @Override public List<WidgetType> getWidgetTypeList() {
      List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

      WidgetType mSourceLock = new WidgetType();
      mSourceLock.setName(modeList.get(0).getNameToShow(mContext));
      mSourceLock.setType(modeList.get(0).getType());
      mSourceLock.setEnable(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mSourceLock.setEnableMode(modeList.get(0).getEnable());
      mSourceLock.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
         @Override public int setSysValue(int i) {
            LogHelper.d(TAG, "mSourceLock setSysValue i = " + i);
            // Only 0 and 1 change the lock; any other value leaves it untouched but is still
            // returned as if applied.
            if (i == 1) {
               SystemSettingInterface.setLockEnable(SOURCE_LOCK, true);
            } else if (i == 0) {
               SystemSettingInterface.setLockEnable(SOURCE_LOCK, false);
            }
            return i;
         }

         @Override public int getSysValue() {
            // Reports the lock state as 1 or 0, the same two values setSysValue acts on.
            int ret = SystemSettingInterface.getLockEnable(SOURCE_LOCK) ? 1 : 0;
            LogHelper.d(TAG, "mSourceLock getSysValue i = " + ret);
            return ret;
         }
      });
      mSourceLock.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
      mWidgetList.add(mSourceLock);

      WidgetType mSourceSelect = new WidgetType();
      mSourceSelect.setName(modeList.get(1).getNameToShow(mContext));
      mSourceSelect.setType(modeList.get(1).getType());
      mSourceSelect.setEnable(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE) ? false : true);
      mSourceSelect.setEnableMode(modeList.get(1).getEnable());
      mSourceSelect.setIshaveArrow(false);
      mSourceSelect.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
         @Override public int setSysValue(int i) {
            LogHelper.d(TAG, "mSourceSelect setSysValue i = " + i);
            // Each set call, whatever i is, opens a new dialog built with mContext and the
            // DIM_STYLE theme; tapping outside it dismisses it.
            SourceLockDialog mSourceLockDialog = new SourceLockDialog(mContext, R.style.DIM_STYLE);
            mSourceLockDialog.setCanceledOnTouchOutside(true);
            mSourceLockDialog.show();
            return i;
         }

         @Override public int getSysValue() {
            // Always 0, so this entry never reflects a stored selection.
            return 0;
         }
      });
      mSourceSelect.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
      mWidgetList.add(mSourceSelect);

      return mWidgetList;
   }

   @Override public void setHandler(Handler mRefreshHandler, Handler mDialogHandler) {

   }

   /**
    * Sets the context used for item names and for the dialog.
    */
   @Override public void initData(Context context, MenuItem menuItem) {
      this.mContext = context;
      this.modeList = menuItem.getChildrenItem();
   }
}
