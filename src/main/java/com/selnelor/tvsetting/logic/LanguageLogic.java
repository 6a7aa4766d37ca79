/*
 * Builds four language entries (menu, audio, subtitle and EPG) from the first four child items
 * given to initData, in that order. None of them reads or writes a system value. Selecting one
 * posts a message to the dialog handler from setHandler, with what set to the entry's position 0
 * to 3 and obj set to that child MenuItem, so the receiver can tell which entry was chosen.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class LanguageLogic implements InterfaceLogic {
    private static final String TAG = "LanguageLogic";

    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Set only by setHandler and used by every setSysValue here, so setHandler must run before any
     * selection or a NullPointerException follows.
     */
    private Handler mDialogHandler;

    public LanguageLogic() {
    }

    public LanguageLogic(Context context) {
        mContext = context;
    }

    /**
     * Needs at least four child items; with fewer, one of the get calls throws
     * IndexOutOfBoundsException.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        /*
         * Menu language
         */
        WidgetType mMenuLan = new WidgetType();
        mMenuLan.setName(modeList.get(0).getNameToShow(mContext));
        mMenuLan.setType(modeList.get(0).getType());
        // None of the four entries shows an arrow, and none is given option data through setData.
        mMenuLan.setIshaveArrow(false);
        mMenuLan.setEnable((!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mMenuLan.setEnableMode(modeList.get(0).getEnable());
        mMenuLan.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                // obtainMessage takes a pooled Message already targeted at mDialogHandler; what 0
                // marks the menu language entry and obj carries its child item.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem childsCatagory = modeList.get(0);
                msg.what = 0;
                msg.obj = childsCatagory;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                // Always 0, as these entries keep no value of their own.
                return 0;
            }
        });
        mWidgetList.add(mMenuLan);

        /*
         * Audio language
         */
        WidgetType mAudioLan = new WidgetType();
        mAudioLan.setName(modeList.get(1).getNameToShow(mContext));
        mAudioLan.setType(modeList.get(1).getType());
        mAudioLan.setIshaveArrow(false);
        mAudioLan.setEnable((!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mAudioLan.setEnableMode(modeList.get(1).getEnable());
        mAudioLan.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem childsCatagory = modeList.get(1);
                // what 1 marks the audio language entry.
                msg.what = 1;
                msg.obj = childsCatagory;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mAudioLan);

        /*
         * Subtitle language
         */
        WidgetType mSubTitmeLan = new WidgetType();
        mSubTitmeLan.setName(modeList.get(2).getNameToShow(mContext));
        mSubTitmeLan.setType(modeList.get(2).getType());
        mSubTitmeLan.setIshaveArrow(false);
        mSubTitmeLan.setEnable((!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mSubTitmeLan.setEnableMode(modeList.get(2).getEnable());
        mSubTitmeLan.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem childsCatagory = modeList.get(2);
                // what 2 marks the subtitle language entry.
                msg.what = 2;
                msg.obj = childsCatagory;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mSubTitmeLan);

        /*
         * EPG language
         */
        WidgetType mEPGLan = new WidgetType();
        mEPGLan.setName(modeList.get(3).getNameToShow(mContext));
        mEPGLan.setType(modeList.get(3).getType());
        mEPGLan.setIshaveArrow(false);
        mEPGLan.setEnable((!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mEPGLan.setEnableMode(modeList.get(3).getEnable());
        mEPGLan.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem childsCatagory = modeList.get(3);
                // what 3 marks the EPG language entry.
                msg.what = 3;
                msg.obj = childsCatagory;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mEPGLan);

        return mWidgetList;
    }

    /**
     * The refresh handler is unused; only the dialog handler receives the selection messages.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

}
