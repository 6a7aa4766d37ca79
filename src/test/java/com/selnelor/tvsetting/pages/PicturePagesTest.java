/*
 * Robolectric tests that drive the TV settings menu with key presses through MenuDriver, read the
 * value each picture page shows, and compare it with the Picture, PCSetting and Video3D objects
 * reached through HitvManager.getInstance(). setUp resets the static HitvManager instance and the
 * factory-key counter, then launches the menu, so each test starts from the middleware's initial
 * values. The helpers tuneTo and signal write the source and timing fields by reflection, because
 * the tests set device state directly rather than through any app path. Most tests follow one
 * pattern: preset a value, open a page, press a key, assert the middleware value, then reopen the
 * page to see it read back.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.PCSetting;
import com.selnelor.android.tvapi.Picture;
import com.selnelor.android.tvapi.SourceManager;
import com.selnelor.android.tvapi.Video3D;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.widget.RootMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The picture pages opened from the menu (Picture: Display Mode, Advanced with its VGA page,
 * Demo Mode, 3D Setting): each shows the middleware's value, writes a changed one back and shows
 * it again on reopening; then the rules these pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PicturePagesTest {
    /**
     * Source ids as written into the source manager by tuneTo; only ATV, VGA and HDMI1 are needed
     * here.
     */
    private static final int SOURCE_ATV = 0;
    private static final int SOURCE_VGA = 6;
    private static final int SOURCE_HDMI1 = 9;
    /**
     * Written into Picture's mHdrType so the Advanced page treats the signal as Dolby HDR and
     * skips the HDR row.
     */
    private static final int HDR_TYPE_DOLBY = 6;

    /**
     * Launched anew in setUp for each test; every page opening and key press in the tests goes
     * through it.
     */
    private MenuDriver mMenu;

    @Before
    public void setUp() throws Exception {
        // The middleware and the factory-key counter are process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RootMenuLayout.class, "mCallFactoryCount", 0);
        // Launching after the resets means whatever the menu reads from HitvManager comes from the
        // fresh instance.
        mMenu = MenuDriver.launch();
    }

    private static Picture picture() {
        // Goes through getInstance on every call, so after setUp's reset it returns the Picture
        // the running menu uses, not one left from an earlier test.
        return HitvManager.getInstance().getPicture();
    }

    private static SourceManager sources() {
        return HitvManager.getInstance().getSourceManager();
    }

    /** The source the device shows and the user selected; nothing in the app selects one. */
    private static void tuneTo(int source) {
        // Tests call this before opening a page, because the page decides what to list when it is
        // built.
        ReflectionHelpers.setField(sources(), "mCurSourceId", source);
        ReflectionHelpers.setField(sources(), "mSelectSourceId", source);
    }

    /** The size of the input signal, as the device reports it. */
    private static void signal(int width, int height) {
        // A 1920×1080 signal is what makes the Display Mode test pick the HD table on HDMI.
        ReflectionHelpers.setField(sources().getTimingInfo(), "iWidth", width);
        ReflectionHelpers.setField(sources().getTimingInfo(), "iHeight", height);
    }

    /**
     * Opens a page from the Picture list.
     */
    private Dialog open(String row) {
        return mMenu.open("Picture", row);
    }

    /**
     * Asserting a new Dialog object shows that the value read afterwards comes from a freshly
     * built page, not from the old view that already displayed the change.
     */
    private Dialog reopen(Dialog page, String row) {
        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        Dialog again = open(row);
        assertNotSame(page, again);
        return again;
    }

    @Test
    public void displayModeWritesTheAspect() {
        picture().setAspect(0, false);
        Dialog page = open("Display Mode");
        assertEquals("16:9", MenuDriver.valueOf(page, "Display Mode"));

        // Focus starts on the Display Mode row, so RIGHT steps from 16:9 (aspect 0) to the next
        // entry, which is stored as 2 and shown as 4:3 after reopening.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, picture().getAspect());

        assertEquals("4:3", MenuDriver.valueOf(reopen(page, "Display Mode"), "Display Mode"));
    }

    @Test
    public void displayModeUsesTheHdTableOnHdSignalsAndIndexZeroTurnsAfdOn() {
        // 1080 lines on HDMI: the HD table, whose last row (Point to Point) wraps to Auto.
        tuneTo(SOURCE_HDMI1);
        signal(1920, 1080);
        // Aspect 4 is Point to Point, the last row of the HD table.
        picture().setAspect(4, false);
        Dialog page = open("Display Mode");
        assertEquals("Point to Point", MenuDriver.valueOf(page, "Display Mode"));
        // RIGHT on the last HD row wraps to Auto, which is stored as aspect 5 and also sets mAFD;
        // LEFT back to 4 clears mAFD again.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, picture().getAspect());
        assertTrue((Boolean) ReflectionHelpers.getField(picture(), "mAFD"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, picture().getAspect());
        assertFalse((Boolean) ReflectionHelpers.getField(picture(), "mAFD"));

        // ATV is never HD: the full table goes on from Point to Point to Panorama.
        mMenu.press(KeyEvent.KEYCODE_BACK);
        // The signal is still 1920×1080 from above, so only the source change decides which table
        // the new page uses.
        tuneTo(SOURCE_ATV);
        page = open("Display Mode");
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // From aspect 4 the full table moves on to 9 instead of wrapping to 5.
        assertEquals(9, picture().getAspect());
        assertEquals("Panorama", MenuDriver.valueOf(page, "Display Mode"));
    }

    @Test
    public void upUpDownDownInDisplayModeStartsTheFactoryMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The menu starts its own service on launch.
        shadowOf(app).clearStartedServices();
        // The same four keys on another page must start nothing, which shows that the sequence
        // only counts on the Display Mode page.
        open("3D Setting");
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNull(shadowOf(app).getNextStartedService());
        mMenu.press(KeyEvent.KEYCODE_BACK);

        // On Display Mode the sequence starts the menu service, checked here by component and by
        // the command extra it carries.
        open("Display Mode");
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.selnelor.tv.menu", started.getComponent().getPackageName());
        assertEquals("com.selnelor.tv.menu.app.TvMenuWindowManagerService",
                started.getComponent().getClassName());
        assertEquals("com.selnelor.tv.menu.commmand.factory_menu",
                started.getStringExtra("com.selnelor.tv.menu.commmand"));
    }

    @Test
    public void advancedWritesTheColourTemperature() {
        Dialog page = open("Advanced");
        // Without the VGA source no VGA row is listed, so Color Temp sits at index 1; on VGA the
        // next test finds VGA in that place.
        assertEquals("Color Temp", MenuDriver.texts(page).get(1));
        assertEquals("Nature", MenuDriver.valueOf(page, "Color Temp"));

        // Nature is stored as 0; RIGHT writes 1, which the reopened page shows as Cool.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, picture().getColorTemp());

        assertEquals("Cool", MenuDriver.valueOf(reopen(page, "Advanced"), "Color Temp"));
    }

    @Test
    public void vgaRowOpensTheVgaPageOnlyOnTheVgaSource() {
        tuneTo(SOURCE_HDMI1);
        Dialog page = open("Advanced");
        assertFalse(MenuDriver.texts(page).contains("VGA"));
        mMenu.press(KeyEvent.KEYCODE_BACK);

        tuneTo(SOURCE_VGA);
        page = open("Advanced");
        assertEquals("VGA", MenuDriver.texts(page).get(1));
        // CENTER on the focused VGA row opens the VGA page as a separate dialog.
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog vga = MenuDriver.focusRow(mMenu.top());
        assertNotSame(page, vga);
        assertEquals("VGA", MenuDriver.texts(vga).get(0));

        // Horizontal runs opposite to the bar: the bar starts full, one step left writes 1.
        PCSetting pc = HitvManager.getInstance().getPCSetting();
        // DOWN moves from the first row to Horizontal before the LEFT step.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, pc.getHPosition());
        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(vga.isShowing());
        // After BACK closes the VGA page, the key is sent to the Advanced page directly to open it
        // again.
        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        vga = MenuDriver.focusRow(mMenu.top());
        // The stored 1 appears as 99 on the reopened page, the reverse direction noted above.
        assertEquals("99", MenuDriver.valueOf(vga, "Horizontal"));

        // Auto Adjust shows "Adjusting" until the adjustment is done, then the page is back.
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog adjusting = mMenu.top();
        assertTrue(MenuDriver.texts(adjusting).contains("Adjusting"));
        // Three seconds of main-looper time let the adjustment finish and its dialog close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(adjusting.isShowing());
        assertTrue(vga.isShowing());
    }

    @Test
    public void hdrRowIsDisabledForDolbyHdr() {
        // Four rows down from Color Temp is HDR, which RIGHT turns on.
        Dialog page = open("Advanced");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(picture().getHdrEnable());
        // LEFT turns HDR off again, and BACK closes the page so the next opening is built after
        // the Dolby type is set.
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK);
        assertFalse(picture().getHdrEnable());

        // With a Dolby signal focus passes over HDR, so the same keys change Flesh Tone.
        ReflectionHelpers.setField(picture(), "mHdrType", HDR_TYPE_DOLBY);
        page = open("Advanced");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The fifth row with HDR skipped is Flesh Tone; RIGHT writes 1 there, shown as Low, and
        // HDR stays off.
        assertFalse(picture().getHdrEnable());
        assertEquals(1, picture().getFleshTone());
        assertEquals("Low", MenuDriver.valueOf(page, "Flesh Tone"));
    }

    @Test
    public void restoreAsksFirstAndRestoresOnlyOnConfirm() {
        // Color temperature 2 shows as Warm, so a restore back to 0 is visible.
        picture().setColorTemp(2);
        Dialog page = open("Advanced");
        assertEquals("Warm", MenuDriver.valueOf(page, "Color Temp"));

        // UP from the first row wraps to the last, Restore Default.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = mMenu.top();
        assertNotSame(page, prompt);
        assertTrue(MenuDriver.texts(prompt).contains("Restore the default settings?"));
        // The Cancel button is clicked directly; the idle lets the dismissal run before the prompt
        // and the unchanged value 2 are checked.
        prompt.findViewById(com.selnelor.tvsetting.R.id.notify_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(2, picture().getColorTemp());

        // Focus is back on Restore Default after the prompt closes, so CENTER opens it again.
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        prompt = mMenu.top();
        // Confirm is right of Cancel, which has the focus.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // 300 ms of looper time let the restore and its toast run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(prompt.isShowing());
        assertEquals(0, picture().getColorTemp());
        assertEquals("Picture settings restored", ShadowToast.getTextOfLatestToast());
        // The Advanced page is not reopened, so it must refresh its shown value itself after the
        // restore.
        assertEquals("Nature", MenuDriver.valueOf(page, "Color Temp"));
    }

    @Test
    public void demoModeWritesTheMemcSwitch() {
        Dialog page = open("Demo Mode");
        assertEquals("Off", MenuDriver.valueOf(page, "MEMC"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first row, MEMC, is demo switch 5; RIGHT turns it on.
        assertTrue(picture().getDemoMode(5));

        assertEquals("On", MenuDriver.valueOf(reopen(page, "Demo Mode"), "MEMC"));
    }

    @Test
    public void demoModeFourKAndSrAreSeparateSwitches() {
        Dialog page = open("Demo Mode");
        // Six DOWN presses move focus from MEMC to the 4K row; RIGHT then sets switch 4 and leaves
        // SR's switch 7 off.
        for (int i = 0; i < 6; i++) {
            mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(picture().getDemoMode(4));
        assertFalse(picture().getDemoMode(7));
        assertEquals("On", MenuDriver.valueOf(page, "4K"));
        assertEquals("Off", MenuDriver.valueOf(page, "SR"));
    }

    @Test
    public void threeDSettingWritesTheThreeDMode() {
        Video3D video3d = HitvManager.getInstance().getVideo3D();
        Dialog page = open("3D Setting");
        assertEquals("Off", MenuDriver.valueOf(page, "3D Mode"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // 3D mode 1 is shown as 2D to 3D after reopening, and 0 as Off.
        assertEquals(1, video3d.get3dMode());

        assertEquals("2D to 3D", MenuDriver.valueOf(reopen(page, "3D Setting"), "3D Mode"));
    }
}
