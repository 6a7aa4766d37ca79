/*
 * Turns Ginga interactive mode on or off by writing the DTV config flag "bGingaMode" and calling
 * the remote Ginga interface. Enabling it also switches closed captions off at both layers and
 * stores caption mode 0. This is the counterpart of CCInterface closing Ginga when captions are
 * turned on.
 */
package com.selnelor.tvsetting.interfaces;

import android.os.RemoteException;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.Util;

public class GingaInterface {
    private static final String TAG = "GingaInterface";

    private static ClosedCaptionManager getCCManager() {
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        return dtv.getCCManager();
    }

    /**
     * The flag is written before the remote call and the method always returns 0. If the interface
     * is unbound or throws RemoteException, only the flag changes, and captions are left alone.
     */
    public static int enableGingaSwich(boolean onOff) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "ginga setSysValue onOff = " + onOff);
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        dtv.getConfig().setInt("bGingaMode",
            DataUtil.switchBoolToIndex(onOff));

        com.selnelor.tvui.aidl.GingaInterface gingaInterface = MyApplication.getGingaInterface();
        if (null != gingaInterface) {
            try {
                if (onOff) {
                    gingaInterface.open();
                    closeCC();
                } else {
                    gingaInterface.close();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int getGingaSwich() {
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        return dtv.getConfig().getInt("bGingaMode", 0);

    }

    /**
     * Hides DTV captions if they are showing and disables them in the source manager if enabled.
     * It then stores mode 0 (CC_CLOSE), so CCInterface.getCCControl reports captions off.
     */
    private static void closeCC() {
        if (getCCManager() != null && getCCManager().isCCShow()) {
            getCCManager().showCC(false);
        }

        if (CCInterface.getCcEnable() == 1) {
            CCInterface.setCcEnable(0);
        }
        Util.putSystemSettingsInt(MyApplication.getAppContext().getContentResolver(),
            "setting_cc_mode", 0);
    }

}
