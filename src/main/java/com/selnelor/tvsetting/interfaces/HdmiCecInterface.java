/*
 * Static helpers that read and change HDMI-CEC preferences, list the connected CEC devices and
 * switch the TV to one of them. Every method except the list and conversion helpers branches on
 * Constant.sTifCecFlag. When the flag is set, preferences live in Settings.Global keys and devices
 * come from the platform HdmiControlManager TV client. Otherwise calls go to the HdmiCEC UI status
 * and device list. Platform devices are converted into HdmiCecDeviceInfo with port ids mapped to
 * source indices, so both paths yield the same shape. getHdmiCecListName turns that list into
 * labels, and switchHdmiCecDevice takes a position in it, fetching the list again, so a label
 * index matches a device only while the list is unchanged.
 */
package com.selnelor.tvsetting.interfaces;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.hdmi.HdmiControlManager;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.hardware.hdmi.HdmiTvClient;
import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HdmiCEC;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.HdmiCecDeviceInfo;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class HdmiCecInterface {
   private static final String TAG = "HdmiCecInterface";
   /**
    * Integer values written to and compared against the Settings.Global CEC keys.
    */
   private static final int SETTING_DISABLE = 0;
   private static final int SETTING_ENABLE = 1;
   /**
    * Port ids as reported by HdmiDeviceInfo.getPortId, matched in convertHdmiPortIdToSourceIndex.
    */
   private static final int HDMI_PORT_1 = 1;
   private static final int HDMI_PORT_2 = 2;
   private static final int HDMI_PORT_3 = 3;
   private static final int HDMI_PORT_4 = 4;

   /**
    * Looks up HdmiCEC through the HitvManager singleton on each call; this class keeps no
    * reference.
    */
   public static HdmiCEC getHdmiCEC() {
      return HitvManager.getInstance().getHdmiCEC();
   }

   /**
    * In TIF mode it pushes option 1 to HdmiCEC and discards that result, then returns 0 if
    * Settings.Global.putInt succeeded and -1 otherwise. In the other mode it returns what
    * setUIStatus returns. The same setting uses option 1 on one path and UI index 0 on the other.
    */
   public static int enableHdmiCec(Context context, boolean enable) {
      if(Constant.sTifCecFlag) {
         getHdmiCEC().setTifCecOption(1, enable);
         return writeIntSetting(context,"hdmi_control_enabled",enable ? SETTING_ENABLE : SETTING_DISABLE) ? 0 : -1;
      } else {
         return getHdmiCEC().setUIStatus(0, enable);
      }
   }

   /**
    * The TIF branch here only writes the wakeup key and makes no setTifCecOption call.
    */
   public static int enableHdmiOneTouchPlay(Context context, boolean enable) {
      if(Constant.sTifCecFlag) {
         return writeIntSetting(context,"hdmi_control_auto_wakeup_enabled",
                 enable ? SETTING_ENABLE : SETTING_DISABLE) ? 0 : -1;
      } else {
         return getHdmiCEC().setUIStatus(1, enable);
      }
   }

   /**
    * Follows the pattern of enableHdmiCec, with option 3 on the TIF path and UI index 2 on the
    * other path.
    */
   public static int enableHdmiStandby(Context context, boolean enable) {
      if (Constant.sTifCecFlag) {
         getHdmiCEC().setTifCecOption(3, enable);
         return writeIntSetting(context, "hdmi_control_auto_device_off_enabled",
                 enable ? SETTING_ENABLE : SETTING_DISABLE) ? 0 : -1;
      } else {
         return getHdmiCEC().setUIStatus(2, enable);
      }
   }

   /**
    * Menu control has no Settings.Global key, so both branches return the HdmiCEC result
    * unchanged.
    */
   public static int enableHdmiMenuControl(Context context, boolean enable) {
       if (Constant.sTifCecFlag) {
           return getHdmiCEC().setTifCecOption(4, enable);
        } else
          return getHdmiCEC().setUIStatus(3, enable);
   }

   /**
    * In TIF mode a missing key reads as enabled, because SETTING_ENABLE is passed as the default;
    * any stored value other than 1 reads as disabled.
    */
   public static boolean getHdmiCecEnable(Context context) {
      if (Constant.sTifCecFlag) {
          return readIntSetting(context, "hdmi_control_enabled", SETTING_ENABLE) == SETTING_ENABLE;
      } else {
          return getHdmiCEC().getUIStatus(0);
      }
   }

   public static boolean getHdmiOneTouchPlay(Context context) {
      if (Constant.sTifCecFlag) {
          return readIntSetting(context, "hdmi_control_auto_wakeup_enabled", SETTING_ENABLE) == SETTING_ENABLE ? true : false;
      } else {
          return getHdmiCEC().getUIStatus(1);
      }
   }

   public static boolean getHdmiStandby(Context context) {
      if (Constant.sTifCecFlag) {
          return readIntSetting(context, "hdmi_control_auto_device_off_enabled", SETTING_ENABLE) == SETTING_ENABLE ? true : false;
      } else {
          return getHdmiCEC().getUIStatus(2);
      }
   }

   /**
    * Takes no Context because no settings key is involved; the TIF branch reads back option 4,
    * which enableHdmiMenuControl writes.
    */
   public static boolean getHdmiMenuControl() {
       if (Constant.sTifCecFlag) {
           return getHdmiCEC().getTifCecOption(4);
        } else{
           return getHdmiCEC().getUIStatus(3);
        }
   }


   public static boolean writeIntSetting(Context mContext, String key, int value) {
      ContentResolver cr = mContext.getContentResolver();
      return Settings.Global.putInt(cr, key, value);
   }

   /**
    * The third argument is the default returned when the key is absent; nothing is stored.
    */
   public static int readIntSetting(Context mContext, String key, int value) {
      ContentResolver cr = mContext.getContentResolver();
      return Settings.Global.getInt(cr, key, value);
   }

   /**
    * Returns a new, non-null list that is empty when the service is not an HdmiControlManager,
    * there is no TV client, or no devices are reported. Null entries are skipped, so positions
    * refer only to non-null devices.
    */
   public static List<HdmiCecDeviceInfo> getHdmiCecList(Context context) {
      List<HdmiCecDeviceInfo> result = new ArrayList<HdmiCecDeviceInfo>();
      Object object = context.getSystemService(Context.HDMI_CONTROL_SERVICE);
      if (object instanceof HdmiControlManager) {
         HdmiControlManager hdmiControlManager = (HdmiControlManager) object;
         HdmiTvClient hdmiTvClient = hdmiControlManager.getTvClient();

         // getTvClient can return null, so the empty list is returned before getDeviceList is
         // used.
         if (null == hdmiTvClient) {
            return result;
         }
         List<HdmiDeviceInfo> cecDeviceInfos = hdmiTvClient.getDeviceList();
         if (null != cecDeviceInfos && cecDeviceInfos.size() > 0) {
            for (HdmiDeviceInfo info : cecDeviceInfos) {
               if (null != info) {
                  result.add(convertToMwCecDeviceInfo(info));
               }
            }
         }
      }
      return result;
   }

   /**
    * Maps the port id to a source index so that callers can compare it with the current source id;
    * for example, port 2 becomes 10.
    */
   private static HdmiCecDeviceInfo convertToMwCecDeviceInfo(HdmiDeviceInfo hdmiDeviceInfo) {
      return new HdmiCecDeviceInfo(convertHdmiPortIdToSourceIndex(hdmiDeviceInfo.getPortId()), hdmiDeviceInfo.getLogicalAddress(),
              hdmiDeviceInfo.getDisplayName(), hdmiDeviceInfo.getVendorId());
   }
   /**
    * Builds one label per device, in list order, as HDMI name, type name and OSD name joined by
    * spaces. For example, a device on source index 10 with logical address 4 gets the str_hdmi2
    * text, device_name entry 4 and its OSD name. Returns an empty array, never null, when no
    * device is found.
    */
   public static String[] getHdmiCecListName(Context mContext) {
      List<HdmiCecDeviceInfo> hdmiCecDeviceInfos = new ArrayList<HdmiCecDeviceInfo>();
      if (Constant.sTifCecFlag) {
         List<HdmiCecDeviceInfo> hdmiCecList = getHdmiCecList(mContext);
         if (null != hdmiCecList && hdmiCecList.size() > 0) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "[TIF] the cec device list size is " + hdmiCecList.size());
            hdmiCecDeviceInfos.addAll(hdmiCecList);
         }
      } else {
         List<HdmiCecDeviceInfo> deviceList = getHdmiCEC().getDeviceList();
         if (null != deviceList && deviceList.size() > 0) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "[MW] the cec device list size is " + deviceList.size());
            hdmiCecDeviceInfos.addAll(deviceList);
         }
      }
      LogHelper.info("HiTvApp_Setting_", TAG, "hdmi cec device info size is " + hdmiCecDeviceInfos.size());
      if (hdmiCecDeviceInfos.size() > 0) {
         String[] names = new String[hdmiCecDeviceInfos.size()];
         int index = 0;
         // index stays in step with the loop, so names[i] describes device i of the combined list.
         for (HdmiCecDeviceInfo info : hdmiCecDeviceInfos) {
            String deviceName = "";
            // source indices of HDMI1..HDMI4
            switch (info.getHdmiDevPort()) {
               case 9:
                  deviceName = mContext.getString(R.string.str_hdmi1);
                  break;
               case 10:
                  deviceName = mContext.getString(R.string.str_hdmi2);
                  break;
               case 11:
                  deviceName = mContext.getString(R.string.str_hdmi3);
                  break;
               case 12:
                  deviceName = mContext.getString(R.string.str_hdmi4);
                  break;
               default:
                  break;
            }
            int logicAddr = info.getLogicAddr();
            // The logical address is used directly as an index into device_name, so that array
            // must be ordered by logical address. A port outside 9..12 leaves deviceName empty,
            // and the name then starts with a space.
            names[index] = deviceName + " " + mContext.getResources().getStringArray(R.array.device_name)[logicAddr]
                    + " " + info.getosdName();
            LogHelper.info("HiTvApp_Setting_",TAG,"CEC_list_name==" + names[index]);
            index ++;
         }
         return names;
      }
      return new String[] {};
   }

   /**
    * index is a position in the array from getHdmiCecListName, resolved against a freshly fetched
    * list. In TIF mode an index at or beyond the list size selects nothing and leaves aimId at the
    * current source, so no activity is started.
    */
   public static void switchHdmiCecDevice(Context mContext, int index) {

      int curId = SourceManagerInterface.getCurSourceId();
      // aimId starts as curId, so the comparison at the end is false unless a device on another
      // source was chosen.
      int aimId = curId;
      if (Constant.sTifCecFlag) {
          List<HdmiCecDeviceInfo> cecDeviceInfos = getHdmiCecList(mContext);
          if (index < cecDeviceInfos.size()) {
              HdmiCecDeviceInfo hdmiCecDeviceInfo = cecDeviceInfos.get(index);
              if (null != hdmiCecDeviceInfo) {
                  // The device is selected by logical address, while the source switch below goes
                  // by its port-derived source index.
                  selectDevice(mContext, hdmiCecDeviceInfo.getLogicAddr());
                  aimId = hdmiCecDeviceInfo.getHdmiDevPort();
              }
          }
      } else {
          List<HdmiCecDeviceInfo> hdmiCecDeviceInfos = getHdmiCEC().getDeviceList();
          getHdmiCEC().selectDevice(hdmiCecDeviceInfos.get(index).getLogicAddr());
          aimId = hdmiCecDeviceInfos.get(index).getHdmiDevPort();
      }
      // Starts the TV UI only when the device is on another source, passing the source index as
      // SourceName and 1 as fromCEC.
      if (aimId != curId) {
         LogHelper.debug("HiTvApp_Setting_", TAG, "SelectSource to " + aimId);
         Intent startIntent = new Intent();
         startIntent.setAction("com.selnelor.action.PLAY_ATV");
         startIntent.putExtra("SourceName", aimId);
         startIntent.putExtra("fromCEC", 1);
         startIntent.setPackage("com.selnelor.tvui");
         mContext.startActivity(startIntent);
      }
   }

   /**
    * Enables hdmi_system_audio_control_enabled only when the media output is the ARC device and
    * disables it for any other output. It then writes the same output device back through
    * AudioInterface.
    */
   public static void hdmiCecSyncData(Context mContext) {
      int soundDevice = AudioInterface.getMediaOutDevice(mContext);
      // 262144: HDMI ARC output device
      if(soundDevice != 262144){
          writeIntSetting(mContext,"hdmi_system_audio_control_enabled",SETTING_DISABLE);
      } else {
          writeIntSetting(mContext,"hdmi_system_audio_control_enabled",SETTING_ENABLE);
      }
      LogHelper.debug("HiTvApp_Setting_", TAG, "current Audio device is " + soundDevice);
      // Re-applies the output device read above, after the setting has been written.
      AudioInterface.setMediaOutDevice(soundDevice, mContext);
   }

   // maps HDMI port ids 1..4 to the source indices of HDMI1..HDMI4
   private static int convertHdmiPortIdToSourceIndex(int portId) {
      switch (portId) {
         case HDMI_PORT_1:
            return 9;
         case HDMI_PORT_2:
            return 10;
         case HDMI_PORT_3:
            return 11;
         case HDMI_PORT_4:
            return 12;
      }
      // Any other port id, including 0 or a negative one, returns 22. That matches none of the
      // cases 9 to 12 in getHdmiCecListName, so such a device gets no HDMI prefix.
      return 22;
   }

   /**
    * Does nothing unless TIF mode is on. deviceSelect runs asynchronously and onComplete only logs
    * its result code, so callers cannot tell whether the selection succeeded.
    */
   public static void selectDevice(Context context,int logicAddr) {
      if (Constant.sTifCecFlag) {
         Object object = context.getSystemService(Context.HDMI_CONTROL_SERVICE);
         if (object instanceof HdmiControlManager) {
            HdmiControlManager hdmiControlManager = (HdmiControlManager) object;
            HdmiTvClient hdmiTvClient = hdmiControlManager.getTvClient();
            if (null != hdmiTvClient) {
               LogHelper.debug("HiTvApp_Setting_", TAG,"hdmi select by logic address :" + logicAddr);
               hdmiTvClient.deviceSelect(logicAddr, new HdmiTvClient.SelectCallback() {
                  @Override
                  public void onComplete(int result) {
                     LogHelper.debug("HiTvApp_Setting_",TAG,"device Select complete :" + result);
                  }
               });
            }
         }
      }
   }

}
