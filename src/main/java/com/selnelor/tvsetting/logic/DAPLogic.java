/*
 * Builds six setting entries for an audio-processing menu and ties each entry's reads and writes
 * to AudioInterface calls. The entries are a master DAP switch, mDolbyAtmos, surround virtualizer,
 * sound mode, dialogue enhancer and volume leveler. initData must run first: it fills modeList
 * from the menu item's children, and child positions 0 to 5 map to the entries in that order.
 * setHandler must supply the refresh handler before the master switch is written. The master
 * switch's callbacks turn the other five entries on or off and keep DAPOn, which the mDolbyAtmos
 * callbacks use when storing the setting_dolby_onoff value.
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
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DAPLogic implements InterfaceLogic {
    private static final String TAG = "DAPLogic";
    private Context mContext;

    /**
     * Replaced by initData. getWidgetTypeList reads indexes 0 to 5, so fewer than six children, or
     * this empty default, throws IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private WidgetType mEnableDAP; // on/off

    private WidgetType mDolbyAtmos; // on/off

    private WidgetType mSurroundVirtualizer; // on/off

    private WidgetType mSoundMode;

    private WidgetType mDialogueEnhancer;

    private WidgetType mVolumeLeveler; // on/off

    /**
     * Set by setHandler. mEnableDAP's setSysValue sends on it, so it must be non-null before that
     * call.
     */
    private Handler mRefreshHandler;
    /**
     * Written only by mEnableDAP's getSysValue, so it reflects the last read from AudioInterface,
     * not the last write.
     */
    private boolean DAPOn = false;
    /**
     * Last value read from the setting_dolby_onoff provider key, which defaults to 1 when the key
     * is unread.
     */
    private int notifyOnOff = -1;
    public DAPLogic() {}

    public DAPLogic(Context context) {
        this.mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        // Each call creates new WidgetType objects and repoints the fields. The callbacks read
        // those fields when they run, so they always act on the newest set.
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        mEnableDAP = new WidgetType();
        mEnableDAP.setName(modeList.get(0).getNameToShow(mContext));
        mEnableDAP.setType(modeList.get(0).getType());
        // An entry starts disabled only when its menu item's enable value is ViewType.DISABLE; the
        // raw value is also kept as the enable mode.
        mEnableDAP.setEnable(modeList.get(0).getEnable().equals(ViewType.DISABLE) ? false : true);
        mEnableDAP.setEnableMode(modeList.get(0).getEnable());
        mEnableDAP.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // A value of 0 disables the five dependent entries, and any other value enables
                // them. The flags change before the hardware call, whatever it returns.
                if (0 == i) {
                    mDolbyAtmos.setEnable(false);
                    mSoundMode.setEnable(false);
                    mSurroundVirtualizer.setEnable(false);
                    mDialogueEnhancer.setEnable(false);
                    mVolumeLeveler.setEnable(false);
                } else {
                    mDolbyAtmos.setEnable(true);
                    mSoundMode.setEnable(true);
                    mSurroundVirtualizer.setEnable(true);
                    mDialogueEnhancer.setEnable(true);
                    mVolumeLeveler.setEnable(true);
                }
                int ret = AudioInterface.enableDAP(i);
                LogHelper.d(TAG, "mEnableDAP setSysValue  i: " + i + " ret: " + ret);
                // After the write, a message with what 0 goes to the refresh handler.
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return ret;
            }

            @Override
            public int getSysValue() {
                // Besides returning the raw hardware value, this read updates the five dependent
                // entries' enable flags and DAPOn.
                int ret = AudioInterface.isDAPEnable();
                if (0 == ret) {
                    mDolbyAtmos.setEnable(false);
                    mSoundMode.setEnable(false);
                    mSurroundVirtualizer.setEnable(false);
                    mDialogueEnhancer.setEnable(false);
                    mVolumeLeveler.setEnable(false);
                    DAPOn = false;
                } else {
                    mDolbyAtmos.setEnable(true);
                    mSoundMode.setEnable(true);
                    mSurroundVirtualizer.setEnable(true);
                    mDialogueEnhancer.setEnable(true);
                    mVolumeLeveler.setEnable(true);
                    DAPOn = true;
                }

                LogHelper.d(TAG, "mEnableDAP getSysValue ret: " + ret);
                return ret;
            }
        });
        mEnableDAP.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableDAP);

        mDolbyAtmos = new WidgetType();
        mDolbyAtmos.setName(modeList.get(1).getNameToShow(mContext));
        mDolbyAtmos.setType(modeList.get(1).getType());
        mDolbyAtmos.setEnable(modeList.get(1).getEnable().equals(ViewType.DISABLE) ? false : true);
        mDolbyAtmos.setEnableMode(modeList.get(1).getEnable());
        mDolbyAtmos.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                int ret = AudioInterface.enableDolbyAtmos(i);
                // Unless the stored value is 0, it is set to 1 only when DAPOn is true and i is 1,
                // and to 2 otherwise. For example, DAPOn true with i 0 stores 2, and DAPOn false
                // with i 1 also stores 2.
                notifyOnOff = ProviderHelper.getInt(mContext.getContentResolver(), "setting_dolby_onoff", 1);
                // a stored 0 leaves the setting untouched
                if (notifyOnOff != 0)
                {
                    if ((DAPOn == true) && (i == 1)) {
                        ProviderHelper.putInt(mContext.getContentResolver(), "setting_dolby_onoff", 1);
                    } else {
                        ProviderHelper.putInt(mContext.getContentResolver(), "setting_dolby_onoff", 2);
                    }
                }
                LogHelper.d(TAG, "mDolbyAtmos setSysValue  i: " + i + " ret: " + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isDolbyAtmosEnable();
                // Applies the same store rule as setSysValue, but uses the value read from the
                // hardware instead of the requested one.
                notifyOnOff = ProviderHelper.getInt(mContext.getContentResolver(), "setting_dolby_onoff", 1);
                // a stored 0 leaves the setting untouched
                if (notifyOnOff != 0)
                {
                    if ((DAPOn == true) && (ret == 1)) {
                        ProviderHelper.putInt(mContext.getContentResolver(), "setting_dolby_onoff", 1);
                    } else {
                        ProviderHelper.putInt(mContext.getContentResolver(), "setting_dolby_onoff", 2);
                    }
                }
                LogHelper.d(TAG, "mDolbyAtmos getSysValue ret: " + ret);
                return ret;
            }
        });
        mDolbyAtmos.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDolbyAtmos);

        mSurroundVirtualizer = new WidgetType();
        mSurroundVirtualizer.setName(modeList.get(2).getNameToShow(mContext));
        mSurroundVirtualizer.setType(modeList.get(2).getType());
        mSurroundVirtualizer.setEnable(modeList.get(2).getEnable().equals(ViewType.DISABLE) ? false : true);
        mSurroundVirtualizer.setEnableMode(modeList.get(2).getEnable());
        mSurroundVirtualizer.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // On/off entries pass the selected index straight to AudioInterface, relying on
                // the order of the on_off table.
                int ret = AudioInterface.enableSurroundVirtualizer(i);
                LogHelper.d(TAG, "mSurroundVirtualizer setSysValue  i: " + i + " ret: " + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isSurroundVirtualizerEnable();
                LogHelper.d(TAG, "mSurroundVirtualizer getSysValue ret: " + ret);
                return ret;
            }
        });
        mSurroundVirtualizer.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mSurroundVirtualizer);

        mSoundMode = new WidgetType();
        mSoundMode.setName(modeList.get(3).getNameToShow(mContext));
        mSoundMode.setType(modeList.get(3).getType());
        mSoundMode.setEnable(modeList.get(3).getEnable().equals(ViewType.DISABLE) ? false : true);
        mSoundMode.setEnableMode(modeList.get(3).getEnable());
        mSoundMode.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The index selects row i of dap_sound_mode, and column 0 of that row is sent as
                // the mode; an i outside the table throws ArrayIndexOutOfBoundsException. The
                // return value is i itself, not the hardware result.
                int mode = InterfaceValueMaps.dap_sound_mode[i][0];
                int ret = AudioInterface.setDAPSoundMode(mode);
                LogHelper.d(TAG, "mSoundMode setSysValue  mode: " + mode + " ret: " + ret);
                return i;
            }

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getDAPSoundMode();
                LogHelper.d(TAG, "mSoundMode getSysValue mode: " + mode);
                // Converts the hardware mode back into a row index of the same table that setData
                // uses, so the selector's positions line up.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.dap_sound_mode);
            }
        });
        mSoundMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.dap_sound_mode));
        mWidgetList.add(mSoundMode);

        mDialogueEnhancer = new WidgetType();
        mDialogueEnhancer.setName(modeList.get(4).getNameToShow(mContext));
        mDialogueEnhancer.setType(modeList.get(4).getType());
        mDialogueEnhancer.setEnable(modeList.get(4).getEnable().equals(ViewType.DISABLE) ? false : true);
        mDialogueEnhancer.setEnableMode(modeList.get(4).getEnable());
        mDialogueEnhancer.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Uses the same index-to-mode mapping as mSoundMode, but returns the hardware
                // result instead of the index.
                int mode = InterfaceValueMaps.dap_dialogue_enhancer[i][0];
                int ret = AudioInterface.setDialogueEnhancer(mode);
                LogHelper.d(TAG, "mDialogueEnhancer setSysValue  mode: " + mode + " ret: " + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getDialogueEnhancer();
                LogHelper.d(TAG, "mDialogueEnhancer getSysValue mode : " + mode);
                // Converts the mode read back into an index of dap_dialogue_enhancer.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.dap_dialogue_enhancer);
            }
        });
        mDialogueEnhancer.setData(Util.createArrayOfParameters(InterfaceValueMaps.dap_dialogue_enhancer));
        mWidgetList.add(mDialogueEnhancer);


        mVolumeLeveler = new WidgetType();
        mVolumeLeveler.setName(modeList.get(5).getNameToShow(mContext));
        mVolumeLeveler.setType(modeList.get(5).getType());
        mVolumeLeveler.setEnable(modeList.get(5).getEnable().equals(ViewType.DISABLE) ? false : true);
        mVolumeLeveler.setEnableMode(modeList.get(5).getEnable());
        mVolumeLeveler.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Passes the on/off index straight through to the hardware.
                int ret = AudioInterface.enableVolumeLeveler(i);
                LogHelper.d(TAG, "mVolumeLeveler setSysValue  i: " + i + " ret: " + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isVolumeLevelerEnable();
                LogHelper.d(TAG, "mVolumeLeveler getSysValue ret: " + ret);
                return ret;
            }
        });
        mVolumeLeveler.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mVolumeLeveler);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        this.mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        this.mContext = context;
        modeList = menuItem.getChildrenItem();

    }
}
