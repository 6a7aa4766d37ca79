/*
 * Static helpers around the system "mount" storage service, whose binder proxy is looked up once
 * and cached. Each call fetches a fresh volume array with getVolumes(0) and filters it. The
 * helpers count and list mounted volumes, build StorageInfo records with free and total bytes, or
 * find one volume by its exact public path and ask the service to mount, unmount or format it by
 * id. Every method returns 0, false or an empty list when the service is absent or a
 * RemoteException occurs. The nested listener turns every volume state change into a Handler
 * message with what 4.
 */
package com.selnelor.tvsetting.data;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyStorageManager {

  private static final String TAG = "MyStorageManager";
  /**
   * Cached proxy; it stays null while the service cannot be found, so getStorageManager retries
   * the lookup on each later call.
   */
  private static IStorageManager storageManager;

  public static IStorageManager getStorageManager() {
    if (storageManager == null) {
      IBinder service = ServiceManager.getService("mount");
      if (null != service) {
        storageManager = IStorageManager.Stub.asInterface(service);
      }
    }
    return storageManager;
  }

  /**
   * Counts volumes that are mounted and have an internal path; if getVolumes throws, nothing has
   * been added yet and 0 is returned.
   */
  public static int getStorageNum() {
    IStorageManager storageManager = getStorageManager();
    if (null == storageManager) {
      return 0;
    }
    List<VolumeInfo> mountList = new ArrayList<>();
    try {
      VolumeInfo[] volumeInfoList = storageManager.getVolumes(0);
      for (int i = 0; i < volumeInfoList.length; i++) {
        if (VolumeInfo.STATE_MOUNTED == volumeInfoList[i].state && null != volumeInfoList[i].internalPath) {
          mountList.add(volumeInfoList[i]);
        }
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return mountList.size();
  }

  public static ArrayList<String> getMountPathList() {
    IStorageManager storageManager = getStorageManager();
    ArrayList<String> mountList = new ArrayList<>();
    if (null == storageManager) {
      LogHelper.error("HiTvApp_Setting_", TAG, "service == null");
      return mountList;
    }
    try {
      VolumeInfo[] mountPointList = storageManager.getVolumes(0);
      List<VolumeInfo> list = new ArrayList<>();
      for (int i = 0; i < mountPointList.length; i++) {
        if (mountPointList[i].state == VolumeInfo.STATE_MOUNTED) {
          list.add(mountPointList[i]);
        }
      }

      // internalPath only acts as a filter here; the value put in the list is the public path
      // field.
      for (int i = 0; i < list.size(); i++) {
        String path = list.get(i).internalPath;
        if (!TextUtils.isEmpty(path)) {
          path = list.get(i).path;
          // The emulated root is rewritten to the primary user's directory, so "/storage/emulated"
          // becomes "/storage/emulated/0"; other paths pass unchanged.
          if("/storage/emulated".equals(path)) {
            path = path + "/0";
          }
          mountList.add(path);
        }
      }

    } catch (RemoteException e) {
      LogHelper.error("HiTvApp_Setting_", TAG, "error:" + e.toString());
    }
    return mountList;
  }

  /**
   * Finds the first volume whose public path equals the argument exactly and asks the service to
   * unmount it by id. True means the request was sent, not that the volume is already unmounted. A
   * path that differs only by a trailing slash matches nothing and yields false.
   */
  public static boolean unmountVolume(String path) {
    boolean result = false;
    IStorageManager storageManager = getStorageManager();
    if (null == storageManager || TextUtils.isEmpty(path)) {
      LogHelper.error("HiTvApp_Setting_", TAG, "unmountVolume service == null or path is null");
      return false;
    }
    try {

      VolumeInfo[] mountPointList = storageManager.getVolumes(0);
      for (int i = 0; i < mountPointList.length; i++) {
        if (!TextUtils.isEmpty(mountPointList[i].path) && mountPointList[i].path.equals(path)) {
          storageManager.unmount(mountPointList[i].id);
          result = true;
          break;
        }
      }

      if (result) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "unmountVolume: done");
      } else {
        LogHelper.debug("HiTvApp_Setting_", TAG, "unmountVolume: failed , path may be null");
      }
    } catch (RemoteException e) {
      LogHelper.error("HiTvApp_Setting_", TAG, "error:" + e.toString());
      return false;
    }
    return result;
  }

  /**
   * Same lookup as unmountVolume, but calls format on the matched volume id; true only reports
   * that the format request was issued.
   */
  public static boolean formatVolume(String path) {
    boolean result = false;
    IStorageManager storageManager = getStorageManager();
    if (null == storageManager || TextUtils.isEmpty(path)) {
      LogHelper.error("HiTvApp_Setting_", TAG, "formatVolume service == null or path is null");
      return false;
    }
    try {
      VolumeInfo[] mountPointList = storageManager.getVolumes(0);

      for (int i = 0; i < mountPointList.length; i++) {
        if (!TextUtils.isEmpty(mountPointList[i].path) && mountPointList[i].path.equals(path)) {
          storageManager.format(mountPointList[i].id);
          result = true;
          break;
        }
      }
      if (result) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "doFormat: done");
      } else {
        LogHelper.debug("HiTvApp_Setting_", TAG, "doFormat: failed , path may be null");
      }
    } catch (RemoteException e) {
      LogHelper.debug("HiTvApp_Setting_", TAG, "doFormat: error");
      return false;
    }
    return result;
  }

  /**
   * Unlike unmountVolume and formatVolume there is no empty-path check; a null path still returns
   * false because equals(null) never matches a non-empty volume path.
   */
  public static boolean mountVolume(String path) {
    boolean result = false;
    IStorageManager storageManager = getStorageManager();
    if (null == storageManager) {
      return false;
    }
    try {
      VolumeInfo[] mountPointList = storageManager.getVolumes(0);
      for (int i = 0; i < mountPointList.length; i++) {
        if (!TextUtils.isEmpty(mountPointList[i].path) && mountPointList[i].path.equals(path)) {
          storageManager.mount(mountPointList[i].id);
          result = true;
          break;
        }
      }
      if (result) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mountVolume: done");
      } else {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mountVolume: failed , path may be null");
      }
    } catch (RemoteException e) {
      LogHelper.error("HiTvApp_Setting_", TAG, "error:" + e.toString());
      return false;
    }
    return result;
  }


  /**
   * Builds one StorageInfo per mounted volume that has a non-empty internalPath and a non-null
   * File from getPath(). The name is the last path segment, so "/storage/emulated/0" gives "0".
   * Sizes come from that File in bytes, and the format string comes from Util.getFileSystem on the
   * public path.
   */
  public static ArrayList<com.selnelor.tvsetting.model.StorageInfo> getMountInfoList(
      StorageManager storageManager) {
    IStorageManager mStorageManager = getStorageManager();
    ArrayList<com.selnelor.tvsetting.model.StorageInfo> mountInfoList
        = new ArrayList<com.selnelor.tvsetting.model.StorageInfo>();
    if (null == mStorageManager) {
      return mountInfoList;
    }
    try {
      VolumeInfo[] mountPointList = mStorageManager.getVolumes(0);
      List<VolumeInfo> list = new ArrayList<>();
      for (int i = 0; i < mountPointList.length; i++) {
        if (mountPointList[i].state == VolumeInfo.STATE_MOUNTED) {
          list.add(mountPointList[i]);
        }
      }
      for (int i = 0; i < list.size(); i++) {
        String path = list.get(i).internalPath;
        if (!TextUtils.isEmpty(path)) {
          path = list.get(i).path;
          if ("/storage/emulated".equals(path)) {
            path = path + "/0";
          }
          LogHelper.debug("HiTvApp_Setting_", TAG, "MountInfo Path =" + path);
          String name = path.substring(path.lastIndexOf('/') + 1);
          File dirfile = list.get(i).getPath();
          // Volumes whose getPath() returns null are skipped, so this list can be shorter than
          // getMountPathList for the same volume state.
          if (null != dirfile) {
            long freeSpace = dirfile.getFreeSpace();
            long totalSpace = dirfile.getTotalSpace();
            com.selnelor.tvsetting.model.StorageInfo storageInfo =
                new com.selnelor.tvsetting.model.StorageInfo();
            storageInfo.setPath(path);
            storageInfo.setName(name);
            storageInfo.setFormat(Util.getFileSystem(path));
            storageInfo.setTotalSize(totalSpace);
            storageInfo.setAvailSize(freeSpace);

            mountInfoList.add(storageInfo);
          }
        }
      }

    } catch (RemoteException e) {
      LogHelper.error("HiTvApp_Setting_", TAG, "error:" + e.toString());
    }
    return mountInfoList;
  }

  /**
   * True only if a volume with exactly this public path exists and isMountedReadable reports it
   * readable; otherwise false, including when the service call fails.
   */
  public static boolean checkVolumeMounted(String path) {

    IStorageManager storageManager = getStorageManager();
    if (null == storageManager) {
      return false;
    }
    try {
      boolean result = false;
      VolumeInfo[] mountPointList = storageManager.getVolumes(0);
      for (int i = 0; i < mountPointList.length; i++) {
        if (mountPointList[i].path != null && mountPointList[i].path.equals(path)) {
          if (mountPointList[i].isMountedReadable()) {
            result = true;
            break;
          }
        }
      }
      return result;
    } catch (RemoteException e) {
      LogHelper.error("HiTvApp_Setting_", TAG, "error:" + e.toString());
    }
    return false;
  }

  /**
   * Marks only the primary emulated storage as not removable and returns the same object; other
   * paths keep whatever flag they had, and null is passed through.
   */
  public static StorageInfo getStorageRemovable(StorageInfo storageInfo) {
    if (storageInfo != null && "/storage/emulated/0".equals(storageInfo.getPath())) {
      storageInfo.setRemoveable(false);
    }
    return storageInfo;
  }

  /**
   * Forwards storage events to whoever owns the Handler; the handler passed in must not be null,
   * since onVolumeStateChanged uses it without a check.
   */
  public static class MyStorageEventListener extends StorageEventListener {

    private Handler mHandler;

    public MyStorageEventListener(Handler handler) {
      mHandler = handler;
    }

    @Override
    public void onDiskDestroyed(DiskInfo disk) {

    }

    @Override
    public void onVolumeStateChanged(VolumeInfo volumeInfo, int oldState, int newState) {
      // notify the handler so the storage list gets refreshed
      Message message = mHandler.obtainMessage();
      // Sent for every transition, whatever oldState and newState are, so the receiver cannot tell
      // mounts from unmounts by this message alone.
      message.what = 4;
      message.sendToTarget();
    }
  }
}
