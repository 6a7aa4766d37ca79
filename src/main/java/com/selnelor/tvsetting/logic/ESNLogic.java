/*
 * Reads a device serial value from another app over broadcasts and shows it as a single info row
 * in the settings menu. initData stores the menu children, registers a receiver for the response
 * action and then sends the query broadcast. getWidgetTypeList builds the row from the first child
 * item. When a reply arrives, the receiver stores the value, rewrites that row's label and info,
 * and posts message 0 to the refresh handler. updateUi uses both the row and the handler, so
 * getWidgetTypeList and setHandler must have run before any reply is received.
 */
package com.selnelor.tvsetting.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class ESNLogic implements InterfaceLogic {
    private static final String TAG = "ESNLogic";
    /**
     * Starts empty, so the row shows no info until a non-empty reply is received.
     */
    private String ESN = "";
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Kept so the receiver updates the same row object that was returned in the widget list,
     * rather than building a new list.
     */
    private WidgetType mESN;
    private Handler mHandler = null;

    public ESNLogic() {

    }

    public ESNLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        mESN = new WidgetType();
        // Only the first child is read, so initData must run first; otherwise modeList is empty
        // and get(0) throws.
        mESN.setName(modeList.get(0).getNameToShow(mContext));
        mESN.setType(modeList.get(0).getType());
        mESN.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mESN.setEnableMode(modeList.get(0).getEnable());
        mESN.setInfo(ESN);
        mWidgetList.add(mESN);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        context.getResources();
        getNetflixESN();
    }

    private void getNetflixESN() {
        IntentFilter esnIntentFilter = new IntentFilter("com.netflix.ninja.intent.action.ESN_RESPONSE");
        BroadcastReceiver esnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String esn = intent.getStringExtra("ESNValue");

                LogHelper.d(TAG, "BroadcastReceiver ESNValue: " + esn);
                LogHelper.d(TAG, "Netflix will response ESNValue like:am broadcast  -a com.netflix.ninja.intent.action.ESN_RESPONSE");

                // A missing or empty extra returns early, so a blank reply never overwrites an
                // earlier value.
                if (esn == null || "".equals(esn)) {
                    return;
                }

                ESN = esn;
                updateUi();
                mHandler.obtainMessage();
            }
        };

        //register listen for Netflix broadcast
        mContext.registerReceiver(esnReceiver, esnIntentFilter, "com.netflix.ninja.permission.ESN", null);

        // The receiver is registered before this query is sent, so an immediate reply has
        // somewhere to land. Only broadcasters that hold the named permission can deliver to that
        // receiver.
        Intent esnQueryIntent = new Intent("com.netflix.ninja.intent.action.ESN");
        esnQueryIntent.addFlags(0x0000020);
        LogHelper.d(TAG, "send broadcast:am broadcast  -a com.netflix.ninja.intent.action.ESN -f 0x30");
        mContext.sendBroadcast(esnQueryIntent);
    }

    private void updateUi() {
        // Replaces the localized child name set in getWidgetTypeList with a fixed label.
        mESN.setName("Netflix ESN:");
        mESN.setInfo(ESN);

        Message msg = mHandler.obtainMessage(0);
        mHandler.sendMessage(msg);
    }
}
