package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.SettingDialogLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * The dialog of one settings page. Its content is the CustomSettingView that SettingDialogLogic
 * builds over the item's page logic. The page closes itself through DIALOG_CLOSE (its 20-second
 * timer or dismissDialog()), and an action row opens a child page by posting the child MenuItem
 * (obj) to this dialog's handler.
 */
public class SettingDialog extends Dialog {
    private static final String TAG = "SettingDialog";

    /**
     * Folder depth of the update file lists (OnlineUpdateView, LocalUpdateView): 0 at the top.
     */
    private static int sUpdataFileDepth = 0;

    private Context mContext;
    private MenuItem mMenuItem;
    private SettingDialogLogic mSettingDialogLogic;

    /**
     * Dismisses on CustomSettingView.DIALOG_CLOSE.
     */
    private final Handler mControlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CustomSettingView.DIALOG_CLOSE) {
                LogHelper.d(TAG, "close " + mMenuItem.getName());
                dismiss();
            }
        }
    };

    /**
     * Action rows post what = row index and obj = the child MenuItem; its page opens above this
     * one.
     */
    private final Handler mDialogHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MenuItem child = (MenuItem) msg.obj;
            LogHelper.d(TAG, "open " + child.getName() + " from row " + msg.what);
            child.getDialog(mContext).show();
        }
    };

    public SettingDialog(Context context, MenuItem menuItem) {
        super(context, R.style.Translucent_NoTitle);
        mContext = context;
        mMenuItem = menuItem;
        mSettingDialogLogic = new SettingDialogLogic(this, context, menuItem, mDialogHandler);
        // The first row takes focus; CustomSettingView moves it on to the first enabled row.
        View content = mSettingDialogLogic.createView(menuItem, mControlHandler, 0);
        if (content != null) {
            setContentView(content);
        } else {
            LogHelper.w(TAG, "no page for " + menuItem.getName());
        }
        // A floating page: RootMenuLayout places the window over the menu.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static int getUpdataFileDepth() {
        return sUpdataFileDepth;
    }

    public static void setUpdataFileDepth(int depth) {
        sUpdataFileDepth = depth;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mSettingDialogLogic.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }
}
