/*
 * Static pass-through to the HDMI transmitter service from HitvManager, covering output timing
 * format, color format and connection state. Each method fetches the service, logs the call, logs
 * the result and returns the service's value unchanged. Each format has a set/get pair plus a
 * getter for its list of values, and the meaning of each int is left to the service.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tvapi.HdmiTx;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;

public class HdmiTxInterface {
    private static final String TAG = "HdmiTxInterface";

    /**
     * Looked up on every call, so this class holds no reference to the service.
     */
    private static HdmiTx getHdmiTx(){
        return HitvManager.getInstance().getHdmiTx();
    }

    public static int setTimmingFormat(int format){
        // The initial 0 is always overwritten by the service result, so it is never returned as a
        // default.
        int value = 0;
        LogHelper.d(TAG,"setTimmingFormat begin, format = "+ format);
        value = getHdmiTx().setTimmingFormat(format);
        LogHelper.d(TAG,"setTimmingFormat end value = "+value);
        return value;
    }

    public static int getTimmingFormat(){
        int value = 0;
        LogHelper.d(TAG,"getTimmingFormat begin");
        value = getHdmiTx().getTimmingFormat();
        LogHelper.d(TAG,"getTimmingFormat end value = "+value);
        return value;
    }

    public static ArrayList<Integer> getTimmingFormatList(){
        // This empty list is discarded; callers get the list the service returns, which is logged
        // through its toString.
        ArrayList<Integer> value = new ArrayList<Integer>();
        LogHelper.d(TAG,"getTimmingFormatList begin ");
        value = getHdmiTx().getTimmingFormatList();
        LogHelper.d(TAG,"getTimmingFormatList end value = "+value);
        return value;
    }

    public static int setColorFormat(int format){
        int value = 0;
        LogHelper.d(TAG,"setColorFormat begin, format = "+ format);
        value = getHdmiTx().setColorFormat(format);
        LogHelper.d(TAG,"setColorFormat end value = "+value);
        return value;
    }

    public static int getColorFormat(){
        int value = 0;
        LogHelper.d(TAG,"getColorFormat begin ");
        value = getHdmiTx().getColorFormat();
        LogHelper.d(TAG,"getColorFormat end value = "+value);
        return value;
    }

    public static ArrayList<Integer> getColorFormatList(){
        ArrayList<Integer> value = new ArrayList<Integer>();
        LogHelper.d(TAG,"getColorFormatList begin ");
        value = getHdmiTx().getColorFormatList();
        LogHelper.d(TAG,"getColorFormatList end value = "+value);
        return value;
    }

    public static boolean isHdmiTxConnected(){
        // False is only a placeholder; the service's connection state is what gets returned.
        boolean value = false;
        LogHelper.d(TAG,"isHdmiTxConnected begin ");
        value = getHdmiTx().isHdmiTxConnected();
        LogHelper.d(TAG,"isHdmiTxConnected end value = "+value);
        return value;
    }
}
