/*
 * Shows the VGA auto-adjust layout and starts PCSettingInterface.autoAdjust() from the
 * constructor, so the adjustment runs as soon as the dialog is built, before show().
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseDialog;
import com.selnelor.tvsetting.interfaces.PCSettingInterface;

public class VGAAutoAdjustDialog extends BaseDialog{
    private static String TAG = "VGAAutoAdjustDialog";

    public VGAAutoAdjustDialog(Context context) {
        super(context);
        this.setContentView(R.layout.vga_auto_adjust_dialog);
        PCSettingInterface.autoAdjust();
    }
}
