package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.selnelor.android.tvapi.Audio;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.AdControl;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.widget.CustomSettingView;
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
import java.util.List;
import java.util.Set;

/**
 * The sound pages opened from the menu (Sound: Sound Mode, EQ, Surround with SRS, DBX, DBX2, DAP
 * and SWS3D, Sound Device, AD Switch, Audio System, Advanced): each shows the middleware's value,
 * writes a changed one back and shows it again on reopening; then the rules these pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SoundPagesTest {
    /** SystemSetting capabilities that SurroundLogic asks for. */
    private static final int CAP_SRS = 1;
    private static final int CAP_DBX = 5;
    private static final int CAP_DAP = 6;
    /** A DTV source (DataManager.isDTVRunning). */
    private static final int SOURCE_DTV = 1;

    private MenuDriver mMenu;

    @Before
    public void setUp() throws Exception {
        // The middleware and the factory-key counter are process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DTV.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RootMenuLayout.class, "mCallFactoryCount", 0);
        // The flag outlives the previous test's menu; the launch waits for this one's parse.
        MyApplication.setIsParseFinished(false);
        mMenu = MenuDriver.launch();
    }

    private static Audio audio() {
        return HitvManager.getInstance().getAudio();
    }

    /** The board's capabilities; nothing in the app sets them. */
    private static void supports(int... capabilities) {
        Set<Integer> set = ReflectionHelpers.getField(
                HitvManager.getInstance().getSystemSetting(), "mCapabilities");
        for (int capability : capabilities) {
            set.add(capability);
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens a page from the Sound list. On a TV the page gives its first enabled row focus while
     * it is built; Robolectric keeps views in touch mode until they are attached, so that row is
     * focused through the page once it is shown.
     */
    private Dialog open(String row) {
        return focusFirstRow(mMenu.open("Sound", row));
    }

    /**
     * Moves down the Surround page to the row named row, as DOWN does (over disabled rows), and
     * presses CENTER; returns the page that opens.
     */
    private Dialog openFromSurround(Dialog surround, String row) {
        List<WidgetType> rows = MenuDriver.find(surround.getWindow().getDecorView(), CustomSettingView.class).getList();
        boolean focused = false;
        for (WidgetType widget : rows) {
            if (widget.isEnable() && focused) {
                MenuDriver.press(surround, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            focused |= widget.isEnable();
            if (row.equals(widget.getName())) {
                break;
            }
        }
        MenuDriver.press(surround, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog page = mMenu.top();
        assertNotSame(surround, page);
        assertEquals(row, MenuDriver.texts(page).get(0));
        return focusFirstRow(page);
    }

    /** BACK closes the child page; CENTER on the still focused Surround row opens it again. */
    private Dialog reopenFromSurround(Dialog surround, Dialog page) {
        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        MenuDriver.press(surround, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog again = mMenu.top();
        assertNotSame(page, again);
        return focusFirstRow(again);
    }

    private Dialog reopen(Dialog page, String row) {
        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        Dialog again = open(row);
        assertNotSame(page, again);
        return again;
    }

    private static Dialog focusFirstRow(Dialog page) {
        CustomSettingView view = MenuDriver.find(page.getWindow().getDecorView(), CustomSettingView.class);
        List<WidgetType> rows = view.getList();
        for (int i = 0; rows.size() > 1 && i < rows.size(); i++) {
            if (rows.get(i).isEnable()) {
                view.scrollTo(i);
                break;
            }
        }
        return page;
    }

    /** Whether the page shows the row named row as usable. */
    private static boolean enabled(Dialog page, String row) {
        for (WidgetType widget : MenuDriver.find(page.getWindow().getDecorView(), CustomSettingView.class).getList()) {
            if (row.equals(widget.getName())) {
                return widget.isEnable();
            }
        }
        throw new AssertionError(row + " is not on the page");
    }

    // ---- one page each, through the menu ----

    @Test
    public void soundModeWritesTheMode() {
        Dialog page = open("Sound Mode");
        assertEquals(string(R.string.snd_mode_standard_string), MenuDriver.valueOf(page, "Sound Mode"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, audio().getSoundMode());

        assertEquals(string(R.string.snd_mode_dialog_string),
                MenuDriver.valueOf(reopen(page, "Sound Mode"), "Sound Mode"));
    }

    @Test
    public void eqWritesTheBand() {
        Dialog page = open("EQ");
        assertEquals("0", MenuDriver.valueOf(page, "EQ 120Hz"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.getEQ(0));

        assertEquals("1", MenuDriver.valueOf(reopen(page, "EQ"), "EQ 120Hz"));
    }

    @Test
    public void srsWritesTheSwitchAndTheMode() {
        supports(CAP_SRS);
        Dialog surround = open("Surround");
        Dialog page = openFromSurround(surround, "SRS");
        assertFalse(enabled(page, "SRS Mode"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.isSRSEnable());
        assertTrue(enabled(page, "SRS Mode"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, AudioInterface.getSRSMode());

        page = reopenFromSurround(surround, page);
        assertEquals(string(R.string.on), MenuDriver.valueOf(page, "SRS Switch"));
        assertEquals(string(R.string.str_srs_surround), MenuDriver.valueOf(page, "SRS Mode"));
        // Back to Bass: the mode read back is the one last chosen.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(7, AudioInterface.getSRSMode());
        assertEquals(string(R.string.str_srs_bass),
                MenuDriver.valueOf(reopenFromSurround(surround, page), "SRS Mode"));
    }

    @Test
    public void dbx2WritesTheSonics() {
        supports(CAP_DBX);
        AudioInterface.enableDBX2(1);
        Dialog surround = open("Surround");
        Dialog page = openFromSurround(surround, "DBX2");
        assertEquals(string(R.string.str_dbx2_sonics_standard), MenuDriver.valueOf(page, "Total Sonics"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.getDBX2Sonics());

        assertEquals(string(R.string.str_dbx2_sonics_music),
                MenuDriver.valueOf(reopenFromSurround(surround, page), "Total Sonics"));
    }

    @Test
    public void dapWritesTheSwitch() {
        supports(CAP_DAP);
        Dialog surround = open("Surround");
        Dialog page = openFromSurround(surround, "DAP");
        assertFalse(enabled(page, "DAP Sound Mode"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.isDAPEnable());
        assertTrue(enabled(page, "DAP Sound Mode"));

        assertEquals(string(R.string.on),
                MenuDriver.valueOf(reopenFromSurround(surround, page), "DAP Switch"));
    }

    @Test
    public void sws3dWritesTheSwitch() {
        // SWS3D needs no capability: with none, it is the first row that takes focus.
        Dialog surround = open("Surround");
        Dialog page = openFromSurround(surround, "SWS3D");

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.isSWS3DEnable());
        assertTrue(enabled(page, "SWS3D Bass"));

        assertEquals(string(R.string.on),
                MenuDriver.valueOf(reopenFromSurround(surround, page), "SWS3D Switch"));
    }

    @Test
    public void adSwitchWritesTheDescriptionSwitch() {
        Dialog page = open("AD Switch");
        assertEquals(string(R.string.off), MenuDriver.valueOf(page, "AD Switch"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        AdControl ad = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager()
                .getPlayers().get(0).getAdControl();
        assertTrue(ad.isAdEnable());

        assertEquals(string(R.string.on), MenuDriver.valueOf(reopen(page, "AD Switch"), "AD Switch"));
    }

    @Test
    public void audioSystemShowsTheFamilyOfTheSystemInUseAndWritesTheNext() {
        // System 6 is one of the DK systems (4-8): the page shows DK, and RIGHT steps to L.
        ATVChannelInterface.setAudioSystem(6);
        Dialog page = open("Audio System");
        assertEquals(string(R.string.audsys_dk_string), MenuDriver.valueOf(page, "Audio System"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(9, ATVChannelInterface.getCurrentAudioSystem());

        assertEquals(string(R.string.audsys_l_string),
                MenuDriver.valueOf(reopen(page, "Audio System"), "Audio System"));
    }

    @Test
    public void advancedWritesTheBalance() {
        Dialog page = open("Advanced");
        assertEquals("Balance", MenuDriver.texts(page).get(1));
        assertEquals("0", MenuDriver.valueOf(page, "Balance"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(51, AudioInterface.getBalance());

        assertEquals("1", MenuDriver.valueOf(reopen(page, "Advanced"), "Balance"));
    }

    @Test
    public void soundDeviceStopsAtTheVendorAudioManagerCall() {
        // The Sound Channel row reads AudioManager.getMediaOutDevice, a vendor member that the
        // stock AudioManager of the host lacks; the page is checked up to that call.
        try {
            mMenu.open("Sound", "Sound Device");
            fail("the page opened past AudioManager.getMediaOutDevice");
        } catch (NoSuchMethodError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(
                    "android.media.AudioManager.getMediaOutDevice()"));
        }
    }

    // ---- the rules the pages rest on ----

    @Test
    public void movingAnEqBandSelectsTheUserModeAndKeepsTheOtherBands() {
        AudioInterface.setEQ(1, 30);
        Dialog page = open("Sound Mode");
        assertEquals(string(R.string.snd_mode_standard_string), MenuDriver.valueOf(page, "Sound Mode"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, audio().getSoundMode());
        assertEquals(1, AudioInterface.getEQ(0));
        assertEquals(30, AudioInterface.getEQ(1));
        assertEquals(string(R.string.snd_mode_user_string), MenuDriver.valueOf(page, "Sound Mode"));
    }

    @Test
    public void surroundOffersOnlyTheEffectsTheBoardSupports() {
        Dialog page = open("Surround");
        assertFalse(enabled(page, "SRS"));
        assertFalse(enabled(page, "DBX"));
        assertFalse(enabled(page, "DBX2"));
        assertFalse(enabled(page, "DAP"));
        assertTrue(enabled(page, "SWS3D"));
        mMenu.press(KeyEvent.KEYCODE_BACK);

        // DBX and DBX2 share one capability; focus starts on DBX, and DOWN passes over DAP.
        supports(CAP_DBX);
        page = open("Surround");
        assertFalse(enabled(page, "SRS"));
        assertTrue(enabled(page, "DBX"));
        assertTrue(enabled(page, "DBX2"));
        assertFalse(enabled(page, "DAP"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("SWS3D", MenuDriver.texts(mMenu.top()).get(0));
    }

    @Test
    public void dbxTotalSurroundNeedsDbxOnAndTheVolumeOff() {
        supports(CAP_DBX);
        Dialog surround = open("Surround");
        Dialog page = openFromSurround(surround, "DBX");
        // DBX off: Total Surround cannot be used, whatever the volume.
        assertEquals(string(R.string.str_dbx_normal), MenuDriver.valueOf(page, "Total Volume"));
        assertFalse(enabled(page, "Total Surround"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.isDBXEnable());
        page = reopenFromSurround(surround, page);
        assertEquals(string(R.string.on), MenuDriver.valueOf(page, "DBX Switch"));
        assertTrue(enabled(page, "Total Surround"));

        // Night volume (driver value 1) takes it away again, on the page and on reopening.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.isDBXVolumeEnable());
        assertFalse(enabled(page, "Total Surround"));
        page = reopenFromSurround(surround, page);
        assertEquals(string(R.string.str_dbx_night), MenuDriver.valueOf(page, "Total Volume"));
        assertFalse(enabled(page, "Total Surround"));
    }

    @Test
    public void dolbyModeIsOnlyOfferedOnDtv() {
        // Off DTV the row is disabled: UP wraps to Restore Default, and the next UP passes over
        // Dolby Mode to Subwoofer Volume.
        Dialog page = open("Advanced");
        assertFalse(enabled(page, "Dolby Mode"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, AudioInterface.getDolbyMode());
        mMenu.press(KeyEvent.KEYCODE_BACK);

        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mCurSourceId",
                SOURCE_DTV);
        page = open("Advanced");
        assertTrue(enabled(page, "Dolby Mode"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, AudioInterface.getDolbyMode());
        assertEquals(string(R.string.dolby_rf), MenuDriver.valueOf(page, "Dolby Mode"));
    }

    @Test
    public void restoreAsksFirstAndRestoresTheSoundOnConfirm() {
        AudioInterface.setBalance(60);
        Dialog page = open("Advanced");
        assertEquals("10", MenuDriver.valueOf(page, "Balance"));

        // UP from the first row wraps to the last, Restore Default.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = mMenu.top();
        assertNotSame(page, prompt);
        assertTrue(MenuDriver.texts(prompt).contains(string(R.string.restore_confirm)));
        prompt.findViewById(R.id.notify_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(60, AudioInterface.getBalance());

        MenuDriver.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        prompt = mMenu.top();
        prompt.findViewById(R.id.notify_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(prompt.isShowing());
        assertEquals(50, AudioInterface.getBalance());
        assertEquals(string(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0", MenuDriver.valueOf(page, "Balance"));
    }
}
