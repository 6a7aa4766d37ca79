package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseDialog;
import com.selnelor.tvsetting.data.MenuItem;

/**
 * The lock password dialog of the quick-setting pages. Flag 1 checks the password before a
 * locked item opens: a right entry sends message 6 with the item to the handler and closes the
 * dialog. Flag 3 sets a new password with InputPwdView and closes once it is saved. Both use
 * the password that CheckPassWordDialog checks.
 */
public class PinDialog extends BaseDialog {
    private static final String TAG = "PinDialog";
    private static final int FLAG_MODIFY_PASSWORD = 3;
    /** What the handler gets, with the item as obj, once the password was right. */
    private static final int MSG_PASSWORD_RIGHT = 6;
    /** What InputPwdView sends once the new password is saved. */
    private static final int MSG_PASSWORD_SAVED = 0;

    private Handler mHandler;
    private MenuItem mMenuItem;

    public static class CheckPassWordBuilder {
        private Context mContext;
        private Handler mHandler;
        private MenuItem mMenuItem;
        private int mFlag;

        public CheckPassWordBuilder(Context context) {
            mContext = context;
        }

        public CheckPassWordBuilder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public CheckPassWordBuilder setMenuItem(MenuItem menuItem) {
            mMenuItem = menuItem;
            return this;
        }

        public CheckPassWordBuilder setFlag(int flag) {
            mFlag = flag;
            return this;
        }

        public PinDialog createCheckPassDialog() {
            return new PinDialog(mContext, mHandler, mMenuItem, mFlag);
        }
    }

    private PinDialog(Context context, Handler handler, MenuItem menuItem, int flag) {
        super(context);
        mHandler = handler;
        mMenuItem = menuItem;
        setHandler(handler);
        LogHelper.debug("HiTvApp_Setting_", TAG, "flag:" + flag);
        if (flag == FLAG_MODIFY_PASSWORD) {
            setContentView(new InputPwdView(context, flag, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_PASSWORD_SAVED) {
                        dismissDialog();
                    }
                }
            }));
        } else {
            setContentView(R.layout.check_password_dialog);
            new CheckPassWordDialog.PasswordInput(this,
                    new CheckPassWordDialog.CheckPassWordDialogInterface() {
                        @Override
                        public void onCheck(int status, String passWord) {
                            if (status == CheckPassWordDialog.STATUS_RIGHT) {
                                if (mHandler != null) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_PASSWORD_RIGHT, mMenuItem));
                                }
                                dismissDialog();
                            }
                        }
                    });
        }
    }
}
