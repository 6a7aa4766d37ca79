/*
 * Shows the Wi-Fi networks from the latest scan in a list and lets the user connect to, forget or
 * add a network through a dialog. A broadcast receiver, registered only while the view is
 * attached, calls refreshUI on scan, Wi-Fi state and connection changes. refreshUI rebuilds the
 * shared mNetworks list (one entry per name, sorted), and both the adapter and onItemClick index
 * into that same list. The dialog's buttons either enable a saved configuration, remove one, or
 * build a new WifiConfiguration in connect; each path ends by refreshing the list.
 */
package com.selnelor.tvsetting.widget;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Full-page list of the Wi-Fi networks in range (the scan results of the WifiManager), one row per
 * network name with its strongest signal, the connected network first and the others by signal.
 * REFRESH starts a new scan; the list follows the scan, Wi-Fi state and connection broadcasts.
 * Choosing a network opens the Wi-Fi dialog: a saved network can be connected or forgotten, a
 * new one is connected with its password (none for an open network); ADD connects a network
 * given by name and security.
 */
public class WifiListView extends LinearLayout implements WidgetType.Refreshable,
        View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String TAG = "WifiListView";

    /**
     * Security kinds; the first three are the rows of R.array.wifi_security.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    /**
     * Number of signal levels asked of calculateSignalLevel for the row icon; it must equal the
     * length of both icon arrays, because the level it returns (0 to 4 here) is used directly as
     * an index into them.
     */
    private static final int SIGNAL_ICONS = 5;

    private static final int[] LOCKED_ICONS = {
            R.drawable.wifi_locked_signal_1, R.drawable.wifi_locked_signal_2, R.drawable.wifi_locked_signal_3,
            R.drawable.wifi_locked_signal_4, R.drawable.wifi_locked_signal_5,
    };

    private static final int[] UNLOCKED_ICONS = {
            R.drawable.wifi_unlock_signal_1, R.drawable.wifi_unlock_signal_2, R.drawable.wifi_unlock_signal_3,
            R.drawable.wifi_unlock_signal_4, R.drawable.wifi_unlock_signal_5,
    };

    /**
     * The owning page; it supplies the widget type, receives BACK, and is told to delay on other
     * key presses.
     */
    private final CustomSettingView mCustomSettingView;
    private final Context mContext;
    private final WifiManager mWifiManager;
    private final TextView mEmptyText;
    private final ListView mListView;
    private final WifiAdapter mAdapter = new WifiAdapter();
    /**
     * The networks backing the list: at most one entry per name, with no empty names, and sorted
     * by refreshUI. The adapter's rows and onItemClick positions are indexes into this list, so it
     * must only change right before notifyDataSetChanged.
     */
    private final List<ScanResult> mNetworks = new ArrayList<ScanResult>();
    /**
     * The last dialog shown, kept so onDetachedFromWindow can dismiss it; each showDialog call
     * replaces the reference.
     */
    private AlertDialog mDialog;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.d(TAG, "onReceive " + intent.getAction());
            // Every registered action leads to a full rebuild, which also updates the connected
            // marker and the saved labels.
            refreshUI();
        }
    };

    public WifiListView(CustomSettingView customSettingView, Context context) {
        super(context);
        mCustomSettingView = customSettingView;
        mContext = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The layout is inflated into this view itself, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.setting_wifi, this);
        TextView title = (TextView) findViewById(R.id.wifi_setting_title);
        title.setText(getWidgetType().getName());
        mEmptyText = (TextView) findViewById(R.id.empty_wifi_txt);
        mListView = (ListView) findViewById(R.id.wifi_signal_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnKeyListener(this);
        View refresh = findViewById(R.id.wifi_refresh_txt);
        refresh.setOnKeyListener(this);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        View add = findViewById(R.id.wifi_add_txt);
        add.setOnKeyListener(this);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(null);
            }
        });
        // Showing the cached results first fills the list at once; the fresh scan's results arrive
        // later through the receiver, which is only registered once the view is attached.
        refreshUI();
        startScan();
        mListView.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Paired with the unregister in onDetachedFromWindow; registering again without
        // unregistering would deliver each broadcast twice.
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        mContext.unregisterReceiver(mReceiver);
        if (mDialog != null && mDialog.isShowing()) {
            // The dialog is dismissed with the view so it does not outlive the page it belongs to.
            mDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    private void startScan() {
        // With Wi-Fi off nothing is scanned; refreshUI already shows the stopped message in that
        // case.
        if (mWifiManager.isWifiEnabled()) {
            boolean started = mWifiManager.startScan();
            LogHelper.d(TAG, "startScan " + started);
            if (!started) {
                // The failure text only shows while the list is empty, and the next refreshUI
                // overwrites it.
                mEmptyText.setText(R.string.wifi_fail_to_scan);
            }
        }
    }

    /**
     * Lists the latest scan results again.
     */
    @Override
    public void refreshUI() {
        mNetworks.clear();
        if (mWifiManager.isWifiEnabled()) {
            List<ScanResult> results = mWifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    addNetwork(result);
                }
            }
            // Fetched once before sorting instead of once per comparison. It may be null, and then
            // equals is false for every name, so no entry is pulled to the top.
            final String connected = getConnectedSsid();
            Collections.sort(mNetworks, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult a, ScanResult b) {
                    boolean aConnected = a.SSID.equals(connected);
                    boolean bConnected = b.SSID.equals(connected);
                    if (aConnected != bConnected) {
                        return aConnected ? -1 : 1;
                    }
                    // Levels are in dBm and negative, so subtracting sorts strongest first: with a
                    // at -70 and b at -40, this gives 30, so a goes after b.
                    return b.level - a.level;
                }
            });
            mEmptyText.setText(R.string.wifi_empty_list);
        } else {
            mEmptyText.setText(R.string.wifi_stoped);
        }
        LogHelper.d(TAG, "refreshUI " + mNetworks.size() + " networks");
        // When Wi-Fi is off the list was cleared above, so the stopped message is always visible
        // in that case.
        mEmptyText.setVisibility(mNetworks.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps one result per network name, the one with the strongest signal; hidden networks
     * (no name) are left out.
     */
    private void addNetwork(ScanResult result) {
        if (result.SSID == null || result.SSID.isEmpty()) {
            return;
        }
        // Linear search by name: for two results named Home at -70 and -50, the entry ends up
        // holding the -50 one whatever the order they arrive in.
        for (int i = 0; i < mNetworks.size(); i++) {
            if (mNetworks.get(i).SSID.equals(result.SSID)) {
                if (result.level > mNetworks.get(i).level) {
                    mNetworks.set(i, result);
                }
                return;
            }
        }
        mNetworks.add(result);
    }

    @Override
    public WidgetType getWidgetType() {
        return mCustomSettingView.getList().get(0);
    }

    @Override
    public boolean getIsFocus() {
        return hasFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match mNetworks because the adapter reads the same list.
        showDialog(mNetworks.get(position));
    }

    /**
     * BACK goes on to the page; every other key press keeps the page open for another 20
     * seconds. The list and the buttons handle the keys themselves.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCustomSettingView.onKey(v, keyCode, event);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mCustomSettingView.delay();
        }
        // Returning false lets the list and buttons still handle every key, BACK included, after
        // the page has been told about it.
        return false;
    }

    /**
     * The Wi-Fi dialog for network, or for a network to add (null): the network's signal,
     * security and status, the name and security to add, and the password of a new secured
     * network.
     */
    private void showDialog(final ScanResult network) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_dialog, null);
        final EditText ssid = (EditText) view.findViewById(R.id.ssid);
        final Spinner securitySpinner = (Spinner) view.findViewById(R.id.security);
        final EditText password = (EditText) view.findViewById(R.id.password);
        CheckBox showPassword = (CheckBox) view.findViewById(R.id.show_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // TYPE_CLASS_TEXT has to be combined with the variation, since a variation alone
                // does not make a usable text input type.
                password.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
        });
        // In add mode there is no scan result, so there is no saved configuration, and the
        // security is taken from the spinner when the user confirms.
        final WifiConfiguration saved = network == null ? null : getSavedNetwork(network.SSID);
        final int security = network == null ? SECURITY_NONE : getSecurity(network);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setNegativeButton(R.string.wifi_cancel, null);
        if (network == null) {
            builder.setTitle(R.string.wifi_add_network);
            view.findViewById(R.id.info).setVisibility(View.GONE);
            builder.setPositiveButton(R.string.wifi_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The spinner position is passed as the security kind; this relies on the
                    // spinner rows being in the order of the SECURITY_ constants.
                    connect(ssid.getText().toString(), securitySpinner.getSelectedItemPosition(),
                            password.getText().toString());
                }
            });
        } else {
            builder.setTitle(network.SSID);
            view.findViewById(R.id.type).setVisibility(View.GONE);
            addInfoRows((LinearLayout) view.findViewById(R.id.info), network, saved, security);
            // An unsaved 802.1x network gets no connect button, since this dialog has no fields
            // for its credentials; a saved one can still be enabled.
            if (saved != null || security != SECURITY_EAP) {
                builder.setPositiveButton(R.string.wifi_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (saved != null) {
                            LogHelper.d(TAG, "connect saved " + saved.networkId);
                            // Connects with the stored configuration, so no password is needed or
                            // read.
                            mWifiManager.enableNetwork(saved.networkId, true);
                        } else {
                            connect(network.SSID, security, password.getText().toString());
                        }
                    }
                });
            }
            if (saved != null) {
                builder.setNeutralButton(R.string.wifi_forget, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.d(TAG, "forget " + saved.networkId);
                        mWifiManager.removeNetwork(saved.networkId);
                        // The list is rebuilt so the row stops showing the saved label.
                        refreshUI();
                    }
                });
            }
            // A saved network connects with what was saved; an open or 802.1x network has no
            // password to give here.
            if (saved != null || security == SECURITY_NONE || security == SECURITY_EAP) {
                view.findViewById(R.id.security_fields).setVisibility(View.GONE);
            }
        }
        builder.setView(view);
        // The dialog is stored before it is shown so a later detach can dismiss it.
        mDialog = builder.create();
        mDialog.show();
    }

    private void addInfoRows(LinearLayout info, ScanResult network, WifiConfiguration saved, int security) {
        String[] signals = mContext.getResources().getStringArray(R.array.wifi_signal);
        // Maps the signal onto as many levels as there are strings in the array, so the index
        // always falls within signals.
        int level = WifiManager.calculateSignalLevel(network.level, signals.length);
        addInfoRow(info, R.string.wifi_signal, signals[level]);
        addInfoRow(info, R.string.wifi_security, mContext.getString(getSecurityName(security)));
        String status = null;
        // The connected status takes precedence over the saved status; a network that is neither
        // connected nor saved gets no status row at all.
        if (network.SSID.equals(getConnectedSsid())) {
            status = mContext.getString(R.string.netstat_connected);
        } else if (saved != null) {
            status = halApi.getWifiConfig(saved, mContext);
            if (status.isEmpty()) {
                // Falls back to the generic saved label when the HAL gives an empty status.
                status = mContext.getString(R.string.wifi_remembered);
            }
        }
        if (status != null) {
            addInfoRow(info, R.string.wifi_status, status);
        }
    }

    private void addInfoRow(LinearLayout info, int name, String value) {
        // Passing info as the parent with attachToRoot false gives the row that parent's layout
        // params without adding it yet; addView then adds it.
        View row = LayoutInflater.from(mContext).inflate(R.layout.wifi_dialog_row, info, false);
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        info.addView(row);
    }

    /**
     * Saves the network and connects to it, leaving the other saved networks.
     */
    private void connect(String ssid, int security, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Configured SSIDs are stored in quotes, which is also how getSavedNetwork looks them up
        // later.
        config.SSID = quote(ssid);
        switch (security) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // The key is quoted as well, so it is taken as an ASCII key: for example abcde
                // becomes "abcde".
                config.wepKeys[0] = quote(password);
                config.wepTxKeyIndex = 0;
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = quote(password);
                break;
            // Reached for SECURITY_NONE; the spinner and the EAP check in showDialog keep the
            // other kinds out of this method.
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        int netId = mWifiManager.addNetwork(config);
        LogHelper.d(TAG, "connect " + ssid + " security " + security + " netId " + netId);
        // addNetwork returns -1 when it fails; nothing is enabled then, but the list is still
        // refreshed.
        if (netId != -1) {
            mWifiManager.enableNetwork(netId, true);
        }
        refreshUI();
    }

    private WifiConfiguration getSavedNetwork(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // The scan name is quoted before comparing because stored names carry quotes; for
                // example Home is compared against "Home".
                if (quote(ssid).equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * The name of the connected network without its quotes, or null.
     */
    private String getConnectedSsid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote character from being cut down to an empty name; an
        // unquoted name is returned as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static int getSecurity(ScanResult result) {
        // A null capabilities string is treated as empty, so it counts as an open network.
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // The order of the checks decides mixed flags: WEP first, then PSK or SAE, then EAP. For
        // example, [WPA2-PSK-CCMP][ESS] gives PSK, [WPA2-EAP-CCMP][ESS] gives EAP and [ESS] gives
        // NONE.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getSecurityName(int security) {
        switch (security) {
            case SECURITY_WEP:
                return R.string.wifi_security_wep;
            case SECURITY_PSK:
                return R.string.wifi_security_psk_generic;
            case SECURITY_EAP:
                return R.string.wifi_security_eap;
            default:
                // Also covers any value outside the four constants.
                return R.string.wifi_security_none;
        }
    }

    private static String quote(String s) {
        // Used both for SSIDs and for keys, which the configuration expects in quotes.
        return "\"" + s + "\"";
    }

    /**
     * Rows: the name, the security (or "saved"), "connected" on the connected network, and the
     * signal icon (locked for a secured network).
     */
    private class WifiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNetworks.size();
        }

        @Override
        public Object getItem(int position) {
            return mNetworks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every field below is set on each call, including the
            // connected marker's visibility in both directions, so a reused row never keeps the
            // previous network's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_item, parent, false);
            }
            ScanResult network = mNetworks.get(position);
            int security = getSecurity(network);
            ((TextView) convertView.findViewById(R.id.wifi_signal_ssid)).setText(network.SSID);
            TextView describe = (TextView) convertView.findViewById(R.id.wifi_signal_describe);
            // Both this lookup and the connected check below query the WifiManager once for every
            // row that is drawn.
            describe.setText(getSavedNetwork(network.SSID) != null ? R.string.wifi_remembered : getSecurityName(security));
            boolean connected = network.SSID.equals(getConnectedSsid());
            convertView.findViewById(R.id.wifi_signal_connected).setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
            ImageView state = (ImageView) convertView.findViewById(R.id.wifi_signal_state);
            int level = WifiManager.calculateSignalLevel(network.level, SIGNAL_ICONS);
            // The lock icon marks any security kind other than none.
            state.setImageResource(security == SECURITY_NONE ? UNLOCKED_ICONS[level] : LOCKED_ICONS[level]);
            return convertView;
        }
    }
}
