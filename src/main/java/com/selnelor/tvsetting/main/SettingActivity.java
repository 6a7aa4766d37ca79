/*
 * Main settings screen: it shows the menu tree cached in MyApplication inside a
 * CustomerSettingView and treats the application's page list as a stack of opened pages. On
 * creation it binds the Ginga service and either reuses the cached tree or reparses it when it is
 * missing, empty or built for another locale. Back and menu time-out pop one page and return focus
 * to the item that opened it, finishing at the root. Keys go first to the menu-key check, then to
 * a four-key factory sequence, then to the setting view. Stopping finishes the screen, and
 * destroying it clears the page stack.
 */
package com.selnelor.tvsetting.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseActivity;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.MyAsyncTask;
import com.selnelor.tvsetting.util.XmlUtil;
import com.selnelor.tvsetting.view.CustomerSettingView;
import com.selnelor.tvui.aidl.GingaInterface;

public class SettingActivity extends BaseActivity {
    private String TAG = "SettingActivity";
    private TextView mTextView;                         // the TitleView.
    private CustomerSettingView customerSettingView;    // the SettingView.
    private DataManager mDataManager;
    private MyApplication mApplication;
    /**
     * Key codes that must arrive in a row to open the factory menu; keyCount is how many have
     * matched so far.
     */
    private int[] factoryPassword = new int[]{10, 14, 12, 8};
    private int keyCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.info("HiTvApp_Setting_", TAG, "===== onCreate =====");
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // Later code uses mApplication without checks, so the application class must be
        // MyApplication.
        if (context instanceof MyApplication) {
            mApplication = (MyApplication) context;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        mTextView = (TextView) findViewById(R.id.title_view);
        customerSettingView = (CustomerSettingView) findViewById(R.id.settingLayout);
        mDataManager = DataManager.getInstance();
        mDataManager.setContext(this);
        bindGingaService();
        initView();
    }

    /**
     * initView the datamanager and the  customerSettingView.
     */
    private void initView() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "Setting initView");
        MenuItem menuItem = mApplication.getSubMenuItem("ID_Parent");
        String language = SystemProperties.get("persist.sys.locale", "en-US");
        // Reparse when there is no cached root, when it has no children, or when the system locale
        // differs from the one it was parsed in; a locale change discards the whole cached tree so
        // that its labels are rebuilt.
        if (menuItem == null || menuItem.getChildrenItem().size() == 0
                || !language.equals(mApplication.getLangauge())) {
            // Clearing the map and storing the new locale before parsing means the next launch
            // compares against the locale now being parsed.
            mApplication.cleanAllMenuItem();
            mApplication.setLangauge(language);
            XmlUtil.startSyncParser(getApplicationContext(), "main", new MyAsyncTask.OnParseStatusListener() {
                @Override
                public void onParseFinished() {
                    // The view is built only after the parse reports completion, from the freshly
                    // stored root, and the config parse starts after that.
                    customerSettingView.initView(SettingActivity.this, mApplication.getSubMenuItem("ID_Parent"),
                            mDataManager, mTextView, mHandler);
                    getConfig();
                }
            });
        } else {
            customerSettingView.initView(this, menuItem, mDataManager, mTextView, mHandler);
        }
    }

    private void getConfig() {
        XmlUtil.startSyncParser(getApplicationContext(), "config", new MyAsyncTask.OnParseStatusListener() {
            @Override
            public void onParseFinished() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
        case 2001:
        case 2005:
            // Holding a key sends repeats; only the first press finishes the activity, but each
            // repeat is still consumed.
            if (event.getRepeatCount() == 0) {
                finishActivity();
            }
            return true;
        default:
            break;
        }
        // Any wrong key resets progress and is itself checked as a new first key. For
        // example, codes 10, 10, 14, 12, 8 reach count 1, stay at 1, then complete the sequence.
        if (keyCode == factoryPassword[keyCount]) {
            keyCount++;
        } else {
            keyCount = (keyCode == factoryPassword[0]) ? 1 : 0;
        }
        // The full sequence opens the factory menu and leaves settings; the key is consumed and
        // does not reach the setting view.
        if (keyCount == 4) {
            startFactoryMenu();
            finishActivity();
            return true;
        }
        // Keys that do not complete the sequence, including ones that only advance it, still go to
        // the setting view.
        boolean isOnKeyEvent = customerSettingView.onKeyDown(keyCode, event);
        if (isOnKeyEvent) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onResume");
        super.onResume();
        setViewVisible(true);
    }

    @Override
    protected void onPause() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onPause");
        super.onPause();
        setViewVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back pops one menu page instead of leaving at once; updateView finishes only at the
        // root.
        updateView(true);
    }

    @Override
    public void menuTimeOutFinish() {
        super.menuTimeOutFinish();
        restartTimeOut();
        // A time-out behaves like a back press once the timer has been restarted.
        updateView(true);
    }

    /**
     * it will handle the Message of the handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The setting view receives this handler in initView; code 8 finishes, 10 restarts the
            // time-out, and 2 and 3 show and hide the screen.
            switch (msg.what) {
            case 8:
                finish();
                break;
            case 10:
                restartTimeOut();
                break;
            case 2:
                setViewVisible(true);
                break;
            case 3:
                setViewVisible(false);
                break;
            default:
                break;
            }
        }
    };

    /**
     * check whether to set View visible or gone.
     *
     * @param isVisible = boolean
     *                  <p>
     *                  when isVisible is true ,query data and set view visible; When
     *                  isVisible is false, set view gone.
     */
    private void setViewVisible(boolean isVisible) {
        setVisible(isVisible);
        if (isVisible) {
            // While visible, the screen can be cancelled, its time-out runs, and the top page is
            // redrawn to reflect current data.
            canCancel = true;
            restartTimeOut();
            updateView(false);
        } else {
            canCancel = false;
        }
    }

    /**
     * update the view on the activity.
     */
    private void updateView(boolean isback) {
        // The last element of the application's page list is the page now shown.
        int size = mApplication.getCurrentShowMenuPageList().size();
        if (isback) {
            if (size > 1) {
                MenuItem parentMenuItem = null;
                MenuItem lastMenuIem = mApplication.getCurrentShowMenuPageList().get(size - 1);
                String lastPageId = lastMenuIem.getId();
                // Pop the shown page; its id is kept to find the child entry in the parent that
                // opened it.
                mApplication.getCurrentShowMenuPageList().remove(size - 1);
                int position = 0;
                int showPage = mApplication.getCurrentShowMenuPageList().size() - 1;
                if (showPage < 0) {
                    return;
                }
                parentMenuItem = mApplication.getCurrentShowMenuPageList().get(showPage);
                if (parentMenuItem == null) {
                    return;
                }
                if (parentMenuItem.getChildrenItem().size() > 0) {
                    // Hidden children are not shown, so the focus index counts only the visible
                    // ones up to the match. Example: children A (hidden), B, C with C last shown
                    // gives i = 2, hideCount 1, position 1.
                    int hideCount = 0;
                    for (int i = 0; i < parentMenuItem.getChildrenItem().size(); i++) {
                        MenuItem item = parentMenuItem.getChildrenItem().get(i);
                        if (item.getStatus() == DataUtil.ViewType.HIDE) {
                            hideCount++;
                        }
                        if (item.getId().equals(lastPageId)) {
                            position = i;
                            break;
                        }
                    }
                    position -= hideCount;
                }
                customerSettingView.returnLastView(this, parentMenuItem, position);
            } else {
                // At the root page, back leaves the activity.
                finish();
            }
        } else {
            if (size > 0) {
                MenuItem currentItem = mApplication.getCurrentShowMenuPageList().get(
                        size - 1);
                // A position of -1 is passed when only redrawing the current page rather than
                // returning from a child.
                if (currentItem != null)
                    customerSettingView.returnLastView(this, currentItem, -1);
            }
        }
    }

    /**
     * start a activity to show Factory Menu.
     */
    private void startFactoryMenu() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "start Factory Menu Show");
        Intent intent = new Intent();
        // Opens the factory menu screen in another package by explicit class name, with a command
        // extra.
        intent.setClassName("com.selnelor.tv.menu", "com.selnelor.tv.menu.app.TvMenuActivity");
        intent.putExtra("com.selnelor.tv.menu.commmand", "com.selnelor.tv.menu.commmand.factory_menu");
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onStop");
        super.onStop();
        // The activity does not survive being stopped; the next launch starts a new instance.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onDestroy");
        super.onDestroy();
        if (gingaConnection != null) {
            unbindService(gingaConnection);
        }
        // Clearing the shared page stack makes the next instance start at the root, while the
        // parsed tree stays cached in MyApplication.
        mApplication.getCurrentShowMenuPageList().clear();
    }

    private ServiceConnection gingaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            GingaInterface gingaInterface = GingaInterface.Stub.asInterface(
                    (IBinder) boundService);
            if (gingaInterface != null) {
                LogHelper.debug("HiTvApp_Setting_", TAG, "init gingaInterface");
                // The interface is published statically through MyApplication for use elsewhere;
                // onServiceDisconnected leaves it set.
                MyApplication.setGingaInterface(gingaInterface);
            } else {
                LogHelper.debug("HiTvApp_Setting_", TAG, "init gingaInterface is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private void bindGingaService() {
        Intent intent = new Intent();
        intent.setAction("com.selnelor.tvui.service.GingaService");
        intent.setPackage("com.selnelor.tvui");
        // BIND_AUTO_CREATE starts the service if needed; the result is only logged, and onDestroy
        // unbinds the connection.
        boolean flag = bindService(intent, gingaConnection, Context.BIND_AUTO_CREATE);
        LogHelper.debug("HiTvApp_Setting_", TAG, "bindGingaService flag = " + flag);
    }

    /**
     * this method can finish the action.
     */
    public void finishActivity() {
        // Avoids a second finish when several paths, such as menu keys, the factory sequence and
        // onStop, end the activity.
        if (!this.isFinishing()) {
            finish();
        }
    }
}
