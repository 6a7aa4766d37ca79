/*
 * Drives the output and device pages through MenuDriver. The middleware's HDMI TX and CEC objects,
 * the DTV config and the storage service act as the fake state each test seeds and then reads back
 * after key presses and clicks. setUp clears the middleware, CEC, DTV and cached halApi
 * storage-manager singletons before launching the menu, so each test builds its pages on fresh
 * state. tearDown clears the storage manager again, along with the static CEC address and list
 * selection. Values are checked twice: in the middleware after a change, and on a page reopened
 * through reopen, which must be a new dialog. The timer rules run on the main looper's clock with
 * idleFor.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.view.KeyEvent;
import android.widget.ListView;

import com.selnelor.android.tvapi.HdmiTx;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.HdmiCECImpl;
import com.selnelor.android.tvapi.vo.HdmiCecDeviceInfo;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.CECInterface;
import com.selnelor.tvsetting.widget.CECListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The output and device pages opened from the menu (HDMI TX, HDMI Version, Hi-Link (HDMI CEC)
 * with its device list, PVR): each shows the middleware's value, writes a change back and shows
 * it again on reopening; then the rules: the HDMI TX keep/revert countdown and the PVR format
 * refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SystemOutputPagesTest {
    /**
     * Path of the USB volume the PVR tests mount. Its last segment, 1A2B-3C4D, is what the page
     * shows as Device Name.
     */
    private static final String USB_DISK = "/storage/1A2B-3C4D";

    private MenuDriver mMenu;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The middleware and the cached storage service are process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HdmiCECImpl.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DTV.class, "sInstance", null);
        ReflectionHelpers.setStaticField(halApi.class, "mStorageManager", null);
        mApp = RuntimeEnvironment.getApplication();
        mMenu = MenuDriver.launch();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(halApi.class, "mStorageManager", null);
        // Statics the CEC page and list dialog keep between dialogs. They are set back to -1 so a
        // logical address or selection left by one test does not reach the next.
        ReflectionHelpers.setStaticField(CECInterface.class, "mLogicAddr", -1);
        ReflectionHelpers.setStaticField(CECListDialog.class, "mItemSelect", -1);
    }

    private static HdmiTx hdmiTx() {
        return HitvManager.getInstance().getHdmiTx();
    }

    private static DTVConfig dtvConfig() {
        // The PVR page's record path and timeshift size are read back from this instance's config.
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
    }

    /** The formats the HDMI sink offers and the ones now output, as the device reports them. */
    private static void sinkOffers(List<Integer> timings, int timing, List<Integer> colours, int colour) {
        // The lists are appended to, not replaced. Each test starts from a fresh HdmiTx because
        // setUp clears the middleware.
        hdmiTx().getTimmingFormatList().addAll(timings);
        hdmiTx().getColorFormatList().addAll(colours);
        hdmiTx().setTimmingFormat(timing);
        hdmiTx().setColorFormat(colour);
    }

    /**
     * The storage service lists these paths as mounted volumes (Robolectric's own storage
     * service lists none: it answers null).
     */
    private static void mountVolumes(String... paths) {
        final VolumeInfo[] volumes = new VolumeInfo[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Builds volume0, volume1 and so on. Each is marked mounted, with the given path and
            // an internal path built from the same index.
            volumes[i] = ReflectionHelpers.callConstructor(VolumeInfo.class,
                    ClassParameter.from(String.class, "volume" + i), ClassParameter.from(int.class, 0),
                    ClassParameter.from(DiskInfo.class, null), ClassParameter.from(String.class, null));
            volumes[i].state = VolumeInfo.STATE_MOUNTED;
            volumes[i].path = paths[i];
            volumes[i].internalPath = "/mnt/media_rw/volume" + i;
        }
        // A dynamic proxy answers getVolumes with the array and throws for any other method. A
        // page that asks the service for anything else fails at once instead of getting a default
        // value.
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(
                IStorageManager.class.getClassLoader(), new Class<?>[] {IStorageManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getVolumes")) {
                        return volumes;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // Put in halApi's cached storage-manager field, which setUp and tearDown clear around
        // every test.
        ReflectionHelpers.setStaticField(halApi.class, "mStorageManager", service);
    }

    private Dialog open(String strip, String row) {
        return mMenu.open(strip, row);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets the click's posted work, such as a dialog dismissing, finish before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog reopen(Dialog page, String strip, String row) {
        // BACK must close the page before it is opened again. The new dialog must be a different
        // object, so the value it shows comes from a fresh read rather than the old views.
        MenuDriver.press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        Dialog again = open(strip, row);
        assertNotSame(page, again);
        return again;
    }

    private String text(int id) {
        return mApp.getString(id);
    }

    @Test
    public void hdmiVersionWritesTheEdidType() {
        Dialog page = open("Advanced", "HDMI Version");
        // The page starts on 2.0. One RIGHT press moves it to 1.4 and writes EDID type 1.
        assertEquals(text(R.string.str_hdmi_version_2_0), MenuDriver.valueOf(page, "HDMI Version"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, HitvManager.getInstance().getSystemSetting().getHdmirxEdidType());

        assertEquals(text(R.string.str_hdmi_version_1_4),
                MenuDriver.valueOf(reopen(page, "Advanced", "HDMI Version"), "HDMI Version"));
    }

    @Test
    public void hdmiTxKeepsATimingConfirmedInTime() {
        // The sink offers timings 3 and 6 and colours 0 and 6. Timing 3 and colour 0 are current,
        // which the page labels as 720P 60 and RGB444 8-bit.
        sinkOffers(Arrays.asList(3, 6), 3, Arrays.asList(0, 6), 0);
        // HDCP is marked authenticated. Without this the timing does not change, as
        // hdmiTxKeepsTheTimingUntilHdcpIsAuthenticated shows.
        ReflectionHelpers.setField(hdmiTx(), "mHdcpAuthSuccess", true);
        Dialog page = open("Advanced", "HDMI TX");
        assertEquals(text(R.string.str_hdmitx_timing_720P_60), MenuDriver.valueOf(page, "Timing"));
        assertEquals(text(R.string.str_hdmitx_color_rgb444_8), MenuDriver.valueOf(page, "Color Format"));

        // RIGHT writes timing 6 at once and raises a confirm dialog over the page.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(6, hdmiTx().getTimmingFormat());
        Dialog ask = mMenu.top();
        assertNotSame(page, ask);
        assertTrue(MenuDriver.texts(ask).contains(text(R.string.str_change_timing)));
        click(ask, R.id.notify_confirm);
        assertFalse(ask.isShowing());
        // 11 s is past the 10 s countdown. After a confirm the timing stays 6 and no timeout toast
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(6, hdmiTx().getTimmingFormat());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Timing 6 shows as 1080P 60 on the reopened page.
        assertEquals(text(R.string.str_hdmitx_timing_1080P_60),
                MenuDriver.valueOf(reopen(page, "Advanced", "HDMI TX"), "Timing"));
    }

    @Test
    public void hdmiTxRevertsWhenTenSecondsPassWithoutAKeep() {
        sinkOffers(Arrays.asList(3, 6), 3, Arrays.asList(0, 6), 0);
        ReflectionHelpers.setField(hdmiTx(), "mHdcpAuthSuccess", true);
        Dialog page = open("Advanced", "HDMI TX");

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Dialog ask = mMenu.top();
        assertEquals(6, hdmiTx().getTimmingFormat());
        // At 9 s the prompt is still up. By 11 s the countdown has run out: the timing is back to
        // 3, the timeout toast shows and the page label reads 720P 60 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(ask.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ask.isShowing());
        assertEquals(3, hdmiTx().getTimmingFormat());
        assertEquals(text(R.string.str_10s_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.str_hdmitx_timing_720P_60), MenuDriver.valueOf(page, "Timing"));

        // Cancel reverts at once: the colour format goes back without waiting.
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // DOWN moves to Color Format and RIGHT writes colour 6, raising the colour prompt.
        assertEquals(6, hdmiTx().getColorFormat());
        ask = mMenu.top();
        assertTrue(MenuDriver.texts(ask).contains(text(R.string.str_change_color_format)));
        click(ask, R.id.notify_cancel);
        assertFalse(ask.isShowing());
        assertEquals(0, hdmiTx().getColorFormat());
        assertEquals(text(R.string.str_hdmitx_color_rgb444_8), MenuDriver.valueOf(page, "Color Format"));
    }

    @Test
    public void hdmiTxKeepsTheTimingUntilHdcpIsAuthenticated() {
        sinkOffers(Arrays.asList(3, 6), 3, Arrays.asList(0, 6), 0);
        Dialog page = open("Advanced", "HDMI TX");

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // No prompt is raised: the page stays on top and timing 3 is unchanged.
        assertSame(page, mMenu.top());
        assertEquals(3, hdmiTx().getTimmingFormat());
        assertEquals(text(R.string.str_hdmitx_timing_720P_60), MenuDriver.valueOf(page, "Timing"));
    }

    @Test
    public void hiLinkWritesTheCecSwitches() {
        Dialog page = open("Advanced", "Hi-Link(HDMI CEC)");
        // "Hi-Link(HDMI CEC)" is no resource name, so the page has the code's unknown title.
        assertEquals(text(R.string.str_unknown), MenuDriver.texts(page).get(0));
        // CEC starts off. One RIGHT turns it on, after which getUIStatus(0) reads true.
        assertEquals(text(R.string.off), MenuDriver.valueOf(page, "CEC"));
        // Device List, the last row, opens the list and shows no value.
        List<String> texts = MenuDriver.texts(page);
        assertEquals("Device List", texts.get(texts.size() - 1));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(HdmiCECImpl.getInstance().getUIStatus(0));

        assertEquals(text(R.string.on), MenuDriver.valueOf(reopen(page, "Advanced", "Hi-Link(HDMI CEC)"), "CEC"));
    }

    @Test
    public void cecDeviceListSwitchesToTheDevicesPort() {
        // A playback device (logical address 4) on HDMI2 (source 10), as the device reports it.
        HdmiCECImpl.getInstance().getDeviceList().add(new HdmiCecDeviceInfo(10, 4, "Player", 0));
        Dialog page = open("Advanced", "Hi-Link(HDMI CEC)");
        // Device List is the last row.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog list = mMenu.top();
        assertTrue(list instanceof CECListDialog);
        List<String> texts = MenuDriver.texts(list);
        // The entry text joins the HDMI2 label, two spaces and the device_name item at the
        // device's logical address, 4.
        assertTrue(texts.toString(), texts.contains(text(R.string.hdmi2) + "  "
                + mApp.getResources().getStringArray(R.array.device_name)[4]));
        assertTrue(texts.contains("Player"));

        ListView devices = (ListView) list.findViewById(R.id.cec_list);
        // Clicking the first entry closes the list and stores logical address 4 as selected.
        // Because the shown source is not 10, it also starts the source switch with SourceName 10
        // and fromCEC 1, in a new, cleared task.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
        assertEquals(4, (int) (Integer) ReflectionHelpers.getField(HdmiCECImpl.getInstance(), "mSelectedLogicAddr"));
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(10, started.getIntExtra("SourceName", -1));
        assertEquals(1, started.getIntExtra("fromCEC", -1));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        // The device is on the source now shown: it is selected, no source switch starts.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mCurSourceId", 10);
        // Focus is still on Device List, so CENTER opens the list again.
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        list = mMenu.top();
        devices = (ListView) list.findViewById(R.id.cec_list);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
        // This second click started no activity.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void pvrWritesTheRecordPathAndTimeshiftSize() {
        // With the emulated volume and the USB disk mounted, the default record path comes out as
        // /storage/emulated/0.
        mountVolumes("/storage/emulated", USB_DISK);
        Dialog page = open("Channel", "PVR");
        // Nothing saved yet: the internal storage is the record path.
        assertEquals("/storage/emulated/0", MenuDriver.valueOf(page, "Record Path"));

        // RIGHT moves the record path to the USB disk, stored under au8RecordFilePath.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(USB_DISK, dtvConfig().getString("au8RecordFilePath", null));
        assertEquals("1A2B-3C4D", MenuDriver.valueOf(page, "Device Name"));
        // Timeshift Size is the last row.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Timeshift Size is stored as the string 256; on reopening the row shows
        // str_timeshift_size_val1.
        assertEquals("256", dtvConfig().getString("u64TimeShiftFileSize", null));

        page = reopen(page, "Channel", "PVR");
        assertEquals(USB_DISK, MenuDriver.valueOf(page, "Record Path"));
        assertEquals("1A2B-3C4D", MenuDriver.valueOf(page, "Device Name"));
        assertEquals(text(R.string.str_timeshift_size_val1), MenuDriver.valueOf(page, "Timeshift Size"));
    }

    @Test
    public void pvrFormatsNoInternalStorage() {
        mountVolumes("/storage/emulated", USB_DISK);
        // With null, nothing is saved and the default internal path is used; the other two paths
        // are saved first. Every pass must be refused with the cannot-format toast and no prompt.
        for (String internal : new String[] {null, "/storage/emulated/0", "/mnt/sdcard"}) {
            if (internal != null) {
                dtvConfig().setString("au8RecordFilePath", internal);
            }
            Dialog page = open("Channel", "PVR");
            // Format Start is the row above the last.
            mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
            // The path is the assertion message, so a failure names the case that failed.
            assertSame(internal, page, mMenu.top());
            assertEquals(text(R.string.str_pvr_format_cannot_format), ShadowToast.getTextOfLatestToast());
            // Reset so the next pass checks only its own toast.
            ShadowToast.reset();
            // BACK closes the page before the next pass opens it again.
            MenuDriver.press(page, KeyEvent.KEYCODE_BACK);
        }

        // A USB disk asks first; cancel leaves it alone.
        dtvConfig().setString("au8RecordFilePath", USB_DISK);
        Dialog page = open("Channel", "PVR");
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog ask = mMenu.top();
        assertNotSame(page, ask);
        assertTrue(MenuDriver.texts(ask).contains(text(R.string.str_format_start)));
        assertTrue(MenuDriver.texts(ask).contains(text(R.string.str_pvr_format_usb)));
        click(ask, R.id.notify_cancel);
        assertFalse(ask.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The disk removed while the prompt is up: Format Start then has nothing to format.
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // The removal broadcast for the disk path arrives while the prompt is up.
        mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(new File(USB_DISK))));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancels the prompt that was up. After it, Format Start must raise no prompt and the page
        // stays on top.
        click(mMenu.top(), R.id.notify_cancel);
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(page, mMenu.top());
        page = reopen(page, "Channel", "PVR");
        // Two UP presses put focus back on Format Start on the reopened page.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);

        // Confirmed on a mounted disk, the format first unmounts it: the vendor's
        // IStorageManager.unmountVolume, which the host's storage service lacks.
        StorageManager storage = (StorageManager) mApp.getSystemService(Context.STORAGE_SERVICE);
        // Registered as mounted with the storage manager, so confirming the format reaches the
        // unmount step.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", new File(USB_DISK), "USB",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        ask = mMenu.top();
        // Confirm is expected to throw NoSuchMethodError naming unmountVolume, which proves the
        // unmount was asked for. Reaching fail means it was not.
        try {
            click(ask, R.id.notify_confirm);
            fail("the unmount was not asked for");
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("unmountVolume"));
        }
    }
}
