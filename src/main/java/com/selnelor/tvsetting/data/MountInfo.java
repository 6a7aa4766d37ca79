/*
 * Collects, once in its constructor, the volumes the storage service reports as mounted, then
 * appends one synthetic entry for Constant.updatePath so that location is always offered.
 * getUpdatePath later filters that list by device type and returns the internal paths of USB and
 * SDCARD entries. If the "mount" service is missing, the list stays empty. A RemoteException from
 * getVolumes also leaves it empty, because the synthetic entry is added only after the query.
 */
package com.selnelor.tvsetting.data;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * MountInfo.java used to check read the mount list
 */
public class MountInfo {

    private static final String TAG = "MountInfo";

    public int index = 0;
    public String path[] = new String[64];
    public int type[] = new int[64];
    public String[] label = new String[64];
    public String[] partition = new String[64];
    /**
     * Mounted volumes plus the synthetic update-path entry; filled only by the constructor and
     * read by getUpdatePath.
     */
    public List<VolumeInfo> mountList;

    public MountInfo(Context mContext) {
        index = 0;
        mountList = new ArrayList<VolumeInfo>();
        try {
            IBinder service = ServiceManager.getService("mount");
            LogHelper.info("HiTvApp_Setting_", TAG, " service =  " + service);
            if (service != null) {
                IStorageManager storageManager = IStorageManager.Stub.asInterface(service);
                VolumeInfo[] mountPointList = storageManager.getVolumes(0);

                for (int i = 0; i < mountPointList.length; i++) {
                    if (VolumeInfo.STATE_MOUNTED == mountPointList[i].state) {
                        mountList.add(mountPointList[i]);
                        LogHelper.info("HiTvApp_Setting_", TAG, " list[" + i + "] =  "
                                + mountPointList[i].internalPath);
                    }
                }
                VolumeInfo sdInfo;
                // The id is "sdcard" when the update path lies under /mnt, otherwise "data"; both
                // get the "SDCARD" tag that getUpdatePath matches on.
                if(Constant.updatePath.contains("/mnt")) {
                  sdInfo = new VolumeInfo("sdcard", 0, null, null, "SDCARD");
                }else {
                  sdInfo = new VolumeInfo("data", 0, null, null, "SDCARD");
                }
                sdInfo.internalPath = Constant.updatePath;
                // Marked mounted so the entry looks like the real volumes gathered above.
                sdInfo.state = VolumeInfo.STATE_MOUNTED;
                mountList.add(sdInfo);

            }

        } catch (RemoteException e) {
            LogHelper.error("HiTvApp_Setting_", TAG, "Error:" + e.getMessage());
        }
    }

    public String[] getUpdatePath() {
        // Returns an empty array rather than null, so callers can loop over the result without a
        // check.
        if(mountList == null || mountList.size() == 0) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "Mount path does not exist");
            return new String[0];
        }
        List<String> paths = new ArrayList<>();
        for(int i=0; i<mountList.size(); i++) {
           String time = mountList.get(i).internalPath;
           String devType = mountList.get(i).devType;
           LogHelper.debug("HiTvApp_Setting_", TAG, i + " path = " + time
                + " devType =  " + devType);
           // Uses a substring match, so a devType of "USB3" or "USB_SDCARD" passes; a null devType
           // is skipped before contains is called.
           if ((devType != null) && (devType.contains("USB") || devType.contains("SDCARD"))){
               paths.add(time);
           }
        }
        String[] itemStorages=paths.toArray(new String[paths.size()]);
        return itemStorages;
    }

}
