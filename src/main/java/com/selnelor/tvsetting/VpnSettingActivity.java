/*
 * Hosts the VpnSettings fragment in a centred 800 by 650 pixel window with a custom title bar
 * taken from vpn_title. The fragment is added to id_content when the activity is created. The
 * window is made fully transparent whenever it loses focus and opaque again when it regains it.
 */
package com.selnelor.tvsetting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.widget.VpnSettings;

public class VpnSettingActivity extends PreferenceActivity {

    private static final String TAG = "VpnSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG, "===== onCreate =====");
        // A custom title must be requested before the content view is set; setFeatureInt below
        // then supplies its layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_setting_layout);
        setActivitySize();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VpnSettings pre = new VpnSettings();
        pre.setHasOptionsMenu(true);
        fragmentTransaction.add(com.selnelor.tvsetting.R.id.id_content, pre);
        fragmentTransaction.commit();
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vpn_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void setActivitySize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.gravity = Gravity.CENTER;
        // The size is fixed in pixels regardless of the display.
        params.height = 650;
        params.width = 800;
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // finish is called before super.onBackPressed, which would also finish the activity.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Alpha 0 hides the window while another window holds focus, without closing the
            // activity.
            params.alpha = 0.0f;
            getWindow().setAttributes(params);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
