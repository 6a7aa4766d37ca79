package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.Dialog;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.dtv.play.EnAudioTrackMode;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.SettingActivity;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.widget.CustomSettingView;
import com.selnelor.tvsetting.widget.RootMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The language pages opened from the menu (Advanced, Language: Menu Language, Audio Language with
 * its Audio List, Subtitle Language with its Subtitle List, EPG Language) and the Channel pages
 * TELETXT and CC: each shows the middleware's value, writes a changed one back and shows it again
 * on reopening; then the rules these pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi",
        shadows = LanguagePagesTest.ShadowActivityManagerNative.class)
public class LanguagePagesTest {
    private static final int SOURCE_ATV = 0;
    private static final int SOURCE_DVBC = 1;
    private static final int SOURCE_HDMI1 = 9;
    private static final int SOURCE_ATSC = 19;

    /**
     * The system's activity manager as the device has it: it holds the configuration that
     * updatePersistentConfiguration sets and getConfiguration reads. Robolectric's own answers
     * null to every call, so the locale change could not run at all.
     */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class ShadowActivityManagerNative {
        static Configuration sConfiguration;

        @Implementation
        protected static IActivityManager getDefault() {
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        if ("getConfiguration".equals(method.getName())) {
                            return new Configuration(sConfiguration);
                        }
                        if ("updatePersistentConfiguration".equals(method.getName())) {
                            sConfiguration = new Configuration((Configuration) args[0]);
                        }
                        return null;
                    });
        }
    }

    private MenuDriver mMenu;
    /** The Language page that openLanguagePage went through. */
    private Dialog mLanguage;

    @Before
    public void setUp() throws Exception {
        // The middleware and the factory-key counter are process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DTV.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RootMenuLayout.class, "mCallFactoryCount", 0);
        // Left set by an earlier launch; the parse clears it only once its thread runs.
        MyApplication.setIsParseFinished(false);
        Configuration configuration = new Configuration();
        configuration.setLocales(new LocaleList(Locale.US));
        ShadowActivityManagerNative.sConfiguration = configuration;
        mMenu = MenuDriver.launch();
    }

    private static DTV dtv() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
    }

    private static DTVConfig config() {
        return dtv().getConfig();
    }

    private static SourceManager sources() {
        return HitvManager.getInstance().getSourceManager();
    }

    /** The source the user selected; nothing in the app selects one. */
    private static void tuneTo(int source) {
        ReflectionHelpers.setField(sources(), "mSelectSourceId", source);
    }

    /** A live player playing a channel, as the TV app leaves it; the stand-in never tunes one. */
    private static Channel playChannel() {
        Player player = dtv().getPlayerManager().createPlayer();
        Channel channel = new Channel();
        ReflectionHelpers.setField(player, "mCurrentChannel", channel);
        return channel;
    }

    private static Player player() {
        return dtv().getPlayerManager().getPlayers().get(0);
    }

    private static AudioComponent audioTrack(Channel channel, String language, int pid) {
        AudioComponent track = new AudioComponent();
        ReflectionHelpers.setField(track, "mLanguageCode", language);
        ReflectionHelpers.setField(track, "mPID", pid);
        channel.getAudioComponents().add(track);
        return track;
    }

    private static SubtitleComponent subtitleTrack(Channel channel, String language, int pos) {
        SubtitleComponent track = new SubtitleComponent();
        ReflectionHelpers.setField(track, "mLanguageCode", language);
        ReflectionHelpers.setField(track, "mPos", pos);
        channel.getSubtitleComponents().add(track);
        return track;
    }

    /**
     * The Language page with its row n opened (0 Menu Language, 1 Audio Language, 2 Subtitle
     * Language, 3 EPG Language); returns that page.
     */
    private Dialog openLanguagePage(int row) {
        mLanguage = shown(mMenu.open("Advanced", "Language"));
        for (int i = 0; i < row; i++) {
            mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog page = mMenu.top();
        assertNotSame(mLanguage, page);
        return shown(page);
    }

    /** BACK on the page above the Language page and on the Language page: the menu again. */
    private void closeLanguagePages() {
        mMenu.press(KeyEvent.KEYCODE_BACK);
        MenuDriver.press(mLanguage, KeyEvent.KEYCODE_BACK);
        assertFalse(mLanguage.isShowing());
    }

    /** A Channel page (CC, TELETXT) with its first row focused. */
    private Dialog openChannelPage(String row) {
        return shown(mMenu.open("Channel", row));
    }

    /**
     * A page as a TV shows it. On a TV a page gives its first row focus while it is built, and a
     * list page selects its current row; Robolectric keeps views in touch mode until they are
     * attached, where focus stays put and a list only keeps the row for later, so both are done
     * once the page is shown.
     */
    private static Dialog shown(Dialog page) {
        MenuDriver.focusRow(page);
        ListView list = findList(page.getWindow().getDecorView());
        if (list != null) {
            int kept = ReflectionHelpers.getField(list, "mResurrectToPosition");
            if (kept >= 0 && kept < list.getCount()) {
                list.setSelection(kept);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return page;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes a sub-page with BACK and opens it again from the page below it. */
    private Dialog reopen(Dialog page, Dialog below) {
        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        assertTrue(below.isShowing());
        MenuDriver.press(below, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog again = mMenu.top();
        assertNotSame(page, again);
        return shown(again);
    }

    private static ListView list(Dialog page, int id) {
        return (ListView) page.findViewById(id);
    }

    /** The Language page lists its four pages; a row opens its page above it. */
    @Test
    public void languagePageOpensItsPages() {
        Dialog language = shown(mMenu.open("Advanced", "Language"));
        assertEquals(Arrays.asList("Language", "Menu Language", "Audio Language",
                "Subtitle Language", "EPG Language"), MenuDriver.texts(language));

        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog subtitle = mMenu.top();
        assertNotSame(language, subtitle);
        assertEquals("Subtitle Language", MenuDriver.texts(subtitle).get(0));

        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(subtitle.isShowing());
        assertTrue(language.isShowing());
    }

    @Test
    public void menuLanguageListChangesTheLocale() {
        Dialog page = openLanguagePage(0);
        ListView languages = list(page, R.id.menu_language_listview);
        assertEquals(2, languages.getCount());
        assertEquals("English (United States)", languages.getItemAtPosition(1));
        // The list opens on the language in use.
        assertEquals(1, languages.getSelectedItemPosition());

        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);

        Configuration configuration = ShadowActivityManagerNative.sConfiguration;
        assertEquals(new LocaleList(Locale.SIMPLIFIED_CHINESE, Locale.US), configuration.getLocales());
        assertEquals("zh", SystemProperties.get("persist.sys.language"));
        assertEquals("CN", SystemProperties.get("persist.sys.country"));
        assertTrue(mMenu.activity.getSharedPreferences("setlocale", 0).getBoolean("resetlocale", false));

        Dialog again = reopen(page, mLanguage);
        assertEquals(0, list(again, R.id.menu_language_listview).getSelectedItemPosition());
    }

    @Test
    public void audioLanguageStoresPrimaryAndSecondary() {
        Dialog page = openLanguagePage(1);
        assertEquals("English", MenuDriver.valueOf(page, "Primary"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("per", config().getString("au8FirstAudioLanguage", null));
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("dut", config().getString("au8SecondAudioLanguage", null));

        closeLanguagePages();
        Dialog again = openLanguagePage(1);
        assertNotSame(page, again);
        assertEquals("Farsi", MenuDriver.valueOf(again, "Primary"));
        assertEquals("Dutch", MenuDriver.valueOf(again, "Secondary"));
    }

    @Test
    public void audioListShowsThePlayersTracksAndStepsTheTrackMode() {
        tuneTo(SOURCE_DVBC);
        Channel channel = playChannel();
        audioTrack(channel, "eng", 101);
        audioTrack(channel, "fre", 102);
        Dialog audioLanguage = openLanguagePage(1);
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog page = shown(mMenu.top());
        assertNotSame(audioLanguage, page);
        ListView tracks = list(page, R.id.lv_audio_list);
        assertEquals(2, tracks.getCount());
        assertTrue(MenuDriver.texts(page).containsAll(Arrays.asList("eng", "fre")));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT, player().getAudioTrackMode());
        assertEquals("Left", MenuDriver.valueOf(page, "eng"));

        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        MenuDriver.press(audioLanguage, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Left", MenuDriver.valueOf(shown(mMenu.top()), "eng"));
    }

    @Test
    public void subtitleLanguageStoresAndTellsThePlayer() {
        playChannel();
        Dialog page = openLanguagePage(2);
        assertEquals("English", MenuDriver.valueOf(page, "Primary"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("per", config().getString("au8FirstSubtitleLanguage", null));
        assertEquals("per", ReflectionHelpers.getField(player(), "mFirstSubtitleLanguage"));
        assertEquals("eng", ReflectionHelpers.getField(player(), "mSecondSubtitleLanguage"));

        closeLanguagePages();
        assertEquals("Farsi", MenuDriver.valueOf(openLanguagePage(2), "Primary"));
    }

    @Test
    public void subtitleListShowsTheChannelsSubtitlesAndSelectsOne() {
        Channel channel = playChannel();
        subtitleTrack(channel, "eng", 0);
        SubtitleComponent german = subtitleTrack(channel, "ger", 1);
        Dialog subtitleLanguage = openLanguagePage(2);
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog page = shown(mMenu.top());
        assertNotSame(subtitleLanguage, page);
        // No subtitle is on yet; the channel's subtitles are listed all the same.
        assertEquals(2, list(page, R.id.lv_sub_subtitlelist).getCount());

        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(german, player().getCurrentSubtitle());
    }

    @Test
    public void epgLanguageStoresTheLanguage() {
        Dialog page = openLanguagePage(3);
        assertEquals("English", MenuDriver.valueOf(page, "EPG Language"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("per", config().getString("au8FirstEPGLanguage", null));

        assertEquals("Farsi", MenuDriver.valueOf(reopen(page, mLanguage), "EPG Language"));
    }

    @Test
    public void teletextShowsTeletextAndStoresItsLanguage() {
        tuneTo(SOURCE_DVBC);
        playChannel();
        Dialog page = openChannelPage("TELETXT");
        assertEquals("Off", MenuDriver.valueOf(page, "TELETXT Control"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(sources().isTTXVisible());
        assertEquals("On", MenuDriver.valueOf(page, "TELETXT Control"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("per", config().getString("au8TeletextLanguage", null));
        assertEquals("per", ReflectionHelpers.getField(player().getTeletextControl(), "mLanguage"));

        mMenu.press(KeyEvent.KEYCODE_BACK);
        Dialog again = openChannelPage("TELETXT");
        assertEquals("On", MenuDriver.valueOf(again, "TELETXT Control"));
        assertEquals("Farsi", MenuDriver.valueOf(again, "TELETXT Language"));
    }

    @Test
    public void ccSwitchesCaptionsAndStoresTheAtvMode() {
        tuneTo(SOURCE_ATV);
        sources().showTTX(true);
        Dialog page = openChannelPage("CC");
        assertEquals("Off", MenuDriver.valueOf(page, "CC Control"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, sources().getCcEnable());
        assertEquals(1, (int) ReflectionHelpers.getField(sources(), "mCcShown"));
        // Captions and teletext never show together.
        assertFalse(sources().isTTXVisible());
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, sources().getCcChannel());

        mMenu.press(KeyEvent.KEYCODE_BACK);
        Dialog again = openChannelPage("CC");
        assertEquals("On", MenuDriver.valueOf(again, "CC Control"));
        assertEquals("CC2", MenuDriver.valueOf(again, "CC Mode(ATV)"));
    }

    // ---- Rules ----

    /**
     * Choosing a menu language changes the configuration; the system then restarts the settings
     * activity, and the menu that comes back opens on the last strip entry with the Language page,
     * once.
     */
    @Test
    public void localeRestartReturnsToTheLanguagePage() {
        openLanguagePage(0);
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);

        ActivityController<SettingActivity> controller = ReflectionHelpers.getField(
                shadowOf(mMenu.activity), "controller");
        controller.configurationChange(ShadowActivityManagerNative.sConfiguration);
        SettingActivity restarted = controller.get();
        assertNotSame(mMenu.activity, restarted);
        assertFalse(mMenu.activity.isFinishing());
        // The window manager shows the new window and gives it focus.
        controller.visible().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("Language", MenuDriver.texts(page).get(0));
        RootMenuLayout menu = (RootMenuLayout) restarted.findViewById(R.id.settingLayout);
        assertEquals(6, (int) ReflectionHelpers.getField(menu, "mFocusIndex"));

        // The return happens once: back on the menu, the Language page stays closed.
        MenuDriver.press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, ShadowDialog.getLatestDialog());
        assertFalse(restarted.getSharedPreferences("setlocale", 0).getBoolean("resetlocale", true));
    }

    /**
     * Only one CC mode row shows: ATV on the ATV source, DTV on digital ones, else ATV disabled,
     * also with captions on.
     */
    @Test
    public void ccShowsTheModeRowOfTheSourceKind() {
        tuneTo(SOURCE_ATV);
        Dialog page = openChannelPage("CC");
        List<String> texts = MenuDriver.texts(page);
        assertTrue(texts.contains("CC Mode(ATV)"));
        assertFalse(texts.contains("CC Mode(DTV)"));
        mMenu.press(KeyEvent.KEYCODE_BACK);

        tuneTo(SOURCE_ATSC);
        page = openChannelPage("CC");
        texts = MenuDriver.texts(page);
        assertTrue(texts.contains("CC Mode(DTV)"));
        assertFalse(texts.contains("CC Mode(ATV)"));
        mMenu.press(KeyEvent.KEYCODE_BACK);

        tuneTo(SOURCE_HDMI1);
        page = openChannelPage("CC");
        List<WidgetType> rows = MenuDriver.find(page.getWindow().getDecorView(), CustomSettingView.class).getList();
        assertEquals(2, rows.size());
        assertEquals("CC Mode", rows.get(1).getName());
        assertFalse(rows.get(1).isEnable());

        // Captions switched on, then the page opened again with them on: the row stays off.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, sources().getCcEnable());
        assertFalse(rows.get(1).isEnable());
        mMenu.press(KeyEvent.KEYCODE_BACK);
        page = openChannelPage("CC");
        rows = MenuDriver.find(page.getWindow().getDecorView(), CustomSettingView.class).getList();
        assertFalse(rows.get(1).isEnable());
    }

    /** The track chosen in the audio list is the one the player then plays and reports. */
    @Test
    public void audioTrackChosenInTheListIsThePlayersTrack() {
        tuneTo(SOURCE_DVBC);
        Channel channel = playChannel();
        audioTrack(channel, "eng", 101);
        AudioComponent french = audioTrack(channel, "fre", 102);
        AudioComponent german = audioTrack(channel, "ger", 103);
        player().selectAudio(french);
        Dialog audioLanguage = openLanguagePage(1);
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog page = shown(mMenu.top());
        // The list opens on the track that plays.
        assertEquals(1, list(page, R.id.lv_audio_list).getSelectedItemPosition());

        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(german, player().getCurrentAudio());

        // Reopened, the list marks the track the player reports.
        Dialog again = reopen(page, audioLanguage);
        assertEquals(2, list(again, R.id.lv_audio_list).getSelectedItemPosition());
        assertEquals("Stereo", MenuDriver.valueOf(again, "ger"));
    }

    /** The teletext language can be chosen only on the digital sources that carry teletext. */
    @Test
    public void teletextLanguageIsSelectableOnDigitalSourcesOnly() {
        tuneTo(SOURCE_HDMI1);
        List<WidgetType> rows = MenuDriver.find(openChannelPage("TELETXT").getWindow().getDecorView(), CustomSettingView.class).getList();
        assertFalse(rows.get(1).isEnable());
        mMenu.press(KeyEvent.KEYCODE_BACK);

        tuneTo(SOURCE_DVBC);
        rows = MenuDriver.find(openChannelPage("TELETXT").getWindow().getDecorView(), CustomSettingView.class).getList();
        assertTrue(rows.get(1).isEnable());
    }
}
