/*
 * Static wrappers route TV-settings actions to the HDMI-CEC service from HitvManager, and a key
 * translator forwards remote presses to a CEC device. The five enable/is method pairs each share
 * one index passed to setUIStatus and getUIStatus, so a setter and its getter work on the same
 * switch. setUICommand checks two of those switches, and whether a CEC device sits on the current
 * source, before sending anything. Static state links calls: selectDevice stores the logical
 * address that menu presses use, and two flags remember the last play/pause and menu commands.
 */
package com.selnelor.tvsetting.interfaces;

import android.view.KeyEvent;

import com.selnelor.android.tvapi.HdmiCEC;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.HdmiCECImpl;
import com.selnelor.android.tvapi.vo.HdmiCecDeviceInfo;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;

public class CECInterface {
    private static final String TAG = "CECInterface";
    /**
     * setUICommand starts from this sentinel and reports false while its result still equals it;
     * mLogicAddr also holds it until selectDevice runs.
     */
    private static final int NOCEC_DEVICE = -1;
    /**
     * Play/pause toggle shared by all callers; starting at false makes the first play/pause press
     * send command 12 and the next send 7.
     */
    private static boolean isStop = false;
    /**
     * Flipped before each menu request, so starting at true makes the first menu press call
     * requestMenuStat with false and the second with true.
     */
    private static boolean requestMenu = true;
    /**
     * Menu requests go to this address, so they carry -1 until selectDevice has been called.
     */
    private static int mLogicAddr = NOCEC_DEVICE;

    /**
     * Fetched on each call rather than cached, so every wrapper goes through the HitvManager
     * singleton.
     */
    private static HdmiCEC getCECManager()
    {
        return HitvManager.getInstance().getHdmiCEC();
    }

    /**
     * Writes switch index 0, which isCECEnable reads back; the service's int is returned
     * unchanged, as in the other enable methods.
     */
    public static int enableCEC(boolean onOff)
    {
        int value ;
        LogHelper.d(TAG,"enableCEC(boolean onOff = "+onOff+") begin");
        value = getCECManager().setUIStatus(0, onOff);
        LogHelper.d(TAG,"enableCEC(boolean onOff = "+onOff+") end value = "+value);
        return value;
    }

    public static boolean isCECEnable()
    {
        boolean value ;
        LogHelper.d(TAG,"isCECEnable() begin");
        value = getCECManager().getUIStatus(0);
        LogHelper.d(TAG,"isCECEnable() end value = "+value);
        return value;
    }

    public static int enableCECOneTchPly(boolean onOff)
    {
        int value ;
        LogHelper.d(TAG,"enableCECOneTchPly(boolean onOff = "+onOff+") begin");
        value = getCECManager().setUIStatus(1, onOff);
        LogHelper.d(TAG,"enableCECOneTchPly(boolean onOff = "+onOff+") end value = "+value);
        return value;
    }

    public static boolean isCECOneTchPlyEnable()
    {
        boolean value ;
        LogHelper.d(TAG,"isCECOneTchPlyEnable() begin");
        value = getCECManager().getUIStatus(1);
        LogHelper.d(TAG,"isCECOneTchPlyEnable() end value = "+value);
        return value;
    }

    public static int enableCECStandBy(boolean onOff)
    {
        int value ;
        LogHelper.d(TAG,"enableCECStandBy(boolean onOff = "+onOff+") begin");
        value = getCECManager().setUIStatus(2, onOff);
        LogHelper.d(TAG,"enableCECStandBy(boolean onOff = "+onOff+") end value = "+value);
        return value;
    }

    public static boolean isCECStandByEnable()
    {
        boolean value ;
        LogHelper.d(TAG,"isCECStandByEnable() begin");
        value = getCECManager().getUIStatus(2);
        LogHelper.d(TAG,"isCECStandByEnable() end value = "+value);
        return value;
    }

    public static int enableCECDevMenuCtrl(boolean onOff)
    {
        int value ;
        LogHelper.d(TAG,"enableCECDevMenuCtrl(boolean onOff = "+onOff+") begin");
        value = getCECManager().setUIStatus(3, onOff);
        LogHelper.d(TAG,"enableCECDevMenuCtrl(boolean onOff = "+onOff+") end value = "+value);
        return value;
    }

    public static boolean isCECDevMenuCtrlEnable()
    {
        boolean value ;
        LogHelper.d(TAG,"isCECDevMenuCtrlEnable() begin");
        value = getCECManager().getUIStatus(3);
        LogHelper.d(TAG,"isCECDevMenuCtrlEnable() end value = "+value);
        return value;
    }

    public static int enableExternalAmplifier(boolean onOff)
    {
        int value ;
        LogHelper.d(TAG,"enableExternalAmplifier(boolean onOff = "+onOff+") begin");
        value = getCECManager().setUIStatus(4, onOff);
        LogHelper.d(TAG,"enableExternalAmplifier(boolean onOff = "+onOff+") end value = "+value);
        return value;
    }

    public static boolean isExternalAmplifierEnable()
    {
        boolean value;
        LogHelper.d(TAG,"isExternalAmplifierEnable() begin");
        value = getCECManager().getUIStatus(4);
        LogHelper.d(TAG,"isExternalAmplifierEnable() end value = "+value);
        return value;
    }
    /**
     * Turns an Android key code into a CEC UI command and reports whether one was issued. It
     * returns false without sending when CEC is off, when device menu control is off, or when no
     * CEC device reports the current source's port, and these checks query the service on every
     * press. Keys without a case leave ret at -1 and so also give false. Any other result,
     * negative values included, counts as true.
     */
    public static boolean setUICommand(int keyCode) {
        int ret = NOCEC_DEVICE;

        if((!isCECEnable()) || (!isCECDevMenuCtrlEnable()) || (!haveCECDevice())) {
            return false;
        }

        LogHelper.d(TAG,"mLogicAddr ="+ mLogicAddr+ "   keyCode ="+keyCode);
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Direction and center keys send fixed command numbers straight through
                // HdmiCECImpl rather than getCECManager.
                ret = HdmiCECImpl.getInstance().setUICommand(1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ret = HdmiCECImpl.getInstance().setUICommand(2);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                ret = HdmiCECImpl.getInstance().setUICommand(3);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ret = HdmiCECImpl.getInstance().setUICommand(4);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                ret = HdmiCECImpl.getInstance().setUICommand(0);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // toggles between the two commands on each press
                if (isStop) {
                    ret = HdmiCECImpl.getInstance().setUICommand(7);
                    isStop = false;
                } else {
                    ret = HdmiCECImpl.getInstance().setUICommand(12);
                    isStop = true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                ret = HdmiCECImpl.getInstance().setUICommand(14);
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                ret = HdmiCECImpl.getInstance().setUICommand(13);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                ret = HdmiCECImpl.getInstance().setUICommand(11);
                break;
            case KeyEvent.KEYCODE_MENU:
                LogHelper.d(TAG,"KEYCODE_MENU+requestMenu = "+requestMenu);
                // The flag flips before the call whatever the request returns, so each menu press
                // asks for the opposite of the state sent last time.
                requestMenu = !requestMenu;
                ret = requestMenuStat(mLogicAddr, requestMenu);
                break;
            default:
                break;

        }
        return (ret == NOCEC_DEVICE) ? false : true;
    }

    public static int requestMenuStat(int logicAddr, boolean bMenuActived){
        return HdmiCECImpl.getInstance().requestMenuStat(logicAddr, bMenuActived);
    }

    /**
     * The address is stored before the service call, so later menu presses in setUICommand target
     * it whatever selectDevice returns.
     */
    public static void selectDevice(int logicAddr) {
        mLogicAddr = logicAddr;
        HdmiCECImpl.getInstance().selectDevice(mLogicAddr);
    }

    /**
     * The empty list built first is replaced by the service's list, and that list is what callers
     * receive.
     */
    public static ArrayList<HdmiCecDeviceInfo> getDeviceList() {
        ArrayList<HdmiCecDeviceInfo> listInfo = new ArrayList<HdmiCecDeviceInfo>();
        listInfo = HitvManager.getInstance().getHdmiCEC().getDeviceList();
        LogHelper.d(TAG,"getDeviceList end listSize = "+listInfo.size());
        return listInfo;
    }

    /**
     * True when any listed device's HDMI port equals the current source id from
     * SourceManagerInterface; for example, a device on port 2 matches only while source id 2 is
     * current. An empty list gives false.
     */
    private static boolean haveCECDevice(){
        ArrayList<HdmiCecDeviceInfo> listInfo = new ArrayList<HdmiCecDeviceInfo>();
        listInfo = getDeviceList();
        int curId = SourceManagerInterface.getCurSourceId();
        for(int i = 0; i < listInfo.size(); i++){
            if(listInfo.get(i).getHdmiDevPort() == curId){
                return true;
            }
        }
        return false;
    }
}
