/*
 * Checks three entered fields in a fixed order and, if all of them pass, stores the new password
 * in the shared preferences that CheckPassWordDialog reads. modifyPassword runs on the Yes button,
 * and the No button only dismisses.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Changes the lock password that CheckPassWordDialog checks. "Yes" takes the old password, the
 * new one and the new one again; the first rule the entry breaks is shown as a toast and the
 * dialog stays open. If none is broken the new password is saved and the dialog closes.
 */
public class PasswordModifyDialog extends Dialog {
    private static final String TAG = "PasswordModifyDialog";
    /**
     * The old and the new password each need exactly this many characters, so a 3- or 5-character
     * entry gets the length message.
     */
    private static final int PASSWORD_LENGTH = 4;

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    public PasswordModifyDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.setting_password_modify);
        mOldPassword = (EditText) findViewById(R.id.oldpassword);
        mNewPassword = (EditText) findViewById(R.id.newpassword);
        mConfirmPassword = (EditText) findViewById(R.id.confirmpassword);
        findViewById(R.id.password_modify_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        findViewById(R.id.password_modify_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void modifyPassword() {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();
        // 0 stands for no error; any other value is the string resource of the first failed check,
        // passed directly to the toast.
        int error = 0;
        if (oldPassword.isEmpty()) {
            error = R.string.setting_old_password_null;
        } else if (oldPassword.length() != PASSWORD_LENGTH) {
            error = R.string.setting_old_password_length_error;
        } else if (!oldPassword.equals(CheckPassWordDialog.getSavedPassword(getContext()))) {
            error = R.string.setting_old_password_error;
        } else if (newPassword.isEmpty()) {
            error = R.string.setting_new_password_null;
        } else if (newPassword.length() != PASSWORD_LENGTH) {
            error = R.string.setting_new_password_length_error;
        } else if (!newPassword.equals(confirmPassword)) {
            error = R.string.setting_new_password_confirm_error;
        } else if (newPassword.equals(oldPassword)) {
            error = R.string.setting_new_password_same_with_old;
        }
        LogHelper.d(TAG, "modifyPassword error = " + error);
        if (error != 0) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The preferences name and key are CheckPassWordDialog's, so its getSavedPassword reads
        // this value. commit writes before returning, so the next check sees the new password.
        getContext().getSharedPreferences(CheckPassWordDialog.PREFS_LOCK_PWD, Context.MODE_PRIVATE)
                .edit().putString(CheckPassWordDialog.KEY_LOCK_PWD, newPassword).commit();
        Toast.makeText(getContext(), R.string.setting_new_password_change_ok, Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
