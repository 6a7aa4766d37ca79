/*
 * Follows each update job from the menu or the storage screen up to the first call the host cannot
 * make, and checks what was written, shown or thrown on the way. setUp starts the HTTP server on a
 * free port, saves the host's "mount" binder and clears halApi's cached storage handle and
 * HiSysManager's upgrade path; tearDown stops the server and puts the binder back. storageHolds
 * registers a dynamic proxy that reports the volumes built by mounted. Downloads and list parsing
 * run off the main thread, so waitFor alternates idling the main looper with short sleeps until a
 * condition holds.
 */
package com.selnelor.tvsetting.pages;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.android.hisysmanager.HiSysManager;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.Start;
import com.selnelor.tvsetting.StorageSettingActivity;
import com.selnelor.tvsetting.data.MountInfo;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.logic.StorageBaseLogic;
import com.selnelor.tvsetting.util.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The update pages opened from the menu (Local Update, Online Update) and the storage screen
 * (Storage): each job as far as it runs in this host, then the rules they rest on. The version
 * list and the package come from an HTTP server on 127.0.0.1 that the test starts; the setting
 * persist.launcher.updateurl points the page at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UpdatePagesTest {
    /**
     * The system property the update page reads its version-list address from.
     */
    private static final String UPDATE_URL = "persist.launcher.updateurl";
    /**
     * Fixed bytes; the download test compares the written file with them byte for byte.
     */
    private static final byte[] PACKAGE = "update package bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HttpServer mServer;
    private String mBase;
    private Map<String, Object> mServices;
    private Object mStockMount;
    private MenuDriver mMenu;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; mBase is built from the port actually bound.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // The storage service and halApi's handle on it are process-wide: put back the host's own.
        mServices = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        mStockMount = mServices.get("mount");
        // Cleared so no handle cached by an earlier test is used.
        ReflectionHelpers.setStaticField(halApi.class, "mStorageManager", null);
        // The download test waits for this field to become non-null, so it must start null.
        ReflectionHelpers.setStaticField(HiSysManager.class, "sUpgradePath", null);
        // Cleared so a page opened without serveVersions gets no address left by an earlier test.
        SystemProperties.set(UPDATE_URL, "");
        // The flag outlives the test before; launch waits for this test's own menu file.
        MyApplication.setIsParseFinished(false);
        mMenu = MenuDriver.launch();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        mServices.put("mount", mStockMount);
        ReflectionHelpers.setStaticField(halApi.class, "mStorageManager", null);
    }

    /** Serves body at path of the local server. */
    private void serve(String path, final byte[] body) {
        mServer.createContext(path, exchange -> {
            // The length is sent before the body, and closing the response stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Serves the version list at /version_dev.json and points the setting at it. */
    private void serveVersions(String json) {
        serve("/version_dev.json", json.getBytes(StandardCharsets.UTF_8));
        SystemProperties.set(UPDATE_URL, mBase + "/version_dev.json");
    }

    private static String file(String name, String url) {
        // One version entry as JSON; name and url are inserted unescaped, so they must hold no
        // quotes.
        return "{\"versionName\":\"" + name + "\",\"type\":\"file\",\"url\":\"" + url + "\"}";
    }

    /** An Ethernet connection is up. */
    private static void networkUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Ethernet as the active network, for the online tests that need a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device's storage service reports these volumes. */
    private void storageHolds(final VolumeInfo... volumes) {
        // getVolumes returns the given array and the Object methods answer by identity; any other
        // call returns false when its return type is boolean and null otherwise.
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(
                IStorageManager.class.getClassLoader(), new Class<?>[] {IStorageManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getVolumes":
                            return volumes;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "storage service";
                        default:
                            break;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, service);
    }

    /** A mounted volume at the folder. */
    private static VolumeInfo mounted(File folder) {
        // The platform's constructor (id, type, disk, partGuid); the device adds a fifth argument.
        VolumeInfo volume = ReflectionHelpers.callConstructor(VolumeInfo.class,
                ReflectionHelpers.ClassParameter.from(String.class, "public:8,1"),
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(DiskInfo.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, null));
        // Mounted, with both paths at the folder, so the volume is listed under the folder's name
        // and path.
        volume.state = VolumeInfo.STATE_MOUNTED;
        volume.path = folder.getPath();
        volume.internalPath = folder.getPath();
        return volume;
    }

    /** Runs the main looper until the condition holds (background threads are at work). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle, check and 20 ms sleep, about ten seconds, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The rows of the version list. */
    private static int rows(Dialog page) {
        ListView list = (ListView) page.findViewById(R.id.tv_version_listview);
        // A list with no adapter yet counts as 0 rows, so waitFor can poll before anything has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The user chooses the button of the dialog. */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            Start.press(activity, keyCode);
        }
    }

    /** The visible texts of a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Empty texts are skipped; a parent's text comes before its children's, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the view id inside row. */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The storage screen as the menu item "Storage" starts it. */
    private StorageSettingActivity openStorage() {
        mMenu.open("Advanced", "Storage");
        // The menu starts the screen by intent; the test checks the resolved target and builds the
        // activity from that intent itself.
        Intent intent = shadowOf(mMenu.activity).getNextStartedActivity();
        ResolveInfo target = mMenu.activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(StorageSettingActivity.class.getName(), target.activityInfo.name);
        StorageSettingActivity storage = Robolectric.buildActivity(StorageSettingActivity.class, intent)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        return storage;
    }

    // ---------------------------------------------------------------------------------------
    // The jobs

    @Test
    public void localUpdateListsStorageUpToTheDevicesVolumeConstructor() {
        storageHolds();
        // The update paths end with the update folder as a volume that only the device's
        // VolumeInfo constructor (five arguments) builds.
        NoSuchMethodError e = assertThrows(NoSuchMethodError.class,
                () -> mMenu.open("Advanced", "Local Update"));
        // The error must come from MountInfo, the top frame of the stack.
        assertTrue(e.getMessage(), e.getMessage().contains("VolumeInfo.<init>"));
        assertEquals(MountInfo.class.getName(), e.getStackTrace()[0].getClassName());
    }

    @Test
    public void onlineUpdateDownloadsTheChosenVersionAndHandsItToTheUpgrade() throws Exception {
        serve("/robolectric/update.zip", PACKAGE);
        serveVersions("{\"version\":[" + file("V5R2 1.0.1", mBase + "/robolectric/update.zip") + "]}");
        networkUp();
        // Only a USB stick carries a UUID, not the update's folder, so none is written for the
        // recovery.
        VolumeInfo usb = mounted(mFolder.newFolder("usb1"));
        // A UUID and a vfat file system on the stick's volume.
        usb.fsUuid = "1234-ABCD";
        usb.fsType = "vfat";
        storageHolds(usb);
        final Dialog page = mMenu.open("Advanced", "Online Update");
        // The list loads in the background; one row means the single entry was listed.
        waitFor("the version list", () -> rows(page) == 1);
        assertTrue(MenuDriver.texts(page).contains("V5R2 1.0.1"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        final Dialog ask = mMenu.top();
        assertEquals(Arrays.asList("Update the system now?", "Cancel", "Confirm"), MenuDriver.texts(ask));
        // Deleted first, so the byte check proves this run wrote the file.
        final File target = new File(Constant.updatePath, "update.zip");
        target.delete();
        click(ask, R.id.notify_confirm);
        // Downloaded, the dialog asks again before the package is checked and installed.
        waitFor("the download", () -> ask.findViewById(R.id.notify_confirm) != null);
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));

        click(ask, R.id.notify_confirm);
        // The second confirm starts the package check behind a ProgressDialog.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof ProgressDialog);
        // Checked, the package goes to the upgrade; the recovery install that follows is the
        // device's RecoverySystem.installPackageWithSdcard, which this host lacks.
        waitFor("the upgrade", () -> ReflectionHelpers.getStaticField(HiSysManager.class, "sUpgradePath") != null);
        // The upgrade gets the update folder, and the progress dialog is closed by the time it
        // has.
        assertEquals(Constant.updatePath, ReflectionHelpers.getStaticField(HiSysManager.class, "sUpgradePath"));
        assertFalse(check.isShowing());
    }

    @Test
    public void storageListsTheVolumesAndRemovesUpToTheDevicesUnmount() throws Exception {
        File usb = mFolder.newFolder("usb1");
        storageHolds(mounted(usb));
        // A binder for the default container component, so the screen's bindService finds a
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                StorageBaseLogic.DEFAULT_CONTAINER_COMPONENT, new Binder());
        StorageSettingActivity storage = openStorage();
        ListView list = (ListView) storage.findViewById(R.id.storage_list_view);
        // One volume, one row.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("usb1", text(row, R.id.storage_item_name));
        assertEquals(usb.getPath(), text(row, R.id.storage_item_path));
        // Used and total sizes, each with an optional unit letter, as in 1.2GB/7.5GB.
        assertTrue(text(row, R.id.storage_item_size), text(row, R.id.storage_item_size)
                .matches("[0-9.,]+[KMGT]?B/[0-9.,]+[KMGT]?B"));
        long used = usb.getTotalSpace() - usb.getFreeSpace();
        // Used space as a whole percent of the total, truncated: 63 used of 100 gives 63; the bar
        // may differ by 1.
        int percent = (int) (used * 100.0 / usb.getTotalSpace());
        assertEquals(percent, ((SeekBar) row.findViewById(R.id.storage_item_seekbar)).getProgress(), 1);

        // The window moves the focus on arrow keys; here the user is on the list already.
        list.requestFocus();
        press(storage, KeyEvent.KEYCODE_DPAD_CENTER);
        // The options dialog of the focused volume.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        assertEquals(Arrays.asList("usb1", "Remove", "Format"), MenuDriver.texts(options));
        // Remove turns the same dialog into a confirmation.
        click(options, R.id.storage_dialog_remove_ll);
        assertEquals(Arrays.asList("Remove", "Remove this storage device?", "Cancel", "Confirm"),
                MenuDriver.texts(options));
        // The unmount is the device's IStorageManager.unmountVolume(String, boolean, boolean).
        NoSuchMethodError e = assertThrows(NoSuchMethodError.class,
                () -> click(options, R.id.storage_dialog_confirm_sure));
        assertTrue(e.getMessage(), e.getMessage().contains("unmountVolume"));
        // The toast and the dismissal are seen even though the confirm click threw.
        assertEquals("usb1 removed", ShadowToast.getTextOfLatestToast());
        assertFalse(options.isShowing());
    }

    // ---------------------------------------------------------------------------------------
    // The rules

    @Test
    public void onlineUpdateListsThisPlatformsVersionsAndRefusesAnotherDevicesPackage() throws Exception {
        // This host runs Android 8 or later ("V5R2") on the device "robolectric".
        serveVersions("{\"version\":[" + file("V5R2 2.0", mBase + "/otherboard/update.zip") + ","
                + file("V5R1 1.9", mBase + "/robolectric/update.zip") + "]}");
        networkUp();
        final Dialog page = mMenu.open("Advanced", "Online Update");
        waitFor("the version list", () -> rows(page) > 0);
        // Only V5R2 2.0 is listed; the V5R1 entry is dropped even though its url names this
        // device.
        assertEquals(Arrays.asList("System Update (Network)", "V5R2 2.0"), MenuDriver.texts(page));

        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The listed entry's url names another device, so choosing it shows the error toast and
        // the page stays on top.
        assertEquals("update.zip select error", ShadowToast.getTextOfLatestToast());
        assertSame(page, mMenu.top());
    }

    @Test
    public void onlineUpdateShowsTheJsonErrorForAMalformedList() throws Exception {
        // A list cut off inside its array.
        serveVersions("{\"version\":[");
        networkUp();
        final Dialog page = mMenu.open("Advanced", "Online Update");
        waitFor("the error", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("JSON Error", ShadowToast.getTextOfLatestToast());
        // The parse error leaves the list with no rows.
        assertEquals(0, rows(page));
    }

    @Test
    public void installLocationIsStoredOnlyAfterTheRebootIsConfirmed() throws Exception {
        StorageSettingActivity storage = openStorage();
        View selector = storage.findViewById(R.id.storage_app_install_selector);
        // The selector starts on Auto.
        assertEquals(Arrays.asList("App Install Location", "Auto"), texts(selector));
        ContentResolver resolver = storage.getContentResolver();
        PowerManager power = (PowerManager) storage.getSystemService(Context.POWER_SERVICE);

        // The user is on the selector (the window moves the focus there on arrow keys).
        selector.findViewById(R.id.button_layout).requestFocus();
        // RIGHT moves the selector to SD Card and asks for a reboot before anything is stored.
        press(storage, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("App Install Location", "SD Card"), texts(selector));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(MenuDriver.texts(ask).contains(storage.getString(R.string.str_storage_reboot)));
        // -1 is the default for an unset value: nothing is stored while the question is open.
        assertEquals(-1, Settings.Global.getInt(resolver, Settings.Global.DEFAULT_INSTALL_LOCATION, -1));
        assertEquals(0, shadowOf(power).getTimesRebooted());

        click(ask, R.id.notify_confirm);
        // Confirm stores location 1, sets the primary-storage and recovery properties and reboots
        // once.
        assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.DEFAULT_INSTALL_LOCATION, -1));
        assertEquals("mmcblk1p1", SystemProperties.get("persist.sys.primary.path"));
        assertEquals("true", SystemProperties.get("persist.sys.primary_physical"));
        assertEquals("true", SystemProperties.get("sys.shutdown.recovery"));
        assertEquals(1, shadowOf(power).getTimesRebooted());
    }
}
