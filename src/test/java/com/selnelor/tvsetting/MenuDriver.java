package com.selnelor.tvsetting;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tvsetting.model.MenuInfo;
import com.selnelor.tvsetting.widget.CustomSettingView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the settings menu by keys, as a user does, for the page tests: launch, open a page by
 * the strip and list names of config_all.xml, press keys, read the texts of the top window.
 */
public class MenuDriver {
    public final SettingActivity activity;

    private MenuDriver(SettingActivity activity) {
        this.activity = activity;
    }

    public static MenuDriver launch() throws InterruptedException {
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        MyApplication.setIsParseFinished(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent("com.selnelor.android.intent.action.tvsetting")).setup().get();
        Start.settle();
        return new MenuDriver(activity);
    }

    /**
     * Focuses the strip item named strip, moves down the list to the row named row and presses
     * CENTER. Returns the window on top afterwards (the page, or a password dialog before it),
     * with the page's focused row holding key focus.
     */
    public Dialog open(String strip, String row) {
        MenuInfo root = rootOf(((MyApplication) activity.getApplication()).getMenuInfo());
        int stripIndex = indexOf(root, strip);
        MenuInfo list = childrenOf(root).get(stripIndex);
        // Every move along the strip rebuilds the list with row 0 selected.
        int focus = (Integer) ReflectionHelpers.getField(
                activity.findViewById(R.id.settingLayout), "mFocusIndex");
        if (focus == stripIndex) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for (; focus < stripIndex; focus++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        for (; focus > stripIndex; focus--) {
            press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for (int i = indexOf(list, row); i > 0; i--) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        return focusRow(top());
    }

    /**
     * On a TV the page gives its focused row key focus while it is built; Robolectric keeps views
     * in touch mode until they are attached, so the row is focused again once the page shows.
     */
    public static Dialog focusRow(Dialog dialog) {
        CustomSettingView page = dialog == null ? null
                : find(dialog.getWindow().getDecorView(), CustomSettingView.class);
        if (page != null && page.getList().size() > 1) {
            page.scrollTo((Integer) ReflectionHelpers.getField(page, "mFocus"));
        }
        return dialog;
    }

    /** The first view of the given type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each key goes down and up to the given window, also when another one is on top. */
    public static void press(Dialog dialog, int... keyCodes) {
        for (int keyCode : keyCodes) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                dialog.dispatchKeyEvent(new KeyEvent(action, keyCode));
                shadowOf(getMainLooper()).idle();
            }
        }
    }

    /** The value a page shows for the row named row: the text after the row's name. */
    public static String valueOf(Dialog page, String row) {
        List<String> texts = texts(page);
        // A page of several rows shows its name as a title above a row of the same name.
        int i = texts.lastIndexOf(row);
        if (i < 0 || i + 1 >= texts.size()) {
            throw new AssertionError(row + " not in " + texts);
        }
        return texts.get(i + 1);
    }

    /** Each key goes down and up to the window on top. */
    public void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            Start.press(activity, keyCode);
        }
    }

    /** The dialog on top, or null when none is showing. */
    public Dialog top() {
        return Start.topDialog();
    }

    /** The visible texts of a window, in layout order. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static MenuInfo rootOf(MenuInfo all) {
        for (MenuInfo info : all.getMenus()) {
            if (info.getParent() == null) {
                return info;
            }
        }
        throw new IllegalStateException("no root item");
    }

    private static List<MenuInfo> childrenOf(MenuInfo parent) {
        List<MenuInfo> children = new ArrayList<MenuInfo>();
        MenuInfo all = ((MyApplication) MyApplication.getAppContext()).getMenuInfo();
        for (MenuInfo info : all.getMenus()) {
            if (info.getParent() == parent && !"hide".equals(info.isEnable())) {
                children.add(info);
            }
        }
        return children;
    }

    private static int indexOf(MenuInfo parent, String name) {
        List<MenuInfo> children = childrenOf(parent);
        for (int i = 0; i < children.size(); i++) {
            if (name.equals(children.get(i).getName())) {
                return i;
            }
        }
        throw new IllegalArgumentException(name + " is not under " + parent.getName());
    }
}
