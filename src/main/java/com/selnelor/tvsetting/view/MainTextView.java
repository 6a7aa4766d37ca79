/*
 * Renders one settings menu item as a row with its name and a value text, and routes clicks on
 * that row. The constructor stores the context, the item, the parent handler and the DataManager,
 * then calls refresh(). refresh() binds the views through intView(), fills the value text by item
 * id or parent id, and applies the DataManager's enable or hide state. A click tries, in order:
 * special ids that rebuild child items, activity or broadcast actions, opening existing children,
 * opening a dialog, and finally writing the item's value. mShowHandler runs the clock tick and
 * passes dialog messages on to the parent handler.
 */
package com.selnelor.tvsetting.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.data.DialogManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.data.MyStorageManager;
import com.selnelor.tvsetting.interfaces.DTVTimeInterface;
import com.selnelor.tvsetting.interfaces.SystemInfoInterface;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.tvlogic.TvSourceStateLogic;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.widget.MyToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MainTextView extends LinearLayout implements View.OnKeyListener, View.OnFocusChangeListener,
View.OnClickListener, DataRefreshListener{
    private static final String LOG_TAG = "HiTvApp_Setting_";
    private static final String TAG = "MainTextView";
    /**
     * Message code for the self-reposting clock tick; it is separate from the codes relayed to
     * mHandler.
     */
    private static final int UPDATE_TIME = 5;

    private Context mContext;
    private MenuItem mMenuItem;
    private TextView mMainTextView;
    private TextView mTextviewInfo;

    private Handler mHandler;
    private DataManager mDataManager;

    private RelativeLayout mMainTextLayout;
    /**
     * Fallback returned by the DTV config when no record path has been stored; it is used both for
     * display and for marking the selected record path.
     */
    private static final String PVR_FILE_SYSTEM_RECORD_PATH = "/storage/sdcard";
    /**
     * Second-choice selection in pvrFileSystemRecordPath when the configured path is not among the
     * listed ones.
     */
    private static final String PVR_FILE_DEFAULT_RECORD_PATH = "/storage/emulated/0";

    /**
     * Handler bound to the Looper of the thread that builds this view, and passed to DialogManager
     * so dialogs can post back here. Codes 8, 2 and 3 are forwarded unchanged to the parent
     * handler. Code 4 shows a String payload and ignores any other payload.
     */
    private Handler mShowHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String scanTime = null;
            switch (msg.what) {
            case UPDATE_TIME:
                // refresh the displayed clock once per second
                String curTimeDate = DTVTimeInterface.getInstance().getCurTimeDate();
                mTextviewInfo.setText(curTimeDate);
                // The tick reposts itself, so it keeps running until removeMessages(UPDATE_TIME)
                // runs, as onDetachedFromWindow does.
                this.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                break;
            // Unlike sendRefreshUI, these relays do not check mHandler for null.
            case 8:
                mHandler.sendEmptyMessage(8);
                break;
            case 2:
                mHandler.sendEmptyMessage(2);
                break;
            case 3:
                mHandler.sendEmptyMessage(3);
                break;
            case 4:
                Object objTime = msg.obj;
                if (objTime instanceof String) {
                    scanTime = (String) objTime;
                    mTextviewInfo.setText(scanTime);
                }
                break;
            default:
                break;
            }
        };
    };

    public MainTextView(Context context, MenuItem item, Handler handler, DataManager dataManager) {
        super(context);
        this.mContext = context;
        this.mMenuItem = item;
        this.mHandler = handler;
        this.mDataManager = dataManager;
        refresh();
    }

    /**
     * Inflates the layout only while mMainTextLayout is still null, so a later refresh() reuses
     * the existing children instead of adding a second copy. Lookups, listeners and the
     * refresh-listener registration are repeated on every call.
     */
    private void intView() {
        if (mMainTextLayout == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.main_textview_layout, this);
        }
        mMainTextView = (TextView) findViewById(R.id.main_textview);
        mMainTextView.setText(mMenuItem.getName());
        mTextviewInfo = (TextView) findViewById(R.id.main_textview_info);
        mTextviewInfo.setVisibility(View.VISIBLE);
        mMainTextLayout =(RelativeLayout)findViewById(R.id.main_text_layout);
        mMainTextLayout.setOnFocusChangeListener(this);
        mMainTextLayout.setOnKeyListener(this);
        mMainTextLayout.setOnClickListener(this);
        // Registers under this item's group type and id so that the DataManager can call refresh()
        // on this row when that item's data changes.
        mDataManager.setDataRefreshListener(mMenuItem.getGroupType(), mMenuItem.getId(), this);
        String time = null;
        switch (mMenuItem.getId()) {
            case "ID_Time_Time":
            case "ID_Time_Setup":
                // Removing before sending keeps a single tick chain even when refresh() runs
                // repeatedly.
                mShowHandler.removeMessages(UPDATE_TIME);
                mShowHandler.sendEmptyMessage(UPDATE_TIME);
                break;
            case "ID_Power_Time_Time":
            case "ID_Shutdown_Time_Time":
            case "ID_Auto_Scan_Channel_Time":
            case "ID_Auto_Scan_EPG_Time":
                // These schedule items are stored as a long value, and DataUtil converts that
                // value to the display string.
                time = DataUtil.getStringFromLong(mDataManager.getSysValue(mMenuItem.getGroupType(),
                        mMenuItem.getId()));
                mTextviewInfo.setText(time);
                break;
            default:
                break;
        }
        // Requires a non-null parent, because getParent().getId() is called without a check.
        String id = mMenuItem.getParent().getId();
        switch (id) {
            case "ID_About_System":
                setAboutSystem();
                break;
            case "ID_PVR_File_System":
                setPvrFileSystem();
                break;
           default:
                break;
        }
    }

    /**
     * Looks up the configured record path, finds the first mounted volume with exactly that path,
     * and shows its name or format depending on the item id. If no volume matches, both strings
     * stay empty and the value text is cleared.
     */
    private void setPvrFileSystem() {
        String selectPath = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig()
                .getString("au8RecordFilePath", PVR_FILE_SYSTEM_RECORD_PATH);
        String deviceFormatString = "";
        String deviceNameString = "";
        StorageManager mStorageManager = StorageManager.from(mContext);
        ArrayList<StorageInfo> mountInfoList = MyStorageManager.getMountInfoList(mStorageManager);
        for (int i=0; i<mountInfoList.size(); i++){
            if (selectPath.equals(mountInfoList.get(i).getPath())) {
                deviceFormatString = mountInfoList.get(i).getFormat();
                deviceNameString = mountInfoList.get(i).getName();
                break;
            }
        }
        String id = mMenuItem.getId();
        switch (id) {
        case "ID_PVR_File_System_Device_Name":
            mTextviewInfo.setText(deviceNameString);
            break;
        case "ID_PVR_File_System_Device_Format":
            mTextviewInfo.setText(deviceFormatString);
            break;
          default:
              break;
        }
    }

    /**
     * Maps each About System id to one system value. Any other id leaves the value text as it was.
     */
    private void setAboutSystem() {
        String id = mMenuItem.getId();
        switch (id) {
        case "ID_About_System_CPU":
            mTextviewInfo.setText(SystemInfoInterface.getCpuNumber(mContext));
            break;
        case "ID_About_System_GPU":
            mTextviewInfo.setText(SystemInfoInterface.getGpuNumber(mContext));
            break;
        case "ID_About_System_DDR":
            mTextviewInfo.setText(SystemInfoInterface.getMemorySize());
            break;
        case "ID_About_System_Flash":
            mTextviewInfo.setText(SystemInfoInterface.getSDCardMemory());
            break;
        case "ID_About_System_Android_Version":
            // Joins the localized prefix and the release string with a single space, for example
            // prefix "Android" and release "9" give "Android 9".
            String androidString = mContext.getString(R.string.str_android) + " " + Build.VERSION.RELEASE;
            mTextviewInfo.setText(androidString);
            break;
        case "ID_About_System_Software_Version":
            mTextviewInfo.setText(Build.DISPLAY);
            break;
      default:
          break;
      }
    }

    /**
     * A detach removes any pending tick, so the clock is restarted here, but only for the two time
     * ids.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String itemId = mMenuItem.getId();
        if ("ID_Time_Time".equals(itemId) || "ID_Time_Setup".equals(itemId)) {
            mShowHandler.removeMessages(UPDATE_TIME);
            mShowHandler.sendEmptyMessage(UPDATE_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain so that no further text updates are made to a row that is off
        // screen.
        mShowHandler.removeMessages(UPDATE_TIME);
        super.onDetachedFromWindow();
    }

    /**
     * Reports focus whether or not the row really holds it, so any caller of isFocused() always
     * gets true.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Highlighting only changes on enabled items, and refresh() also makes disabled rows
     * unfocusable.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mMenuItem.getEnable()){
            if (hasFocus){
                v.setBackgroundColor(mContext.getResources().getColor(R.color.selct_back_color));
            } else{
                v.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Returns false so key events are not consumed and the layout's default key handling still
     * runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A new DialogManager is created on each call; it posts its results to mShowHandler, not
     * directly to the parent handler.
     */
    private void showDialog() {
        DialogManager dialog = new DialogManager(mContext, mMenuItem, mShowHandler, mDataManager);
        dialog.show();
    }

    /**
     * Disabled items ignore clicks. The first step that returns true ends handling, so a special
     * id is rebuilt rather than reopened, and setData is reached only when every earlier check
     * declines.
     */
    @Override
    public void onClick(View v) {
        if (!mMenuItem.getEnable()) return;
        String groupType = mMenuItem.getGroupType();
        String itemID = mMenuItem.getId();
        DataUtil.ViewType itemType = mMenuItem.getType();

        if (ifNeedToSpecialDealWithClick(groupType, itemID)) {
            LogHelper.debug(LOG_TAG, TAG, "deal with special click finished");
            return;
        }
        if (ifNeedToStartAction(groupType, itemType)) {
            LogHelper.debug(LOG_TAG, TAG, "respond Action");
            return;
        }
        if (ifNeedToshowSubMenu()) {
            LogHelper.debug(LOG_TAG, TAG, "show subMenu");
            return;
        }
        if (ifNeedToShowDialog()) {
            LogHelper.debug(LOG_TAG, TAG, "show dialog");
            return;
        }

        LogHelper.debug(LOG_TAG, TAG, "menuItemGroupType:" + groupType + " menuItemID:" + itemID);
        setData(groupType, itemID, mMenuItem.getName());
    }

    /**
     * Stores the value through the DataManager; for the three signal ids it then posts code 8 to
     * the parent handler.
     */
    private void setData(String groupType, String itemID, String itemName) {
        mDataManager.setData(groupType, itemID, itemName);
        switch (itemID) {
        case "ID_Signal_Air":
        case "ID_Signal_Cable":
        case "ID_Signal_Satellite":
            mHandler.sendEmptyMessage(8);
            break;
        }
    }

    /**
     * Hands this item to the parent handler as message 1 with the item as obj; that is how a
     * rebuilt or existing child list gets shown. It does nothing without a handler.
     */
    private void sendRefreshUI() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = mMenuItem;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Rebinds the views, then derives visibility and enablement. A null state means shown and
     * enabled. The result is stored with setEnable, which onClick and onFocusChange read.
     */
    @Override
    public void refresh() {
        intView();
        boolean show = true;
        boolean enable = true;

        DataUtil.ItemStateEnum itemState = mDataManager.getItemState(mMenuItem.getGroupType(), mMenuItem.getId());
        // The item's own HIDE status overrides whatever state the DataManager reported.
        itemState = mMenuItem.getStatus() == DataUtil.ViewType.HIDE ? DataUtil.ItemStateEnum.HIDE : itemState;
        if (itemState != null) {
            switch (itemState) {
            case DISABLE:
                enable = false;
                break;
            case HIDE:
                show = false;
                break;
            default:
                break;
            }
        }
        mMenuItem.setEnable(enable);
        if (show) {
            this.setVisibility(View.VISIBLE);
            // Focusability follows enablement, so the d-pad skips disabled rows.
            mMainTextLayout.setFocusable(enable);
            this.setEnabled(enable);
            if (!enable) {
                // Entry 1 of text_colorchange colours disabled rows and entry 0 colours enabled
                // rows, so the array needs at least two entries that Color.parseColor accepts.
                mTextviewInfo.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[1]));
                mMainTextView.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[1]));
            } else {
                mTextviewInfo.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[0]));
                mMainTextView.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[0]));
            }
        } else {
            // GONE removes the row from layout entirely rather than leaving a blank gap.
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Only items whose type is DIALOG open a dialog; this is the last check before setData.
     */
    private boolean ifNeedToShowDialog() {
        if (DataUtil.ViewType.DIALOG.equals(mMenuItem.getType())) {
            showDialog();
            return true;
        }
        return false;
    }

    /**
     * Requires getChildrenItem() to be non-null. Any non-empty child list is shown as it is,
     * without being rebuilt.
     */
    private boolean ifNeedToshowSubMenu() {
        if (mMenuItem.getChildrenItem().size() > 0) {
            sendRefreshUI();
            return true;
        }
        return false;
    }

    /**
     * Each matched id returns true even when its handler only shows a toast, so these clicks never
     * reach setData.
     */
    private boolean ifNeedToSpecialDealWithClick(String groupType, String itemID) {
        switch (itemID) {
        case "ID_Input_Lock_Select":
            inputLockSetting(groupType, itemID);
            return true;
        case "ID_One_Key_Source_Setting_Source1":
        case "ID_One_Key_Source_Setting_Source2":
        case "ID_One_Key_Source_Setting_Source3":
            oneKeySourceSetting(groupType,itemID);
            return true;
        case "ID_Devcie_List":
            deviceListSetting(groupType, itemID);
            return true;
        case "ID_Update_Local":
            localUpdate(groupType, itemID);
            return true;
        case "ID_PVR_File_System_Record_Path":
            pvrFileSystemRecordPath(groupType, itemID);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the children from scratch, so repeated clicks do not duplicate entries. Each child
     * is a dialog item whose id is the item id, "_" and the name, for example
     * "ID_Update_Local_a.zip". getItems must return a non-null array here.
     */
    private void localUpdate(String groupType, String itemID) {
        String[] items = mDataManager.getItems(groupType, itemID);
        mMenuItem.getChildrenItem().clear();
        for (int i = 0; i < items.length; i++) {
            MenuItem item = new MenuItem();
            item.setId(itemID + "_" + items[i]);
            item.setName(items[i]);
            item.setGroupType("ID_Update");
            item.setParent(mMenuItem);
            item.setType("dialog");
            mMenuItem.addChildrenItem(item);
        }
        sendRefreshUI();
    }

    /**
     * Checkbox children use the raw item string as both id and name, under group ID_Lock.
     */
    private void inputLockSetting(String groupType, String itemID) {
        String[] items = mDataManager.getItems(groupType, itemID);
        mMenuItem.getChildrenItem().clear();
        for (int i = 0; i < items.length; i++) {
            MenuItem item = new MenuItem();
            item.setId(items[i]);
            item.setName(items[i]);
            item.setGroupType("ID_Lock");
            item.setParent(mMenuItem);
            item.setType("checkbox");
            mMenuItem.addChildrenItem(item);
        }
        sendRefreshUI();
    }

    /**
     * When the list is null or empty, only a toast is shown and the previous children are kept.
     * Otherwise the children are rebuilt with index-based ids, for example "ID_Devcie_List_0".
     */
    private void deviceListSetting(String groupType, String itemID) {
        String[] deviceList = mDataManager.getItems(groupType, itemID);
        if (deviceList == null || deviceList.length == 0) {
            MyToast.makeText(mContext, R.string.hdmi_cec_nodevice,1).show();
        } else {
            LogHelper.info(LOG_TAG, TAG, "CEC_list_size==" + deviceList.length);
            mMenuItem.getChildrenItem().clear();
            for (int i = 0; i < deviceList.length; i++) {
                MenuItem item = new MenuItem();
                item.setId(mMenuItem.getId() + "_" +i);
                item.setName(deviceList[i]);
                item.setGroupType("ID_Devcie_List");
                item.setParent(mMenuItem);
                item.setType("text");
                mMenuItem.addChildrenItem(item);
            }
            sendRefreshUI();
        }
    }

    /**
     * Reads the stored source index from system settings: Source1 uses key source1 with default 0,
     * and the other two use key source2 with default 1. The index selects a name from the
     * source_list resource, so it must be within that array's bounds.
     */
    private void oneKeySourceSetting(String groupType, String itemID) {
        String[] oneKeySource = mDataManager.getItems(groupType, itemID);
        int selectedIndex = 0;
        if ("ID_One_Key_Source_Setting_Source1".equals(itemID)) {
            selectedIndex = Settings.System.getInt(mContext.getContentResolver(), "setting_source_source1", 0);
        } else {
            selectedIndex = Settings.System.getInt(mContext.getContentResolver(), "setting_source_source2", 1);
        }
        String []source_list = mContext.getResources().getStringArray(R.array.source_list);
        String selectName = source_list[selectedIndex];

        LogHelper.debug(LOG_TAG, TAG, "selectName:" + selectName + " oneKeySources:" + Arrays.toString(oneKeySource));

        mMenuItem.getChildrenItem().clear();

        // Source3 gets two fixed text children and no selected position, so its stored index is
        // looked up but not used.
        if ("ID_One_Key_Source_Setting_Source3".equals(itemID)) {
            MenuItem item = new MenuItem();
            item.setId(itemID + "_MEDIA");
            item.setName("MEDIA");
            item.setGroupType("ID_One_Key_Source_Setting");
            item.setParent(mMenuItem);
            item.setType("text");
            mMenuItem.addChildrenItem(item);

            item = new MenuItem();
            item.setId(itemID + "_MEDIA");
            item.setName("ExoPlayer");
            item.setGroupType("ID_One_Key_Source_Setting");
            item.setParent(mMenuItem);
            item.setType("text");
            mMenuItem.addChildrenItem(item);
        } else {
            // The selected position becomes the last entry equal to selectName. For example, if
            // the stored index is 2 and source_list[2] equals oneKeySource[3], child 3 is
            // selected. With no match the position is left unchanged.
            for (int i = 0; i < oneKeySource.length; i++) {
                if (oneKeySource[i].equals(selectName)) {
                    mMenuItem.setChildSelectedPostion(i);
                }
                MenuItem item = new MenuItem();
                item.setId(itemID + "_" + oneKeySource[i]);
                item.setName(oneKeySource[i]);
                item.setGroupType("ID_One_Key_Source_Setting");
                item.setParent(mMenuItem);
                item.setType("text");
                mMenuItem.addChildrenItem(item);
            }
        }
        sendRefreshUI();
    }

    /**
     * Clears the children before fetching, so an empty result still leaves no children, unlike
     * deviceListSetting.
     */
    private void pvrFileSystemRecordPath(String groupType, String itemID) {
        mMenuItem.getChildrenItem().clear();
        String[] recordPath = mDataManager.getItems(groupType, itemID);
        LogHelper.info(LOG_TAG, TAG, "paths :"+recordPath.length);
        // getItems must return a non-null array, since its length is read without a check.
        if (recordPath.length == 0) {
            MyToast.makeText(mContext, R.string.pvr_no_data,1).show();
        } else {
            boolean hasPathSelected = false;
            String selectPath = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig()
                    .getString("au8RecordFilePath", PVR_FILE_SYSTEM_RECORD_PATH);
            for (int i = 0; i < recordPath.length; i++) {
                if (selectPath.equals(recordPath[i])) {
                    mMenuItem.setChildSelectedPostion(i);
                    hasPathSelected = true;
                }
                MenuItem item = new MenuItem();
                item.setId(itemID + "_" + recordPath[i]);
                item.setName(recordPath[i]);
                item.setGroupType("ID_PVR_File_System");
                item.setParent(mMenuItem);
                item.setType("text");
                mMenuItem.addChildrenItem(item);
            }
            // When the configured path is not listed, the default emulated path is selected; if
            // that is absent too, no position is set.
            if (!hasPathSelected) {
                for (int i = 0; i < recordPath.length; i++) {
                    if (PVR_FILE_DEFAULT_RECORD_PATH.equals(recordPath[i])) {
                        mMenuItem.setChildSelectedPostion(i);
                    }
                }
            }
            sendRefreshUI();
        }
    }

    /**
     * itemType must be non-null, because switching on a null enum throws. The broadcast case posts
     * code 8 through mShowHandler, which forwards it to the parent handler. It then sends the
     * item's action, and only receivers holding the named permission get it.
     */
    private boolean ifNeedToStartAction(String groupType, DataUtil.ViewType itemType) {
        switch (itemType) {
        case INTENT_ACTIVITY:
            return respondIntentActivity(groupType);
        case INTENT_BROADCAST:
            mShowHandler.sendEmptyMessage(8);
            Intent intent = new Intent();
            String action = mMenuItem.getAction();
            intent.setAction(action);
            mContext.sendBroadcast(intent, "com.selnelor.permission.COMMON_PERMISSION");
            return true;
        default:
            return false;
        }
    }

    /**
     * Prefers the DTV-specific activity while a DTV source is active and one is defined. A null
     * class name returns false, so onClick moves on to the child and dialog checks.
     */
    private boolean respondIntentActivity(String groupType) {
        boolean isDtvSource = TvSourceStateLogic.getInstance().isDTVSource();
        String className = mMenuItem.getActivity();
        if (isDtvSource && mMenuItem.getDtvActivity() != null) {
            className = mMenuItem.getDtvActivity();
        }

        if (className == null) {
            LogHelper.debug(LOG_TAG, TAG, "className == null, no need to start activity");
            return false;
        }

        String packageName = "com.selnelor.tvsetting";
        // Channel items open a class in the other package; every other group opens a class in this
        // settings package.
        if ("ID_Channel".equals(groupType)) {
            packageName = "com.selnelor.tvui";
        }
        LogHelper.debug(LOG_TAG, TAG, "packageName is " + packageName + ", className is " + className
                + ", grouptype is " + groupType);
        Intent intent = new Intent();
        // This flag allows the launch from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, className));
        mContext.startActivity(intent);
        // Posts code 8 only after startActivity has returned without throwing.
        mShowHandler.sendEmptyMessage(8);
        return true;
    }
}
