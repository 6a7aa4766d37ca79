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
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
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
                Dialog before = topDialog();
                press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
                if (topDialog() != before) {
                    // The window manager moves window focus to the new top window.
                    focusWindow(activity, topDialog() == null);
                    MenuDriver.focusRow(topDialog());
                }
            }
        }
        Dialog dialog = topDialog();
        boolean dialogShown = dialog != null;
        System.out.println(activity.isFinishing() ? "[activity closed]" : "[screen]");
        printTexts(activity.getWindow().getDecorView());
        if (dialogShown) {
            System.out.println("[dialog]");
            printTexts(dialog.getWindow().getDecorView());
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

    /** Tells the activity's window that it gained or lost window focus. */
    private static void focusWindow(Activity activity, boolean hasFocus) {
        ShadowViewRootImpl root = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(hasFocus);
        shadowOf(getMainLooper()).idle();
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

    /** A key goes to the dialog on top, else to the activity, as the window manager sends it. */
    static void press(Activity activity, int keyCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                activity.dispatchKeyEvent(event);
            }
            shadowOf(getMainLooper()).idle();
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
