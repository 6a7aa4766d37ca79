package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Asks for the 4-digit lock password, one field per digit. When the fourth digit is typed the
 * entry is compared with the saved password and the listener is told the result: status 0 means
 * correct and closes the dialog; any other status leaves it open for another try.
 *
 * The password is the one InputPwdView and PasswordModifyDialog write: the "LockPwd" entry of the
 * "LockPwd" shared preferences, R.string.default_pwd until it is first changed.
 */
public class CheckPassWordDialog extends Dialog {
    private static final String TAG = "CheckPassWordDialog";

    /** Preferences file and key of the lock password (the names InputPwdView writes). */
    static final String PREFS_LOCK_PWD = "LockPwd";
    static final String KEY_LOCK_PWD = "LockPwd";

    static final int STATUS_RIGHT = 0;
    private static final int STATUS_WRONG = 1;

    private TextView mTitleView;
    private CheckPassWordDialogInterface mListener;

    /**
     * Told the result of each complete entry.
     */
    public interface CheckPassWordDialogInterface {
        void onCheck(int status, String passWord);
    }

    /**
     * Builds the dialog. The builder keeps the dialog it created, so setPasswordTitle also works
     * after create().
     */
    public static class Builder {
        private Context mContext;
        private int mTheme;
        private CheckPassWordDialogInterface mListener;
        private String mTitle;
        private CheckPassWordDialog mDialog;

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setCheckPassWordsListener(CheckPassWordDialogInterface listener) {
            mListener = listener;
            return this;
        }

        public Builder setPasswordTitle(String title) {
            mTitle = title;
            if (mDialog != null) {
                mDialog.mTitleView.setText(title);
            }
            return this;
        }

        public CheckPassWordDialog create() {
            mDialog = new CheckPassWordDialog(mContext, mTheme);
            mDialog.mListener = mListener;
            if (mTitle != null) {
                mDialog.mTitleView.setText(mTitle);
            }
            return mDialog;
        }
    }

    private CheckPassWordDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.check_password_dialog);
        mTitleView = (TextView) findViewById(R.id.id_password_title);
        new PasswordInput(this, new CheckPassWordDialogInterface() {
            @Override
            public void onCheck(int status, String passWord) {
                if (mListener != null) {
                    mListener.onCheck(status, passWord);
                }
                if (status == STATUS_RIGHT) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns the saved lock password, or R.string.default_pwd if none was saved.
     */
    static String getSavedPassword(Context context) {
        return context.getSharedPreferences(PREFS_LOCK_PWD, Context.MODE_PRIVATE)
                .getString(KEY_LOCK_PWD, context.getString(R.string.default_pwd));
    }

    /**
     * The digit fields of check_password_dialog, which the given dialog shows. Typing a digit
     * moves on to the next field; the last one checks the entry against the saved password and
     * reports it. A wrong entry then shows the wrong tip and clears the fields for another try.
     */
    static class PasswordInput {
        private final EditText[] mPasswordEdits;
        private final TextView mWrongView;
        private final CheckPassWordDialogInterface mResult;

        PasswordInput(Dialog dialog, CheckPassWordDialogInterface result) {
            mResult = result;
            mWrongView = (TextView) dialog.findViewById(R.id.tv_password_wrong);
            mPasswordEdits = new EditText[] {
                    (EditText) dialog.findViewById(R.id.et_password_1),
                    (EditText) dialog.findViewById(R.id.et_password_2),
                    (EditText) dialog.findViewById(R.id.et_password_3),
                    (EditText) dialog.findViewById(R.id.et_password_4)
            };
            for (int i = 0; i < mPasswordEdits.length; i++) {
                final int index = i;
                mPasswordEdits[i].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 0) {
                            return;
                        }
                        mWrongView.setVisibility(View.INVISIBLE);
                        if (index < mPasswordEdits.length - 1) {
                            mPasswordEdits[index + 1].requestFocus();
                        } else {
                            checkPassword();
                        }
                    }
                });
            }
        }

        private void checkPassword() {
            StringBuilder input = new StringBuilder();
            for (EditText edit : mPasswordEdits) {
                input.append(edit.getText());
            }
            String passWord = input.toString();
            boolean right = passWord.equals(getSavedPassword(mWrongView.getContext()));
            LogHelper.d(TAG, "checkPassword right = " + right);
            mResult.onCheck(right ? STATUS_RIGHT : STATUS_WRONG, passWord);
            if (!right) {
                mWrongView.setVisibility(View.VISIBLE);
                for (EditText edit : mPasswordEdits) {
                    edit.setText("");
                }
                mPasswordEdits[0].requestFocus();
            }
        }
    }
}
