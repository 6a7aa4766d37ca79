/*
 * Drives the activity with keys sent to the window on top, then reads the state back: strip labels
 * from the strip's children, list rows from the list adapter, and page text by walking the
 * dialog's views. Each step depends on the focus left by the one before, so the presses must stay
 * in this order.
 */
package com.selnelor.tvsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.tvsetting.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings menu as a user meets it: the strip of root items, the list above the focused
 * item, a page dialog from a list row, and MENU to leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingActivityTest {

    @Test
    public void stripListAndPageWorkByKeys() throws Exception {
        // launch returns only after the menu file is parsed, so the strip and list are filled
        // before they are read.
        SettingActivity activity = MenuDriver.launch().activity;

        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.menu_item_lay);
        assertEquals(7, strip.getChildCount());
        assertEquals(activity.getString(R.string.str_picture), textOf(strip, 0));
        assertEquals(activity.getString(R.string.str_sound), textOf(strip, 1));
        // Focus starts on strip item 0, Picture; rows are compared by the MenuItem name in the
        // adapter, not by a view's text.
        assertEquals("Advanced", rowOfList(activity, 0).getName());

        // Moving along the strip rebuilds the list, so row 0 now comes from Sound.
        Start.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sound Mode", rowOfList(activity, 0).getName());
        Start.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // From Sound, two LEFT presses pass Picture to the item whose list begins with Language;
        // the RIGHT below brings focus back to Picture.
        Start.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Language", rowOfList(activity, 0).getName());
        Start.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

        // Back on Picture the list is rebuilt with row 0 selected; row 1 is Display Mode.
        Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Start.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The page is the dialog created last; BACK and MENU below go to whichever window is on
        // top.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertTrue(hasText(page.getWindow().getDecorView(), activity.getString(R.string.str_display_mode)));

        Start.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        Start.press(activity, KeyEvent.KEYCODE_MENU);
        // MENU reaches the activity once the page is gone; isFinishing turns true as soon as
        // finish is called.
        assertTrue(activity.isFinishing());
    }

    private static String textOf(LinearLayout strip, int i) {
        return ((TextView) strip.getChildAt(i).findViewById(R.id.menu_item_txt)).getText().toString();
    }

    private static MenuItem rowOfList(SettingActivity activity, int i) {
        ListView list = (ListView) activity.findViewById(R.id.menuoptions_list);
        // Reading the adapter rather than child views also covers rows that have no view laid out.
        return (MenuItem) list.getAdapter().getItem(i);
    }

    private static boolean hasText(android.view.View view, String text) {
        // contentEquals compares characters, so styled text matches a plain String; the search is
        // depth-first, includes hidden views, and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
