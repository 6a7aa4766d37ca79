/*
 * Tests how CustomSettingView turns WidgetType rows into views and reacts to keys, inside a plain
 * Dialog that is not in touch mode. RowsLogic feeds the view exactly the rows a test passes.
 * Driver stands in for the system value behind a row and records every write, so the asserts can
 * check both the shown text and the values written. showPage must run before press, since press
 * sends keys to mDialog, which showPage creates. The 1920x1080 dp screen qualifier gives every row
 * of a test room on the page.
 */
package com.selnelor.tvsetting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The row rules the settings pages rest on, through CustomSettingView as SettingDialog builds it:
 * a page logic of the test's own gives the rows, keys go to the focused row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class SettingPageRowsTest {
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * One main-looper handler is passed as both handlers that CustomSettingView takes.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Page logic of the test: shows the rows it was given. */
    private static class RowsLogic implements InterfaceLogic {
        private final List<WidgetType> mRows;

        RowsLogic(WidgetType... rows) {
            // Copied into an ArrayList so the logic holds a growable list of its own rather than a
            // fixed-size view of the varargs array.
            mRows = new ArrayList<WidgetType>(Arrays.asList(rows));
        }

        @Override
        public List<WidgetType> getWidgetTypeList() {
            return mRows;
        }

        @Override
        public void setHandler(Handler handler, Handler handler2) {
        }

        @Override
        public void initData(Context context, MenuItem item) {
        }
    }

    /** The driver value behind a selector or progress row, and every value written to it. */
    private static class Driver implements WidgetType.AccessSysValueInterface,
            WidgetType.AccessProgressInterface {
        int value;
        final List<Integer> written = new ArrayList<Integer>();

        Driver(int value) {
            this.value = value;
        }

        @Override
        public int setSysValue(int i) {
            value = i;
            written.add(i);
            // Returns the value it was given, so the row's value always matches what was written.
            return i;
        }

        @Override
        public int getSysValue() {
            return value;
        }

        @Override
        public int setProgress(int i) {
            // Progress writes go through setSysValue, so they are recorded in written like
            // selector writes.
            return setSysValue(i);
        }

        @Override
        public int getProgress() {
            return value;
        }
    }

    @Before
    public void setUp() {
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both access interfaces point at the same driver, and SUPPORT keeps the row visible and
     * usable unless a test changes it.
     */
    private static WidgetType row(String name, MenuItem.ViewType type, Driver driver) {
        WidgetType row = new WidgetType();
        row.setName(name);
        row.setType(type);
        row.setEnableMode(MenuItem.ViewType.SUPPORT);
        row.setmAccessSysValueInterface(driver);
        row.setmAccessProgressInterface(driver);
        return row;
    }

    /**
     * Shows the page in a dialog. On a TV the constructor already gives the first row focus;
     * Robolectric keeps views in touch mode until they are attached, so the test focuses row 0
     * through the page once it is shown.
     */
    private CustomSettingView showPage(WidgetType... rows) {
        MenuItem page = new MenuItem();
        page.setName("Picture");
        mDialog = new Dialog(mActivity);
        // The trailing 0 is passed as the view's int argument, and mHandler serves as both handler
        // arguments.
        CustomSettingView view = new CustomSettingView(mDialog, mActivity, page, new RowsLogic(rows), 0,
                mHandler, mHandler);
        mDialog.setContentView(view);
        mDialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Focuses row 0 once the view is attached, which Robolectric would not allow earlier (see
        // the method comment).
        view.scrollTo(0);
        return view;
    }

    private void press(int keyCode) {
        // Keys go to the dialog, which routes them to the focused row.
        mDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return mActivity.getString(id);
    }

    @Test
    public void selectorRowStepsThroughItsTableWrapsAndWritesTheDriverValue() {
        // A starting value of 2 selects the third entry of the table, level_high.
        Driver driver = new Driver(2);
        WidgetType levels = row("Noise Reduction", MenuItem.ViewType.SELECTOR, driver);
        levels.setData(new int[] {R.string.level_low, R.string.level_middle, R.string.level_high});
        Driver other = new Driver(0);
        WidgetType modes = row("Record Path", MenuItem.ViewType.SELECTOR_DYNAMIC_DATA, other);
        modes.setDynamicData(new String[] {"/storage/usb1", "/storage/usb2"});
        CustomSettingView page = showPage(levels, modes);
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.menu_child_lay);
        View first = rows.getChildAt(0);
        assertEquals(string(R.string.level_high), text(first, R.id.menu_btn));

        // RIGHT from the last index wraps to 0 (low) and writes 0.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(string(R.string.level_low), text(first, R.id.menu_btn));
        // LEFT from 0 wraps to 2 and writes 2; the next LEFT goes to 1 (middle). That gives the
        // written list 0, 2, 1.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(string(R.string.level_middle), text(first, R.id.menu_btn));
        assertEquals(Arrays.asList(0, 2, 1), driver.written);

        // DOWN moves focus to the dynamic-data row.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("/storage/usb1", text(rows.getChildAt(1), R.id.menu_btn));
        // With two entries, LEFT from index 0 wraps to 1 (usb2), and that is the only value this
        // driver receives.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("/storage/usb2", text(rows.getChildAt(1), R.id.menu_btn));
        assertEquals(Arrays.asList(1), other.written);
    }

    @Test
    public void actionRowWritesOnOkAndNotOnArrows() {
        Driver driver = new Driver(0);
        WidgetType restore = row("Restore", MenuItem.ViewType.SELECTOR, driver);
        // A selector row without arrows acts as an action row.
        restore.setIshaveArrow(false);
        // This is the row container, not a single row. Finding left_arrow_img in it returns the
        // first row's arrow, since lookup visits children in order.
        View row = showPage(restore, row("Mode", MenuItem.ViewType.CONFIRM, new Driver(0)))
                .findViewById(R.id.menu_child_lay);

        // An arrow key must not write to an action row.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(driver.written.isEmpty());
        // OK writes the current value, 0, once.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(0), driver.written);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.left_arrow_img).getVisibility());
    }

    @Test
    public void progressRowStaysWithinItsMaxAndShowsTheOffset() {
        // Raw value 63 with offset -32 shows 63 - 32 = 31.
        Driver driver = new Driver(63);
        WidgetType volume = row("AD Volume", MenuItem.ViewType.PROGRESS, driver);
        volume.setMaxProgress(64);
        volume.setOffset(-32);
        View row = ((ViewGroup) showPage(volume, row("Balance", MenuItem.ViewType.PROGRESS, new Driver(0)))
                .findViewById(R.id.menu_child_lay)).getChildAt(0);
        assertEquals("31", text(row, R.id.progress_number_txt));

        // The first RIGHT goes from 63 to 64 and shows 32. The second RIGHT is already at max 64,
        // so it neither moves nor writes, which leaves written as just 64.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("32", text(row, R.id.progress_number_txt));
        assertEquals(Arrays.asList(64), driver.written);
        // LEFT steps back to 63, which shows 31 again and is written.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("31", text(row, R.id.progress_number_txt));
        assertEquals(Arrays.asList(64, 63), driver.written);
    }

    @Test
    public void disabledRowIsSkippedByFocusAndHiddenRowIsNotShown() {
        WidgetType first = row("First", MenuItem.ViewType.CONFIRM, new Driver(0));
        WidgetType disabled = row("Disabled", MenuItem.ViewType.CONFIRM, new Driver(0));
        disabled.setEnable(false);
        WidgetType hidden = row("Hidden", MenuItem.ViewType.CONFIRM, new Driver(0));
        // HIDE keeps the row out of the page entirely, while setEnable(false) keeps the row but
        // makes it unfocusable.
        hidden.setEnableMode(MenuItem.ViewType.HIDE);
        WidgetType last = row("Last", MenuItem.ViewType.CONFIRM, new Driver(0));
        ViewGroup rows = (ViewGroup) showPage(first, disabled, hidden, last).findViewById(R.id.menu_child_lay);

        // Three views remain because only the hidden row is left out, so "Last" sits at index 2.
        assertEquals(3, rows.getChildCount());
        assertEquals("Last", text(rows.getChildAt(2), R.id.menu_title_txt));
        assertTrue(rows.getChildAt(0).hasFocus());
        // DOWN from row 0 skips the disabled row 1 and lands on row 2; UP then skips back to row
        // 0.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(rows.getChildAt(2).hasFocus());
        assertFalse(rows.getChildAt(1).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(rows.getChildAt(0).hasFocus());
    }
}
