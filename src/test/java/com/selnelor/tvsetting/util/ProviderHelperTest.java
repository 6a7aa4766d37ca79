/*
 * Tests ProviderHelper against the content resolver of the Robolectric application. Values are
 * written with putInt and read back both with getInt and with direct queries on the SettingInfo
 * URIs. Change notifications are caught by a main-looper Handler that stores each message's what
 * code in mMessages. Each test gets a fresh mResolver in setUp. The tests idle the main looper
 * before reading mMessages so that posted messages have been handled.
 */
package com.selnelor.tvsetting.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnelor.tvsetting.SettingService;
import com.selnelor.tvsetting.model.SettingInfo;
import com.selnelor.tvsetting.model.SettingProviderObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Values written through ProviderHelper land in the manifest's SettingProvider, and the per-key
 * URIs carry change notifications to observers registered the way SettingService registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderHelperTest {
    private ContentResolver mResolver;
    private final List<Integer> mMessages = new ArrayList<Integer>();
    /**
     * Records what codes in arrival order. The asserts compare the whole list, so a duplicate or
     * stray notification shows up as an extra entry and fails the test.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mMessages.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** One row per key: reads the value column of the rows a name query on uri finds for key. */
    private List<Integer> queryValues(Uri uri, String key) {
        List<Integer> values = new ArrayList<Integer>();
        // The selection matches rows whose name column equals key. The cursor is closed by
        // try-with-resources even when an assert inside the loop fails.
        try (Cursor c = mResolver.query(uri, null, SettingInfo.NAME + "=?", new String[] { key }, null)) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no
                // value column, so a wrong projection fails loudly instead of reading column -1.
                values.add(c.getInt(c.getColumnIndexOrThrow(SettingInfo.VALUE)));
            }
        }
        // Every matching row is returned, not just the first, so callers can tell one updated row
        // from several inserted ones.
        return values;
    }

    @Test
    public void keyWithOwnUriIsStoredInOneRowOfTheProvider() {
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 30);
        // The second write must replace the first: the row count below would be 2 if putInt
        // inserted again.
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 60);

        assertEquals(60, ProviderHelper.getInt(mResolver, "setting_sleep_mode_time", 0));
        // This key is read through its own sleep-mode URI rather than the general settings URI.
        List<Integer> rows = queryValues(SettingInfo.CONTENT_SETTINGS_URI_SLEEPMODE, "setting_sleep_mode_time");
        assertEquals(1, rows.size());
        assertEquals(60, (int) rows.get(0));
    }

    @Test
    public void observerOfAWatchedKeyHearsFirstAndLaterWritesOfThatKeyOnly() {
        // Each observer carries one SettingService message code, and the test expects that code on
        // mHandler when the observer's URI changes.
        SettingProviderObserver offTime = new SettingProviderObserver(
                RuntimeEnvironment.getApplication(), mHandler,
                SettingService.MSG_SETTINGS_OFFTIME_CHANGE);
        SettingProviderObserver sleepMode = new SettingProviderObserver(
                RuntimeEnvironment.getApplication(), mHandler,
                SettingService.MSG_SETTINGS_SLEEPMODE_CHANGE);
        // With notifyForDescendants set to true, a change on any URI below the registered one also
        // reaches the observer.
        mResolver.registerContentObserver(SettingInfo.CONTENT_SETTINGS_URI_OFFTIME, true, offTime);
        mResolver.registerContentObserver(SettingInfo.CONTENT_SETTINGS_URI_SLEEPMODE, true, sleepMode);

        ProviderHelper.putInt(mResolver, "setting_poweroff_time", 79140);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the off-time code may arrive: the sleep-mode observer must stay silent for a
        // power-off write.
        assertEquals(List.of(SettingService.MSG_SETTINGS_OFFTIME_CHANGE), mMessages);

        // Clearing the list makes the next assert see only what the second write caused.
        mMessages.clear();
        // This write updates an existing row, and it must still notify the observer exactly once.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", 3600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SettingService.MSG_SETTINGS_OFFTIME_CHANGE), mMessages);
        assertEquals(3600, ProviderHelper.getInt(mResolver, "setting_poweroff_time", 0));
    }

    @Test
    public void keyWithoutOwnUriGoesThroughSettingsUriAndDefaultsUntilWritten() {
        // No row exists yet for this key, so the given default 7 comes back.
        assertEquals(7, ProviderHelper.getInt(mResolver, "setting_boot_mode", 7));

        ProviderHelper.putInt(mResolver, "setting_boot_mode", 2);
        ProviderHelper.putInt(mResolver, "setting_boot_mode", 1);

        assertEquals(1, ProviderHelper.getInt(mResolver, "setting_boot_mode", 7));
        // List.of(1) demands exactly one row, proving the two writes did not leave two rows.
        assertEquals(List.of(1), queryValues(SettingInfo.CONTENT_SETTINGS_URI, "setting_boot_mode"));
        // The plural URI keeps a caller's own selection.
        try (Cursor c = mResolver.query(SettingInfo.CONTENT_SETTINGS_URI, null, SettingInfo.VALUE + "=?",
                new String[] { "1" }, null)) {
            // Exactly one row in the provider holds value 1, and the next assert shows it is the
            // boot-mode row.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("setting_boot_mode", c.getString(c.getColumnIndexOrThrow(SettingInfo.NAME)));
        }
    }
}
