/*
 * Tests SettingDialog pages built from MenuItem trees and SecondSettingDialog prompts on a
 * Robolectric activity that is not in touch mode. Key presses go through dispatchKeyEvent,
 * followed by idling the main looper so queued work runs. The page test checks which dialog
 * ShadowDialog reports as the latest, and uses looper time to test the idle close. Each prompt
 * test reads the codes its handler received in mResults.
 */
package com.selnelor.tvsetting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialogs of the settings pages: a page opens the child page its action row posts and closes
 * itself after 20 idle seconds; a second-level dialog gives the page that opened it each type's
 * result code and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {
    private Activity mActivity;
    private final List<Integer> mResults = new ArrayList<Integer>();
    /**
     * Collects the what code of each message a SecondSettingDialog sends, in order; the asserts
     * expect exactly one code.
     */
    private final Handler mResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mResults.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A menu item of a dialog page, shown as a selector row in its parent's page. */
    private static MenuItem item(String name, MenuItem... children) {
        MenuItem item = new MenuItem();
        item.setName(name);
        item.setType(MenuItem.ViewType.SELECTOR);
        item.setEnable(MenuItem.ViewType.SUPPORT);
        item.setGroupType(MenuItem.ViewType.DIALOG);
        for (MenuItem child : children) {
            child.setParent(item);
            item.getChildrenItem().add(child);
        }
        return item;
    }

    /**
     * A full down and up pair is sent, then the looper is idled so any page or timer the key
     * starts has run before the caller asserts.
     */
    private static void press(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOpensTheChildPageOfAnActionRowAndClosesWhenIdle() {
        // "Language" pages (LanguageLogic) have four action rows, each opening its child's page.
        MenuItem childPage = item("Language", item("Row"), item("Row"), item("Row"), item("Row"));
        SettingDialog page = new SettingDialog(mActivity,
                item("Language", item("Row"), childPage, item("Row"), item("Row")));
        page.show();
        // Idling lets the shown page finish building its rows before row 0 is focused.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) page.findViewById(R.id.menu_child_lay)).getChildAt(0).requestFocus();

        // DOWN moves focus to row 1, childPage, and CENTER then opens its page.
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog child = ShadowDialog.getLatestDialog();
        // The opened page must be a new dialog, not the outer page itself.
        assertNotSame(page, child);
        assertTrue(child instanceof SettingDialog && child.isShowing());
        // Four rows match the four children of childPage.
        assertEquals(4, ((ViewGroup) child.findViewById(R.id.menu_child_lay)).getChildCount());

        // The two waits add up to 20 seconds: at 19 the page must still be open, and one more
        // second must close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(page.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isShowing());
    }

    private SecondSettingDialog show(int type) {
        // The type argument chooses the dialog's behaviour and result code, and "Restore?" is the
        // prompt text.
        SecondSettingDialog dialog = new SecondSettingDialog(mActivity, R.style.Translucent_NoTitle, type,
                "Restore?", mResultHandler);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(SecondSettingDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedRestorePromptAnswersThreeAndCloses() {
        // For type 3, confirming answers with the same code, 3.
        SecondSettingDialog dialog = show(3);
        click(dialog, R.id.notify_confirm);
        assertEquals(Arrays.asList(3), mResults);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelledFormatPromptAnswersFortyFourAndCloses() {
        // For type 43, cancelling answers with 44, one more than the type.
        SecondSettingDialog dialog = show(43);
        click(dialog, R.id.notify_cancel);
        assertEquals(Arrays.asList(44), mResults);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vgaAdjustAsksForARefreshWhenItCloses() {
        // Type 10 needs no click: it shows the adjusting text and finishes on a timer.
        SecondSettingDialog dialog = show(10);
        assertEquals(mActivity.getString(R.string.adjusting),
                ((TextView) dialog.findViewById(R.id.adjust_prompt_txt)).getText().toString());
        // After two seconds of looper time the dialog has sent code 0 and closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(0), mResults);
        assertFalse(dialog.isShowing());
    }
}
