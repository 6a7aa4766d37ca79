package com.selnelor.tvsetting;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host. Robolectric launches the manifest's launcher activity under
 * MyApplication, presses the keys named in -Dkeys (KeyEvent names without KEYCODE_, comma
 * separated), prints the texts on screen and writes the screen to target/screen.png.
 * Run: mvn -q test -Dtest=Start -Dkeys=DPAD_RIGHT,DPAD_CENTER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        MyApplication.setIsParseFinished(false);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
            }
        }
        // The screen as it stands half a second after the last key (a page refreshes a row 200 ms
        // after a restore).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = topDialog();
        boolean dialogShown = dialog != null;
        System.out.println(activity.isFinishing() ? "[activity closed]" : "[screen]");
        printTexts(activity.getWindow().getDecorView());
        if (dialogShown) {
            System.out.println("[dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        writePng(activity, dialogShown ? dialog : null, new File("target/screen.png"));
    }

    /**
     * Runs the main looper until the menu file is parsed and shown. The parse flag is static, so
     * launch clears it first.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 500 && !MyApplication.isParseFinished(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Gives window focus to the window on top, the last dialog still showing or else the
     * activity's, and takes it from the others, as the window manager does.
     */
    public static View focusTop(Activity activity) {
        List<View> windows = new ArrayList<View>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        View top = windows.get(windows.size() - 1);
        if (!top.hasWindowFocus()) {
            for (View window : windows) {
                if (window != top && window.hasWindowFocus()) {
                    ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(false);
                }
            }
            ((ShadowViewRootImpl) Shadow.extract(top.getViewRootImpl())).callWindowFocusChanged(true);
            shadowOf(getMainLooper()).idle();
        }
        return top;
    }

    /** The last shown dialog that is still showing, or null. */
    static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * A key goes down and up to the view root of the window on top, as the TV's input system
     * sends it: an arrow key that no view consumes moves the focus to the next view in its
     * direction. The window on top has window focus before and after each key, and a page that
     * comes on top has its focused row focused.
     */
    public static void press(Activity activity, int keyCode) {
        Dialog before = topDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            focusTop(activity).getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(getMainLooper()).idle();
        }
        focusTop(activity);
        if (topDialog() != before) {
            MenuDriver.focusRow(topDialog());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isFocused() || view.isSelected() ? "> " : "  ")
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(Activity activity, Dialog dialog, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 80));
        root.draw(canvas);
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            int gravity = dialog.getWindow().getAttributes().gravity;
            int y = dialog.getWindow().getAttributes().y;
            int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? (1080 - decor.getHeight()) / 2 + y : y;
            canvas.save();
            canvas.translate((1920 - decor.getWidth()) / 2f, top);
            decor.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + file.getAbsolutePath());
    }
}
