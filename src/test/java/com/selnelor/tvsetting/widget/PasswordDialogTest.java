/*
 * Tests the lock password through CheckPassWordDialog and PasswordModifyDialog on a bare
 * Robolectric activity. check() builds a new check dialog, types four digits and returns the
 * status its listener reported; a status of 0 means the entry was accepted. change() fills the
 * old, new and confirm fields and clicks the confirm button. The stored password carries over from
 * one dialog to the next within a test, which is what lets a check after a change see the new
 * password.
 */
package com.selnelor.tvsetting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.selnelor.tvsetting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock password: the check dialog refuses a wrong entry, and a password changed through the
 * modify dialog is the one the check dialog accepts from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private Activity mActivity;
    private String mDefaultPassword;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Read from resources so the tests never hard-code the starting password.
        mDefaultPassword = mActivity.getString(R.string.default_pwd);
    }

    @Test
    public void wrongPasswordIsRefusedAndAChangedPasswordIsCheckedFromThenOn() {
        // The test relies on 1234 not being the default password, so this first check must be
        // refused.
        assertNotEquals(0, check("1234"));

        // The old password is the current one and both new fields agree, so the change should go
        // through.
        PasswordModifyDialog modify = change(mDefaultPassword, "1234", "1234");

        // A successful change closes the modify dialog.
        assertFalse(modify.isShowing());
        assertEquals(0, check("1234"));
        // After the change the old default must be refused.
        assertNotEquals(0, check(mDefaultPassword));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        PasswordModifyDialog modify = change("9999", "1234", "1234");

        // A wrong old password keeps the dialog open for another try and shows the error toast.
        assertTrue(modify.isShowing());
        assertEquals(mActivity.getString(R.string.setting_old_password_error),
                ShadowToast.getTextOfLatestToast());
        // The default is still accepted, proving nothing was stored.
        assertEquals(0, check(mDefaultPassword));
    }

    /**
     * Types the digits into a new check dialog, as RootMenuLayout builds it, and returns the
     * status its listener got.
     */
    private int check(String password) {
        final List<Integer> statuses = new ArrayList<Integer>();
        // A new builder and dialog are made for each check, so no entered text or listener call
        // carries over from an earlier one.
        CheckPassWordDialog.Builder builder = new CheckPassWordDialog.Builder(mActivity, R.style.DIM_STYLE);
        CheckPassWordDialog dialog = builder.setCheckPassWordsListener(
                new CheckPassWordDialog.CheckPassWordDialogInterface() {
                    @Override
                    public void onCheck(int status, String passWord) {
                        statuses.add(status);
                    }
                }).create();
        builder.setPasswordTitle(mActivity.getString(R.string.play_password_lock_setting));
        dialog.show();
        int[] fields = {R.id.et_password_1, R.id.et_password_2, R.id.et_password_3, R.id.et_password_4};
        // Each field gets one character. A password shorter than four characters makes substring
        // throw StringIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(password.substring(i, i + 1));
        }
        // Idling runs whatever the last digit queued on the main looper. The check must then have
        // reported exactly once, not once per field.
        ShadowLooper.idleMainLooper();
        assertEquals(1, statuses.size());
        // A right entry closes the dialog; a wrong one leaves it open for another try.
        assertEquals(statuses.get(0) == 0, !dialog.isShowing());
        // A refused entry leaves the dialog showing, so it is dismissed here before the next check
        // opens another.
        dialog.dismiss();
        return statuses.get(0);
    }

    private PasswordModifyDialog change(String oldPassword, String newPassword, String confirmPassword) {
        PasswordModifyDialog modify = new PasswordModifyDialog(mActivity, R.style.DIM_STYLE);
        modify.show();
        ((EditText) modify.findViewById(R.id.oldpassword)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.newpassword)).setText(newPassword);
        ((EditText) modify.findViewById(R.id.confirmpassword)).setText(confirmPassword);
        // The click is made only after all three fields are set, so the dialog reads the complete
        // input.
        modify.findViewById(R.id.password_modify_yes).performClick();
        ShadowLooper.idleMainLooper();
        return modify;
    }
}
