/*
 * A two-step dialog for one storage device. setInfo fills the option list for the device; a remove
 * or format click swaps the list for a confirmation panel; confirming calls unmount or format with
 * the device's path on whichever storage logics were set, then closes the dialog. setInfo must run
 * before an option is confirmed, because doOption reads the path from mInfo. Cancel closes the
 * dialog without touching the device.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.StorageBaseLogic;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Options of one storage device: remove (unmount) and format, each shown only if the device
 * allows it. The option chosen is confirmed first, then handed to the storage logic with the
 * device's path. Both the activity's logic (logic.StorageBaseLogic) and version A's
 * (tvlogic.StorageBaseLogic) can be set.
 */
public class StorageOptionDialog extends Dialog {
    private static final String TAG = "StorageOptionDialog";

    /**
     * Either logic, or both, may be set through the two setLogic overloads. doOption calls each
     * one that is not null, so with neither set a confirmation does nothing to the device.
     */
    private StorageBaseLogic mLogic;
    private com.selnelor.tvsetting.tvlogic.StorageBaseLogic mTvLogic;
    private StorageInfo mInfo;
    /** True while the confirmation asks for a format, false for a remove. */
    private boolean mFormat;

    private View mOptionLayout;
    private View mRemoveLayout;
    private View mFormatLayout;
    private View mConfirmLayout;
    private TextView mTitle;
    private TextView mConfirmTitle;
    private TextView mConfirmContent;

    public StorageOptionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_storage_option);
        mOptionLayout = findViewById(R.id.storage_dialog_option_ll);
        mRemoveLayout = findViewById(R.id.storage_dialog_remove_ll);
        mFormatLayout = findViewById(R.id.storage_dialog_format_ll);
        mConfirmLayout = findViewById(R.id.storage_dialog_confirm_ll);
        mTitle = (TextView) findViewById(R.id.storage_dialog_title);
        mConfirmTitle = (TextView) findViewById(R.id.storage_dialog_confirm_title);
        mConfirmContent = (TextView) findViewById(R.id.storage_dialog_confirm_content);

        // Remove and format share one confirmation panel; showConfirm records which was chosen in
        // mFormat, and doOption reads it.
        mRemoveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm(false);
            }
        });
        mFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm(true);
            }
        });
        findViewById(R.id.storage_dialog_confirm_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The action runs and the dialog closes in the same click; there is no further step.
        findViewById(R.id.storage_dialog_confirm_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOption();
                dismiss();
            }
        });
    }

    public void setLogic(StorageBaseLogic logic) {
        mLogic = logic;
    }

    public void setLogic(com.selnelor.tvsetting.tvlogic.StorageBaseLogic logic) {
        mTvLogic = logic;
    }

    /**
     * Sets the device the options apply to and starts again at the option list.
     */
    public void setInfo(StorageInfo info) {
        mInfo = info;
        mTitle.setText(info.getName());
        mRemoveLayout.setVisibility(info.isRemoveable() ? View.VISIBLE : View.GONE);
        mFormatLayout.setVisibility(info.isFormatable() ? View.VISIBLE : View.GONE);
        // Hides any confirmation left from an earlier device, so a reused dialog opens on its
        // option list.
        mConfirmLayout.setVisibility(View.GONE);
        mOptionLayout.setVisibility(View.VISIBLE);
        // Focus starts on remove when the device allows it, otherwise on format.
        if (info.isRemoveable()) {
            mRemoveLayout.requestFocus();
        } else {
            mFormatLayout.requestFocus();
        }
    }

    private void showConfirm(boolean format) {
        mFormat = format;
        mConfirmTitle.setText(format ? R.string.str_storage_format : R.string.str_storage_remove);
        mConfirmContent.setText(format ? R.string.str_storage_dialog_format_content
                : R.string.str_storage_dialog_remove_content);
        mOptionLayout.setVisibility(View.GONE);
        mConfirmLayout.setVisibility(View.VISIBLE);
        // Focus starts on cancel, so pressing OK straight away closes the dialog instead of
        // removing or formatting the device.
        findViewById(R.id.storage_dialog_confirm_cancle).requestFocus();
    }

    private void doOption() {
        String path = mInfo.getPath();
        LogHelper.d(TAG, (mFormat ? "format " : "unmount ") + path);
        // When both logics are set, the activity's logic runs before version A's, each with the
        // same path and action.
        if (mLogic != null) {
            if (mFormat) {
                mLogic.format(path);
            } else {
                mLogic.unmount(path);
            }
        }
        if (mTvLogic != null) {
            if (mFormat) {
                mTvLogic.format(path);
            } else {
                mTvLogic.unmount(path);
            }
        }
    }
}
