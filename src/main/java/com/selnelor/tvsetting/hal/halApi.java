/*
 * Gathers static helpers for a TV settings app that call system-level Android services directly:
 * sleep, key sound, input source, system update and reset, Wi-Fi IP and proxy settings, VPN, key
 * store, storage volumes, system language, and Ethernet or PPPoE. The storage helpers get the
 * storage service through getStorageManager, which binds and caches it on first success. They then
 * filter the volume list down to mounted volumes. The Ethernet helpers look up their manager from
 * the Context on every call, while the PPPoE manager is cached in a static field. Most storage and
 * VPN helpers catch remote failures and return an empty result, false or null instead of throwing.
 */
package com.selnelor.tvsetting.hal;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.IConnectivityManager;
import android.net.IpConfiguration;
import android.net.LinkProperties;
import android.net.ProxyInfo;
import android.net.hipppoe.HiPppoeManager;
import android.net.wifi.WifiConfiguration;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.security.KeyStore;

import com.android.internal.net.LegacyVpnInfo;
import com.selnelor.android.hisysmanager.HiSysManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static members and keeps two cached service handles, mStorageManager and
 * mPppoeManager, shared by every caller in the process.
 */
public class halApi {
    public static final int ETHERNET_STATE_ENABLED = 1;
    private static final String TAG = "halApi";
    private static final IpConfiguration.IpAssignment mIpAssignment;
    /**
     * Filled lazily by getStorageManager and kept after the first successful bind. It stays null
     * while the "mount" service cannot be found.
     */
    private static IStorageManager mStorageManager;

    public static final String EXTRA_ETHERNET_STATE = "ethernet_state";
    public static final String ETHERNET_CONNECT_MODE_DHCP = "dhcp";
    public static final String ETHERNET_CONNECT_MODE_MANUAL = "manual";
    public static final String ETHERNET_CONNECT_MODE_PPPOE = "pppoe";
    public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.ethernet.STATE_CHANGE";

    /**
     * DHCP and STATIC alias the IpConfiguration.IpAssignment values, so callers can pass them to
     * setIpAssignment through this class.
     */
    public static final IpConfiguration.IpAssignment DHCP;
    public static final IpConfiguration.IpAssignment STATIC;
    /**
     * Proxy modes aliased from IpConfiguration.ProxySettings, for use with setProxySettings.
     */
    public static final IpConfiguration.ProxySettings PROXY_STATIC;
    public static final IpConfiguration.ProxySettings NONE;
    public static final IpConfiguration.ProxySettings PAC;

    static {
        mIpAssignment = IpConfiguration.IpAssignment.UNASSIGNED;

        DHCP = IpConfiguration.IpAssignment.DHCP;
        STATIC = IpConfiguration.IpAssignment.STATIC;

        PROXY_STATIC = IpConfiguration.ProxySettings.STATIC;
        NONE = IpConfiguration.ProxySettings.NONE;
        PAC = IpConfiguration.ProxySettings.PAC;
    }

    public static final int EVENT_DHCP_CONNECT_SUCCESSED = 10;
    public static final int EVENT_DHCP_DISCONNECT_SUCCESSED = 12;
    public static final int EVENT_STATIC_CONNECT_SUCCESSED = 14;
    public static final int EVENT_STATIC_DISCONNECT_SUCCESSED = 16;

    public static final int TYPE_PPPOE = 15;
    public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGE";

    public static final int EVENT_PHY_LINK_DOWN = 19;

    /**
     * Cached by getPppoeManager from whichever Context first returns a non-null "hipppoe" service.
     * Later Contexts are ignored once it is set.
     */
    private static HiPppoeManager mPppoeManager;

    /**
     * The NO_DOZE flag sends the device straight to sleep instead of entering a doze state first.
     * The event time is the current uptime.
     */
    public static void goToSleep(PowerManager pm) {
        // reason 4: power button
        pm.goToSleep(SystemClock.uptimeMillis(),
                4,
                PowerManager.GO_TO_SLEEP_FLAG_NO_DOZE);
    }

    /**
     * True when the current input source is ATV (source id 0).
     */
    public static boolean isATVSource() {
        return SourceManagerInterface.getCurSourceId() == 0;
    }

    /**
     * Plays the key-click sound effect.
     */
    public static void playSoundEffect(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    /**
     * Creates a fresh HiSysManager for each call and discards the value its isSata call returns.
     */
    public static void isSata() {
        HiSysManager hisys = new HiSysManager();
        hisys.isSata();
    }

    public static void reset() {
        HiSysManager hisys = new HiSysManager();
        hisys.reset();
    }

    /**
     * Passes the file's absolute path as both arguments and returns the helper's integer result
     * unchanged.
     */
    public static int updateCAFile(File file) {
        HiSysManager hisys = new HiSysManager();
        int result = hisys.updateCAFile(file.getAbsolutePath(), file.getAbsolutePath());
        return result;
    }

    public static void upgrade(String path) {
        HiSysManager hisys = new HiSysManager();
        hisys.upgrade(path);
    }

    /**
     * Builds the path of update.zip on primary storage. For example, an external storage path of
     * "/storage/emulated/0" gives "/storage/emulated/0/update.zip". Only when that path is exactly
     * "/storage/sdcard" is the directory replaced by the persist.primary.storage.path property.
     */
    public static String getDirectory() {
        String directory = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (directory.equals("/storage/sdcard")) {
            directory = android.os.SystemProperties.get("persist.primary.storage.path", " ");
        }
        String path = directory + "/update.zip";
        return path;
    }

    /**
     * Maps only disable reason 3 to a localized message. Every other reason, including none, gives
     * an empty string, which callers can treat as "nothing to show".
     */
    public static String getWifiConfig(WifiConfiguration config, Context context) {
        switch(config.getNetworkSelectionStatus().getNetworkSelectionDisableReason()) {
            // authentication failure
            case 3:
                return context.getString(R.string.wifi_disabled_password_failure);
            default:
                return "";
        }
    }

    /**
     * Asks for the VPN info of this process's own uid. It returns null when the call fails,
     * including a NullPointerException such as one raised by a null service.
     */
    public static LegacyVpnInfo getLegacyVpnInfo(IConnectivityManager service) {
        LegacyVpnInfo info = null;
        try {
            info = service.getLegacyVpnInfo(android.os.Process.myUid());
        } catch (NullPointerException | RemoteException e) {
            LogHelper.e(TAG, "getLegacyVpnInfo failed: ", e);
        }
        return info;
    }

    /**
     * Runs prepareVpn under this process's uid. A RemoteException is reported as false, the same
     * value as a refused preparation.
     */
    public static boolean prepareVpn(IConnectivityManager service, String oldPackage, String newPackage) {
        try {
            return service.prepareVpn(oldPackage, newPackage, android.os.Process.myUid());
        } catch (RemoteException e) {
            return false;
        }
    }

    public static void setIpAssignment(WifiConfiguration config, IpConfiguration.IpAssignment ip) {
        config.setIpAssignment(ip);
    }

    public static IpConfiguration.IpAssignment getIpAssignment(WifiConfiguration config) {
        return config.getIpAssignment();
    }

    public static void setProxySettings(WifiConfiguration config, IpConfiguration.ProxySettings ps) {
        config.setProxySettings(ps);
    }

    public static IpConfiguration.ProxySettings getProxySettings(WifiConfiguration config) {
        return config.getProxySettings();
    }

    public static void addDns(LinkProperties linkProperties, InetAddress dnsAddr) {
        linkProperties.addDnsServer(dnsAddr);
    }

    public static void setLinkProperties(WifiConfiguration config, LinkProperties linkProperties) {

    }

    /**
     * Builds a ProxyInfo from host, port and exclusion list and installs it as the link's HTTP
     * proxy, replacing any earlier proxy on that LinkProperties.
     */
    public static void setHttpProxy(LinkProperties linkProperties, String host, int port, String exclusionList) {
        ProxyInfo mProxyInfo = new ProxyInfo(host, port, exclusionList);
        linkProperties.setHttpProxy(mProxyInfo);
    }

    public static String[] getKeyList(KeyStore keyStore, String key) {
        return keyStore.list(key);
    }

    /**
     * Passes the new password straight to KeyStore.onUserPasswordChanged with no check.
     */
    public static void setKeyPassword(KeyStore keyStore, String pwd) {
        keyStore.onUserPasswordChanged(pwd);
    }

    /**
     * Returns the public paths of mounted volumes that have a non-null internalPath. For example,
     * a mounted emulated volume at "/storage/emulated" becomes "/storage/emulated/0", the path of
     * user 0. It returns an empty list when the service is unavailable. If getVolumes throws, the
     * list collected so far is returned, which is empty.
     */
    public static ArrayList<String> getMountPathList() {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> mountList = new ArrayList<String>();
        try {
            String path = null;
            // The first pass keeps only volumes in STATE_MOUNTED, so the second pass never reads
            // paths of unmounted volumes.
            VolumeInfo[] list = service.getVolumes(0);
            List<VolumeInfo> volumeList = new ArrayList<VolumeInfo>();
            int i;
            for (i = 0; i < list.length; i++) {
                if (VolumeInfo.STATE_MOUNTED == list[i].state) {
                    volumeList.add(list[i]);
                }
            }
            for (i = 0; i < volumeList.size(); i++) {
                path = volumeList.get(i).internalPath;
                if (path != null) {
                    path = volumeList.get(i).path;
                    if ("/storage/emulated".equals(path)) {
                        path = path + "/0";
                    }
                    mountList.add(path);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mountList;
    }

    /**
     * Uses the same filter and emulated-path rule as getMountPathList, but builds a StorageInfo
     * for each volume. The storageManager parameter is not read.
     */
    public static ArrayList<StorageInfo> getMountInfoList(StorageManager storageManager) {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return new ArrayList<StorageInfo>();
        }
        ArrayList<StorageInfo> mountInfoList = new ArrayList<StorageInfo>();
        try {
            String path = null;
            VolumeInfo[] list = service.getVolumes(0);
            List<VolumeInfo> mountList = new ArrayList<VolumeInfo>();
            int i;
            for (i = 0; i < list.length; i++) {
                if (VolumeInfo.STATE_MOUNTED == list[i].state) {
                    mountList.add(list[i]);
                }
            }
            for (i = 0; i < mountList.size(); i++) {
                path = mountList.get(i).internalPath;
                if (path != null) {
                    path = mountList.get(i).path;
                    if ("/storage/emulated".equals(path)) {
                        path = path + "/0";
                    }
                    LogHelper.d(TAG, "MountInfo Path =" + path);
                    // The label is the last path segment, so "/storage/emulated/0" is labelled
                    // "0". A path ending in '/' would give an empty label.
                    String label = path.substring(path.lastIndexOf('/') + 1);
                    // Free and total sizes come from the volume's own getPath() File, not from the
                    // adjusted display path built above.
                    File file= mountList.get(i).getPath();
                    long freeBytes = file.getFreeSpace();
                    long totalBytes = file.getTotalSpace();

                    StorageInfo storageInfo = new StorageInfo();
                    storageInfo.setPath(path);
                    storageInfo.setName(label);
                    storageInfo.setFormat(Util.getFileSystem(path));
                    storageInfo.setTotalSize(totalBytes);
                    storageInfo.setAvailSize(freeBytes);
                    mountInfoList.add(storageInfo);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mountInfoList;
    }

    /**
     * Maps each mounted volume's internalPath to a two-element list, [fsUuid, fsType]. Volumes
     * missing either value are skipped. Two volumes with the same internalPath keep only the last
     * one, because put replaces the earlier entry.
     */
    public static Map<String, ArrayList<String>> getUuidList() {
        IStorageManager service = getStorageManager();
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        if (service == null) {
            return map;
        }
        try {
            VolumeInfo[] list = service.getVolumes(0);
            List<VolumeInfo> mountList = new ArrayList<VolumeInfo>();
            int i;
            for (i = 0; i < list.length; i++) {
                if (VolumeInfo.STATE_MOUNTED == list[i].state) {
                    mountList.add(list[i]);
                }
            }
            for (i = 0; i < mountList.size(); i++) {
                ArrayList<String> uuidList = new ArrayList<String>();
                VolumeInfo volumeinfo = mountList.get(i);
                String uuid = volumeinfo.fsUuid;
                String type = volumeinfo.fsType;
                String internalPath = volumeinfo.internalPath;
                LogHelper.d(TAG, "uuid =" + uuid + "  type =" + type);
                if (uuid != null && type != null) {
                    LogHelper.d(TAG, "internalPath =" + internalPath);
                    uuidList.add(uuid);
                    uuidList.add(type);
                    map.put(internalPath, uuidList);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Counts the same set of volumes that getMountPathList lists: mounted and with a non-null
     * internalPath. It returns 0 when the service is missing or getVolumes fails.
     */
    public static int getStorageNum() {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return 0;
        }
        List<VolumeInfo> mountList = new ArrayList<VolumeInfo>();

        try {
            VolumeInfo[] list = service.getVolumes(0);
            for (int i = 0; i < list.length; i++) {
                if (VolumeInfo.STATE_MOUNTED == list[i].state &&
                        list[i].internalPath != null) {
                    mountList.add(list[i]);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return mountList.size();
    }

    /**
     * Returns true as soon as the mount request is sent without a RemoteException. It does not
     * wait for the volume to become mounted.
     */
    public static boolean mountVolume(String volumeBaseId) {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return false;
        }
        try {
            service.mountVolume(volumeBaseId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean unmountVolume(String volumeBaseId) {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return false;
        }
        try {
            service.unmountVolume(volumeBaseId, true, false);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The argument is forwarded as given to formatVolume. The result only reports whether the
     * remote call threw.
     */
    public static boolean formatVolume(String mountPath) {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return false;
        }

        try {
            LogHelper.d(TAG, "doFormat:" + mountPath);
            service.formatVolume(mountPath);
            LogHelper.d(TAG, "doFormat: done");
        } catch (RemoteException e) {
            LogHelper.d(TAG, "doFormat: error");
            return false;
        }

        return true;
    }
    /**
     * Matches the volume's public path exactly, so "/storage/emulated" does not match a request
     * for "/storage/emulated/0". The volume must also report isMountedReadable.
     */
    public static boolean CheckVolumeMounted(String mountpoint) {
        IStorageManager service = getStorageManager();
        if (service == null) {
            return false;
        }
        try {
            VolumeInfo[] info = service.getVolumes(0);
            for (int  i = 0; i < info.length; i++) {
                if (info[i].path != null && info[i].path.equals(mountpoint)
                    && info[i].isMountedReadable()) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Puts the chosen locale first in the system locale list and keeps the other locales in their
     * old order. Item 1 selects en-US, and any other value selects zh-CN.
     */
    public static void setLanguage(int item) {
        try {
            IActivityManager am = ActivityManagerNative.getDefault();
            Configuration config = am.getConfiguration();
            LocaleList localList = config.getLocales();
            boolean isHasLanguage = false;
            int count = localList.size();
            int fromPosition = 0;
            List<Locale> temp = new ArrayList<Locale>();

            // For example, with a list of [zh_CN, en_US] and item 1, en_US is found at position 1,
            // removed, and then inserted at 0, giving [en_US, zh_CN].
            Locale locale = (item == 1) ? Locale.US : Locale.SIMPLIFIED_CHINESE;

            for (int i = 0; i < count; i++) {
                temp.add(localList.get(i));
                if (localList.get(i).equals(locale)) {
                    isHasLanguage = true;
                    fromPosition = i;
                }
            }

            // Only one entry is removed. If the locale appears more than once, fromPosition holds
            // the last match, so earlier copies stay in the list.
            if (isHasLanguage == true) {
                temp.remove(fromPosition);
            }

            temp.add(0, locale);

            config.setLocales(new LocaleList(temp.toArray(new Locale[temp.size()])));
            // config.locale is read after setLocales, so these properties hold the new first
            // locale rather than the old one.
            SystemProperties.set("persist.sys.language", config.locale.getLanguage());
            SystemProperties.set("persist.sys.country", config.locale.getCountry());
            SystemProperties.set("persist.sys.localevar", config.locale.getVariant());
            // Applies and saves the change system-wide through the activity manager. A
            // RemoteException is only printed, and the language stays unchanged.
            am.updatePersistentConfiguration(config);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the primary emulated path is marked non-removable. The flag on any other StorageInfo is
     * left as it was.
     */
    public static StorageInfo getStorageRemovable(StorageInfo storageInfo) {
        if ("/storage/emulated/0".equals(storageInfo.getPath())) {
            storageInfo.setRemoveable(false);
        }
        return storageInfo;
    }

    /**
     * Forwards every volume state change to the given Handler as message 4, whatever the old and
     * new states are. Disk-destroyed events are ignored.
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
        public void onVolumeStateChanged(VolumeInfo vol, int oldState, int newState) {
            Message msg = mHandler.obtainMessage();
            // storage device changed
            msg.what = 4;
            msg.sendToTarget();
        }
    }

    /**
     * Does nothing when PPPoE is unsupported. Credentials are stored first, and then Ethernet is
     * switched off, set to PPPoE mode and switched on again, so the link comes back up in the new
     * mode.
     */
    public static void connectPppoe(Context context, String userName, String pwd, boolean autoReconnectState) {
        if (!isPppoeSupported(context)) {
            return;
        }
        HiPppoeManager pppoeManager = getPppoeManager(context);
        pppoeManager.setPppoeUsername(userName);
        pppoeManager.setPppoePassword(pwd);
        EthernetManager ethManager = getEthernetManager(context);
        ethManager.setEthernetEnabled(false);
        ethManager.setEthernetMode(ETHERNET_CONNECT_MODE_PPPOE, null);
        ethManager.setEthernetEnabled(true);
        setAutoReconnectState(context, autoReconnectState);
    }

    public static EthernetManager getEthernetManager(Context context) {
        // Looks the manager up by the "ethernet" service name on each call without caching. It can
        // return null if the service is absent, and callers here do not check for that.
        return (EthernetManager) context.getSystemService("ethernet");
    }

    public static boolean isPppoeSupported(Context context) {
        return getPppoeManager(context) != null;
    }

    public static boolean isPppoeConnected(Context context) {
        if (!isPppoeSupported(context)) {
            return false;
        }
        // Connected means the PPPoE state equals 1. It is false when PPPoE is unsupported.
        return getPppoeManager(context).getPppoeState() == 1;
    }

    public static void setAutoReconnectState(Context context, boolean AutoReconnect) {
        getEthernetManager(context).setAutoReconnectState(AutoReconnect);
    }

    /**
     * Uses the same off, set-mode, on order as connectPppoe, but with DHCP mode and no static
     * settings.
     */
    public static void startDhcp(Context context) {
        getEthernetManager(context).setEthernetEnabled(false);
        getEthernetManager(context).setEthernetMode(ETHERNET_CONNECT_MODE_DHCP, null);
        getEthernetManager(context).setEthernetEnabled(true);
    }

    public static boolean getAutoReconnectState(Context context) {
        // True only when the reported state equals ETHERNET_STATE_ENABLED (1).
        return getEthernetManager(context).getAutoReconnectState() == ETHERNET_STATE_ENABLED;
    }

    public static DhcpInfo getDhcpInfo(EthernetManager ethernetManager) {
        DhcpInfo dhcpInfo = ethernetManager.getDhcpInfo();
        return dhcpInfo;
    }

    /**
     * Sets DHCP mode without switching Ethernet off and on, unlike startDhcp.
     */
    public static void setEthernetDefaultConf(Context context) {
        getEthernetManager(context).setEthernetMode(ETHERNET_CONNECT_MODE_DHCP, null);
    }

    public static void setEthernetMode(Context context, String mode,  DhcpInfo dhcpInfo) {
        getEthernetManager(context).setEthernetMode(mode, dhcpInfo);
    }

    /**
     * The lookup is repeated on each call until it returns non-null, so isPppoeSupported keeps
     * returning false on devices without the "hipppoe" service.
     */
    public static HiPppoeManager getPppoeManager(Context context) {
        if (mPppoeManager == null) {
            mPppoeManager = (HiPppoeManager) context.getSystemService("hipppoe");
        }
        return mPppoeManager;
    }

    /**
     * Returns "" when PPPoE is unsupported, so callers can tell that case apart from a null the
     * manager might return.
     */
    public static String getPppoeUsername(Context context) {
        if (!isPppoeSupported(context)) {
            return "";
        }
        return getPppoeManager(context).getPppoeUsername();
    }

    public static String getPppoePassword(Context context) {
        if (!isPppoeSupported(context)) {
            return "";
        }
        return getPppoeManager(context).getPppoePassword();
    }

    public static IStorageManager getStorageManager() {
        if (mStorageManager == null) {
            // Binds to the "mount" service. If the service is not registered yet, nothing is
            // cached and the next call tries again.
            IBinder service = ServiceManager.getService("mount");
            if (service != null) {
                mStorageManager = IStorageManager.Stub.asInterface(service);
            }
        }
        return mStorageManager;
    }
}
