/*
 * Opens the dialog that belongs to one settings menu item, chosen by the item's id. show offers
 * the id first to the confirm-dialog table, then to the time-picker table, and only when neither
 * claims it does the id reach show's own switch. Ids matched nowhere open nothing. The
 * constructor's Handler goes to the dialogs built here, and the DataManager feeds the time dialogs
 * and refreshes VGA items after auto adjust. Dialogs are created anew on each show call and none
 * are kept in fields.
 */
package com.selnelor.tvsetting.data;

import android.content.Context;
import android.os.Handler;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseDialog;
import com.selnelor.tvsetting.widget.CamPinDialog;
import com.selnelor.tvsetting.widget.CommonConfirmDialog;
import com.selnelor.tvsetting.widget.GingaListDialog;
import com.selnelor.tvsetting.widget.OnlineUpdateDialog;
import com.selnelor.tvsetting.widget.PinDialog;
import com.selnelor.tvsetting.widget.TimeSetDialog;
import com.selnelor.tvsetting.widget.VGAAutoAdjustDialog;

public class DialogManager {

    private static final String TAG = "DialogManager";
    private Context mContext;
    private Handler mHandler;
    private DataManager mDataManager;
    private MenuItem menuItem;

    public DialogManager(Context context, MenuItem menuItem, Handler handler, DataManager datamannger) {
        mContext = context;
        this.menuItem = menuItem;
        mHandler = handler;
        mDataManager = datamannger;
    }

    /**
     * Order matters: an id handled by the confirm or time tables returns before the switch, so the
     * same id added to the switch would never be reached.
     */
    public void show() {
        if (menuItem != null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "menu id:" + menuItem.getId());
            if (ifShouldShowConfirmDialog()) {
                return;
            }
            if (ifShouldShowTimeSetDialog()) {
                return;
            }
            switch (menuItem.getId()) {
                case "ID_Change_Password": {
                    PinDialog.CheckPassWordBuilder passModifyBuilder = new PinDialog.CheckPassWordBuilder(
                            mContext).setMenuItem(menuItem).setHandler(mHandler).setFlag(3);
                    PinDialog passwordModifyDialog = passModifyBuilder.createCheckPassDialog();
                    showDialog(passwordModifyDialog);
                    break;
                }
                case "ID_CAM_PIN": {
                    CamPinDialog camPinDialog = new CamPinDialog(mContext, R.style.DIM_STYLE);
                    showDialog(camPinDialog);
                    break;
                }
                case "ID_VGA_Settings_Auto_Adjust": {
                    VGAAutoAdjustDialog vgaAutoAdjustDialog = new VGAAutoAdjustDialog(mContext);
                    showDialog(vgaAutoAdjustDialog);
                    // The auto adjust dialog closes by itself: a dismissal is scheduled 3000 ms
                    // later on the shared handler.
                    dismissDialog(vgaAutoAdjustDialog, 3000);
                    break;
                }
                case "ID_Update_Online": {
                    OnlineUpdateDialog onlineUpdateDialog = new OnlineUpdateDialog(mContext);
                    // Shown with show() rather than through showDialog, so BaseDialog's
                    // finishing-activity check and handler notification do not run for these two.
                    onlineUpdateDialog.show();
                    break;
                }
                case "ID_Ginga_Application": {
                    GingaListDialog gingaListDialog = new GingaListDialog(mContext, R.style.Translucent_NoTitle);
                    gingaListDialog.show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Goes through BaseDialog.showDialog so the dialog is skipped when its Activity context is
     * finishing, and the handler is told when it is shown.
     */
    private void showDialog(BaseDialog dialog) {
        dialog.showDialog();
    }

    /**
     * Builds a confirm dialog on the notify_view layout, carrying the menu item and the shared
     * handler along with the given texts.
     */
    private void showConfirmDialog(String title, String content) {
        CommonConfirmDialog.CommonConfirmDialogBuilder commonConfirmDialogBuilder =
                new CommonConfirmDialog.CommonConfirmDialogBuilder(mContext).setContentView(R.layout.notify_view)
                        .setTitle(title).setContent(content).setHandler(mHandler).setMenuItem(menuItem);
        CommonConfirmDialog commonConfirmDialog = commonConfirmDialogBuilder.createDialog();
        showDialog(commonConfirmDialog);
    }

    /**
     * Returns true once it has shown a confirm dialog, which tells show to stop; unknown ids
     * return false and leave the choice to later steps.
     */
    private boolean ifShouldShowConfirmDialog() {
        if (menuItem != null) {
            String title;
            String content;
            // Matched by substring, so any id that contains "ID_Update_Local", such as
            // "ID_Update_Local_Usb", opens the local update confirm; this check runs before the
            // exact-match switch.
            if (menuItem.getId().contains("ID_Update_Local")) {
                title = mContext.getString(R.string.str_local_update);
                content = mContext.getString(R.string.system_update_textview);
                showConfirmDialog(title, content);
                return true;
            }
            switch (menuItem.getId()) {
                case "ID_Clean_All":
                    title = mContext.getString(R.string.str_clean_all);
                    content = mContext.getString(R.string.clean_all_pass);
                    break;
                // Sound restore and picture restore fall through to share one title and message.
                case "ID_Sound_Restore":
                case "ID_Picture_Restore":
                    title = mContext.getString(R.string.str_restore_defaults);
                    content = mContext.getString(R.string.str_restore_defaults_confirm);
                    break;
                case "ID_PVR_File_System_Format_Start":
                    title = mContext.getString(R.string.str_format_start);
                    content = mContext.getString(R.string.str_pvr_format_usb);
                    break;
                case "ID_PVR_File_System_Speed_Test":
                    title = mContext.getString(R.string.str_pvr_speed_test);
                    content = mContext.getString(R.string.str_pvr_speed_test);
                    break;

                case "Preferred_Install_Location":
                    title = mContext.getString(R.string.str_reboot);
                    content = mContext.getString(R.string.str_storage_reboot);
                    break;

                case "ID_Restore":
                    title = mContext.getString(R.string.restore);
                    content = mContext.getString(R.string.user_back_textview);
                    break;

                default:
                    return false;
            }
            showConfirmDialog(title, content);
            return true;
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "item id is not belong to ComfirmDialog category");
            return false;
        }
    }

    /**
     * ID_Time_Setup gets the date-and-time picker layout, while the shutdown, power-on and auto
     * scan ids share the time-only layout. Both builders get the same title, DataManager, item and
     * handler. Returns true only when a dialog was shown.
     */
    private boolean ifShouldShowTimeSetDialog() {
        if (menuItem != null) {
            switch (menuItem.getId()) {
                case "ID_Time_Setup":
                    TimeSetDialog.TimeSetBuilder timeSetBuilder =
                        new TimeSetDialog.TimeSetBuilder(mContext).setContentView(R.layout.date_time_picker_dialog)
                                                    .setTitle(mContext.getString(R.string.str_time_setup))
                                                    .setData(mDataManager)
                                                    .setMenuItem(menuItem)
                                                    .setHandler(mHandler);
                    TimeSetDialog timeSetDialog = timeSetBuilder.createDialog();
                    showDialog(timeSetDialog);
                    return true;

                case "ID_Shutdown_Time_Time":
                case "ID_Power_Time_Time":
                case "ID_Auto_Scan_Channel_Time":
                case "ID_Auto_Scan_EPG_Time":
                    TimeSetDialog.TimeSetBuilder builder =
                        new TimeSetDialog.TimeSetBuilder(mContext).setContentView(R.layout.time_picker_dialog)
                                                    .setTitle(mContext.getString(R.string.str_time_setup))
                                                    .setData(mDataManager)
                                                    .setMenuItem(menuItem)
                                                    .setHandler(mHandler);
                    TimeSetDialog dialog = builder.createDialog();
                    showDialog(dialog);
                    return true;

                default:
                    LogHelper.debug("HiTvApp_Setting_", TAG, "item id is not belong to TimeSet category");
                    return false;
            }
        }
        return false;
    }

    /**
     * Negative timeouts are clamped to 0, so -500 becomes an immediate post, and mHandler must be
     * non-null here. The runnable calls dismiss() directly, so BaseDialog.dismissDialog's message
     * 2 is not sent.
     */
    private void dismissDialog(final BaseDialog dialog, int timeout) {
        int delay = timeout < 0 ? 0 : timeout;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // Only the VGA auto adjust item triggers this step, which updates the clock,
                // horizontal, phase and vertical items through the DataManager once the dialog has
                // closed.
                if ("ID_VGA_Settings_Auto_Adjust".equals(menuItem.getId())) {
                    updateVGASettings();
                }
            }
        }, delay);
    }

    private void updateVGASettings() {
        mDataManager.updateItemById("ID_VGA_Settings_Clock");
        mDataManager.updateItemById("ID_VGA_Settings_Horizontal");
        mDataManager.updateItemById("ID_VGA_Settings_Phase");
        mDataManager.updateItemById("ID_VGA_Settings_Vertical");
    }
}
