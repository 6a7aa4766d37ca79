/*
 * Creates the content view for a setting dialog and forwards back-key releases to an online update
 * view while it is showing. createView returns a CustomSettingView only for menu items of group
 * type DIALOG that have an interface logic. It passes along the dialog, the context, the flags and
 * both handlers.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.widget.CustomSettingView;
import com.selnelor.tvsetting.widget.OnlineUpdateView;
import com.selnelor.tvsetting.widget.SettingDialog;

public class SettingDialogLogic {
    private static final String TAG = "SettingDialogLogic";
    private Context mContext;
    private Handler mHandler;
    private SettingDialog mSettingDialog;

    private OnlineUpdateView mUpdateView;

    public SettingDialogLogic(SettingDialog settingDialog, Context context, MenuItem item, Handler ch) {
        super();
        mSettingDialog = settingDialog;
        mContext = context;
        mHandler = ch;
    }

    /**
     * Only KEYCODE_BACK is forwarded, and only while mUpdateView exists and is shown; other keys
     * are ignored.
     */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUpdateView != null && mUpdateView.isShown()) {
                mUpdateView.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * Returns 100 for any menu item; the argument is not read.
     */
    public int getFlag(MenuItem mom) {
        return 100;
    }

    public View createView(MenuItem mom, Handler handler, int flags) {
        switch (mom.getGroupType()) {
            case DIALOG:
                // A DIALOG item without interface logic yields null, and the fall-through below
                // returns null for every other group type.
                if (mom.getInterfaceLogic(mContext) == null) {
                    return null;
                } else {
                    return new CustomSettingView(mSettingDialog, mContext, mom, mom.getInterfaceLogic(), flags,
                            handler, mHandler);
                }

        }
        return null;
    }
}
