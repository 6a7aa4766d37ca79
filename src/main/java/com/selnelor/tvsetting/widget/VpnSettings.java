/*
 * Keeps a preference list in step with the VPN profiles stored in the KeyStore and with the live
 * state of the legacy VPN. refreshProfiles rebuilds mProfiles and the preferences together, with
 * each preference keyed by its profile key, so a click or a summary update finds its profile by
 * the preference key. A handler loop, started in onResume and stopped in onPause, reads the state
 * into mInfo every second and rewrites each summary from it. ProfileDialog edits a profile object
 * in place and then saves, deletes or connects it. Saving from the editor, or deleting, ends with
 * a refresh.
 */
package com.selnelor.tvsetting.widget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.net.IConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.security.Credentials;
import android.security.KeyStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.internal.net.LegacyVpnInfo;
import com.android.internal.net.VpnConfig;
import com.android.internal.net.VpnProfile;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.util.LogHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The VPN screen of VpnSettingActivity: one entry per VPN profile saved in the KeyStore (under
 * Credentials.VPN + the profile's key), showing its type, or the state of the legacy VPN while
 * that profile is the one connecting or connected. Choosing a profile asks for the account and
 * connects it (or, while it is connected, opens the system's VPN dialog); the profile dialog also
 * edits and deletes it. The options menu adds a profile and picks the always-on VPN. While the
 * screen is shown the legacy VPN state is read once a second.
 */
public class VpnSettings extends PreferenceFragment implements Handler.Callback {
    private static final String TAG = "VpnSettings";

    /**
     * The only message the updater posts. handleMessage does not check what, so any message sent
     * to mUpdater triggers a state read.
     */
    private static final int MSG_UPDATE = 0;

    /**
     * How often the legacy VPN state is read while the screen is shown.
     */
    private static final long UPDATE_INTERVAL = 1000L;

    /**
     * Holds both the profiles (under Credentials.VPN + key) and the always-on choice (under
     * Credentials.LOCKDOWN_VPN).
     */
    private final KeyStore mKeyStore = KeyStore.getInstance();

    /**
     * The saved profiles by key, in the order of the list.
     */
    private final Map<String, VpnProfile> mProfiles = new LinkedHashMap<String, VpnProfile>();

    /**
     * Connectivity service binder, used to read the legacy VPN state, start and end the VPN, and
     * apply the always-on choice.
     */
    private IConnectivityManager mService;
    /**
     * Runs on the main looper with this fragment as its callback, so handleMessage runs on the UI
     * thread, where it may change the preferences.
     */
    private Handler mUpdater;
    /**
     * Last legacy VPN state read, or null before the first read. isActive and getSummary compare
     * against it, so a summary can lag the service by up to one interval.
     */
    private LegacyVpnInfo mInfo;
    /**
     * The dialog shown last, profile or always-on, kept so onPause can close it.
     */
    private AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.vpn_settings2);
        // Looked up here so the service exists before onResume starts the loop that passes it to
        // halApi.
        mService = IConnectivityManager.Stub.asInterface(
                ServiceManager.getService(Context.CONNECTIVITY_SERVICE));
        mUpdater = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vpn_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so profiles changed while the screen was away
        // appear. mInfo still holds the last read, so the summaries start from it until the first
        // update one interval later.
        refreshProfiles();
        // Starts the loop; each handleMessage posts the next read.
        mUpdater.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        // Removing the pending message stops the loop, so no state is read while the screen is
        // paused.
        mUpdater.removeMessages(MSG_UPDATE);
        // Only the dialog shown last is tracked; it is closed here if still open.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vpn, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.vpn_create:
                // The key only names the profile's entry in the KeyStore.
                showProfileDialog(new VpnProfile(UUID.randomUUID().toString()), true);
                return true;
            case R.id.vpn_lockdown:
                showLockdownDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // Preferences built by refreshProfiles carry a profile key; any other preference goes to
        // the default handling.
        VpnProfile profile = mProfiles.get(preference.getKey());
        if (profile == null) {
            return super.onPreferenceTreeClick(screen, preference);
        }
        // isActive checks mInfo for null first, so mInfo.state is read only once a state exists. A
        // connected profile whose state carries an intent opens that intent. Anything else,
        // including a profile that is still connecting, opens the connect dialog.
        if (isActive(profile.key) && mInfo.state == LegacyVpnInfo.STATE_CONNECTED && mInfo.intent != null) {
            try {
                mInfo.intent.send();
            } catch (PendingIntent.CanceledException e) {
                LogHelper.e(TAG, "VPN dialog gone", e);
            }
        } else {
            showProfileDialog(profile, false);
        }
        return true;
    }

    /**
     * Reads the legacy VPN state and shows it on its profile, then reads it again a second later.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // May be null; isActive, and so getSummary, then treat no profile as active.
        mInfo = halApi.getLegacyVpnInfo(mService);
        PreferenceScreen screen = getPreferenceScreen();
        // Only the summaries change here; the preferences and mProfiles stay as refreshProfiles
        // built them.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            preference.setSummary(getSummary(mProfiles.get(preference.getKey())));
        }
        // Posting again at the end keeps one read per interval until onPause removes the message.
        mUpdater.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL);
        return true;
    }

    /**
     * Lists the saved profiles again, by name.
     */
    private void refreshProfiles() {
        List<VpnProfile> profiles = new ArrayList<VpnProfile>();
        // Each key listed under the VPN prefix is read back and decoded. An entry that does not
        // decode is logged and left off the list, but it stays in the KeyStore.
        for (String key : halApi.getKeyList(mKeyStore, Credentials.VPN)) {
            VpnProfile profile = VpnProfile.decode(key, mKeyStore.get(Credentials.VPN + key));
            if (profile != null) {
                profiles.add(profile);
            } else {
                LogHelper.w(TAG, "unreadable profile " + key);
            }
        }
        // Sorts by name, ignoring case; for example "alpha", "Beta", "gamma". The LinkedHashMap
        // and the preferences are filled in this order.
        Collections.sort(profiles, new Comparator<VpnProfile>() {
            @Override
            public int compare(VpnProfile a, VpnProfile b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        // mProfiles and the screen are cleared together and refilled from the same list, so every
        // preference key has its profile in mProfiles.
        mProfiles.clear();
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        for (VpnProfile profile : profiles) {
            mProfiles.put(profile.key, profile);
            // Each preference takes the profile key as its own key; onPreferenceTreeClick and
            // handleMessage look the profile up by it.
            Preference preference = new Preference(getActivity());
            preference.setLayoutResource(R.layout.vpn_view);
            preference.setKey(profile.key);
            preference.setTitle(profile.name);
            preference.setSummary(getSummary(profile));
            screen.addPreference(preference);
        }
        LogHelper.d(TAG, "profiles " + mProfiles.keySet());
    }

    /**
     * The state of the legacy VPN while it is this profile's, else the profile's type.
     */
    private String getSummary(VpnProfile profile) {
        // A disconnected state counts as inactive, so the profile shows its type again. The state
        // and type values index the string arrays vpn_states and vpn_types directly.
        if (isActive(profile.key) && mInfo.state != LegacyVpnInfo.STATE_DISCONNECTED) {
            return getResources().getStringArray(R.array.vpn_states)[mInfo.state];
        }
        return getResources().getStringArray(R.array.vpn_types)[profile.type];
    }

    /**
     * Whether the last state read belongs to the profile of key.
     */
    private boolean isActive(String key) {
        // Calling key.equals rather than mInfo.key.equals means a state whose key is null simply
        // matches no profile.
        return mInfo != null && key.equals(mInfo.key);
    }

    private void saveProfile(VpnProfile profile) {
        // Writes the profile's entry under its key: saving an edited profile replaces the entry,
        // and a new key adds one.
        mKeyStore.put(Credentials.VPN + profile.key, profile.encode(), KeyStore.UID_SELF, KeyStore.FLAG_NONE);
    }

    /**
     * Ends the legacy VPN, whichever profile it runs.
     */
    private void disconnect() {
        // The returned flag is only logged. Callers go on either way, and the next state read
        // shows the outcome.
        boolean done = halApi.prepareVpn(mService, VpnConfig.LEGACY_VPN, VpnConfig.LEGACY_VPN);
        LogHelper.d(TAG, "disconnect " + done);
    }

    private void connect(VpnProfile profile) {
        try {
            // The profile is passed as the dialog filled it, including the login just read.
            mService.startLegacyVpn(profile);
        } catch (IllegalStateException e) {
            // The service refuses to start without a network.
            LogHelper.w(TAG, "connect " + profile.key + ": " + e.getMessage());
            // Tells the user that no network is available.
            Toast.makeText(getActivity(), R.string.vpn_no_network, Toast.LENGTH_LONG).show();
        } catch (RemoteException e) {
            LogHelper.e(TAG, "connect " + profile.key + " failed", e);
        }
    }

    private void showProfileDialog(VpnProfile profile, boolean editing) {
        // The dialog works on the given profile object itself; a button writes the fields into it
        // only when clicked.
        mDialog = new ProfileDialog(profile, editing).show();
    }

    /**
     * Always-on VPN: "None" or one of the profiles; a profile must name its server and DNS
     * servers by address.
     */
    private void showLockdownDialog() {
        // A snapshot of the profiles in list order. List position p > 0 maps to profiles.get(p -
        // 1), and position 0 is the None entry.
        final List<VpnProfile> profiles = new ArrayList<VpnProfile>(mProfiles.values());
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.vpn_lockdown_none));
        int checked = 0;
        // The always-on choice is stored as the profile key in UTF-8 bytes. Without an entry, None
        // stays checked.
        byte[] lockdown = mKeyStore.get(Credentials.LOCKDOWN_VPN);
        String lockdownKey = lockdown == null ? null : new String(lockdown, StandardCharsets.UTF_8);
        for (VpnProfile profile : profiles) {
            titles.add(profile.name);
            // checked becomes the position of the title just added. For example, with profiles A
            // and B and B stored, the titles are None, A, B and checked is 2. A stored key that
            // matches no profile leaves None checked.
            if (profile.key.equals(lockdownKey)) {
                checked = titles.size() - 1;
            }
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.vpn_lockdown_editor, null);
        final ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, titles));
        list.setItemChecked(checked, true);
        mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.vpn_menu_lockdown)
                .setView(view)
                .setPositiveButton(R.string.vpn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 is None. A position below 0, meaning nothing is checked, also
                        // clears the choice.
                        int position = list.getCheckedItemPosition();
                        if (position <= 0) {
                            mKeyStore.delete(Credentials.LOCKDOWN_VPN);
                        } else {
                            VpnProfile profile = profiles.get(position - 1);
                            // A profile that fails this check leaves the stored choice and the
                            // service untouched. The dialog still closes, with only the toast
                            // shown.
                            if (!profile.isValidLockdownProfile()) {
                                Toast.makeText(getActivity(), R.string.vpn_lockdown_config_error,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            mKeyStore.put(Credentials.LOCKDOWN_VPN, profile.key.getBytes(StandardCharsets.UTF_8),
                                    KeyStore.UID_SELF, KeyStore.FLAG_NONE);
                        }
                        LogHelper.d(TAG, "lockdown " + position);
                        try {
                            // Reached only after the choice was cleared or stored, so the service
                            // reloads whichever choice now stands.
                            mService.updateLockdownVpn();
                        } catch (RemoteException e) {
                            LogHelper.e(TAG, "updateLockdownVpn failed", e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The profile dialog (layout vpn_dialog). Editing shows the profile's fields and the account,
     * saves (and ends the profile's session) or deletes the profile; otherwise it shows the
     * account, connects, or goes on to editing. Save is enabled while the fields make a profile
     * of the chosen type, Connect while the account is given.
     */
    private class ProfileDialog implements TextWatcher, AdapterView.OnItemSelectedListener,
            CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {
        private final VpnProfile mProfile;
        private final boolean mEditing;
        /**
         * Profile type values by spinner position. getType maps a position to a type through this
         * array, and the constructor maps a type back to a position.
         */
        private final int[] mTypeValues;
        private final View mView;
        private final EditText mName;
        private final Spinner mType;
        private final EditText mServer;
        private final CheckBox mMppe;
        private final EditText mL2tpSecret;
        private final EditText mIpsecIdentifier;
        private final EditText mIpsecSecret;
        private final Spinner mIpsecUserCert;
        private final Spinner mIpsecCaCert;
        private final Spinner mIpsecServerCert;
        private final CheckBox mShowOptions;
        private final EditText mSearchDomains;
        private final EditText mDnsServers;
        private final EditText mRoutes;
        private final EditText mUsername;
        private final EditText mPassword;
        private final CheckBox mSaveLogin;
        /**
         * Set in show(). updateButton dereferences it, so no field listener may fire before show()
         * runs.
         */
        private AlertDialog mAlert;

        ProfileDialog(VpnProfile profile, boolean editing) {
            mProfile = profile;
            mEditing = editing;
            mTypeValues = getResources().getIntArray(R.array.vpn_types_value);
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.vpn_dialog, null);
            mName = (EditText) mView.findViewById(R.id.name);
            mType = (Spinner) mView.findViewById(R.id.vpn_type);
            mServer = (EditText) mView.findViewById(R.id.server);
            mMppe = (CheckBox) mView.findViewById(R.id.mppe);
            mL2tpSecret = (EditText) mView.findViewById(R.id.l2tp_secret);
            mIpsecIdentifier = (EditText) mView.findViewById(R.id.ipsec_identifier);
            mIpsecSecret = (EditText) mView.findViewById(R.id.ipsec_secret);
            mIpsecUserCert = (Spinner) mView.findViewById(R.id.ipsec_user_cert);
            mIpsecCaCert = (Spinner) mView.findViewById(R.id.ipsec_ca_cert);
            mIpsecServerCert = (Spinner) mView.findViewById(R.id.ipsec_server_cert);
            mShowOptions = (CheckBox) mView.findViewById(R.id.show_options);
            mSearchDomains = (EditText) mView.findViewById(R.id.search_domains);
            mDnsServers = (EditText) mView.findViewById(R.id.dns_servers);
            mRoutes = (EditText) mView.findViewById(R.id.routes);
            mUsername = (EditText) mView.findViewById(R.id.username);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mSaveLogin = (CheckBox) mView.findViewById(R.id.save_login);

            mName.setText(profile.name);
            // Selects the spinner position whose value is the profile's type; if no value matches,
            // the spinner keeps its initial position.
            for (int i = 0; i < mTypeValues.length; i++) {
                if (mTypeValues[i] == profile.type) {
                    mType.setSelection(i);
                }
            }
            mServer.setText(profile.server);
            mMppe.setChecked(profile.mppe);
            mL2tpSecret.setText(profile.l2tpSecret);
            mIpsecIdentifier.setText(profile.ipsecIdentifier);
            mIpsecSecret.setText(profile.ipsecSecret);
            loadCertificates(mIpsecUserCert, Credentials.USER_PRIVATE_KEY, R.string.vpn_not_used,
                    profile.ipsecUserCert);
            loadCertificates(mIpsecCaCert, Credentials.CA_CERTIFICATE, R.string.vpn_no_ca_cert,
                    profile.ipsecCaCert);
            loadCertificates(mIpsecServerCert, Credentials.USER_CERTIFICATE, R.string.vpn_no_server_cert,
                    profile.ipsecServerCert);
            mSearchDomains.setText(profile.searchDomains);
            mDnsServers.setText(profile.dnsServers);
            mRoutes.setText(profile.routes);
            // The optional section starts open when any of search domains, DNS servers or routes
            // holds text.
            mShowOptions.setChecked(!mSearchDomains.getText().toString().isEmpty()
                    || !mDnsServers.getText().toString().isEmpty() || !mRoutes.getText().toString().isEmpty());
            mUsername.setText(profile.username);
            mPassword.setText(profile.password);
            mSaveLogin.setChecked(profile.saveLogin);

            // Hidden for the connect dialog, so that dialog shows only the views outside the
            // editor section.
            mView.findViewById(R.id.editor).setVisibility(editing ? View.VISIBLE : View.GONE);
            // Visibility is set by direct calls here because the listeners are attached only
            // below; calling onCheckedChanged directly does the same for the options section.
            changeType(profile.type);
            onCheckedChanged(mShowOptions, mShowOptions.isChecked());

            // Listeners are attached last, because setting the texts above would otherwise call
            // updateButton while mAlert is still null.
            mType.setOnItemSelectedListener(this);
            mIpsecUserCert.setOnItemSelectedListener(this);
            mShowOptions.setOnCheckedChangeListener(this);
            // Watches the text fields that validate reads; the L2TP secret and the IPsec
            // identifier are not watched, and validate does not check them.
            for (EditText text : Arrays.asList(mName, mServer, mIpsecSecret, mDnsServers, mRoutes,
                    mUsername, mPassword)) {
                text.addTextChangedListener(this);
            }
        }

        AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(mView)
                    .setNegativeButton(android.R.string.cancel, null);
            if (mEditing) {
                // A profile counts as existing only if refreshProfiles listed its key. A new
                // profile gets the create title and no delete button.
                boolean exists = mProfiles.containsKey(mProfile.key);
                builder.setTitle(exists ? R.string.vpn_edit : R.string.vpn_create)
                        .setPositiveButton(R.string.vpn_save, this);
                if (exists) {
                    builder.setNeutralButton(R.string.vpn_menu_delete, this);
                }
            } else {
                builder.setTitle(getString(R.string.vpn_connect_to, mProfile.name))
                        .setPositiveButton(R.string.vpn_connect, this)
                        .setNeutralButton(R.string.vpn_menu_edit, this);
            }
            // The positive button exists only once the dialog is shown, so its enabled state is
            // set here and then again on every watched change.
            mAlert = builder.show();
            updateButton();
            return mAlert;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Branches on button and mode: Save in the editor, Connect outside it, Delete in the
            // editor, Edit outside it. Cancel has no listener here.
            if (which == DialogInterface.BUTTON_POSITIVE && mEditing) {
                readProfile();
                if (isActive(mProfile.key)) {
                    // The session runs on the old settings.
                    disconnect();
                }
                // The key does not change, so this overwrites the stored entry, or adds one for a
                // new profile. The refresh then shows the new name and order.
                saveProfile(mProfile);
                refreshProfiles();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                // Only the login is read from the dialog; the rest of the profile is used as
                // stored.
                readLogin();
                // The profile, with its new login and saveLogin flag, is stored before the connect
                // attempt.
                saveProfile(mProfile);
                connect(mProfile);
            } else if (which == DialogInterface.BUTTON_NEUTRAL && mEditing) {
                // Ends the session first if this profile is the active one, then removes its
                // entry.
                if (isActive(mProfile.key)) {
                    disconnect();
                }
                mKeyStore.delete(Credentials.VPN + mProfile.key);
                refreshProfiles();
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                // Reopens the same profile object in the editor; this dialog closes as its button
                // is clicked.
                showProfileDialog(mProfile, true);
            }
        }

        private void readLogin() {
            mProfile.username = mUsername.getText().toString();
            mProfile.password = mPassword.getText().toString();
            mProfile.saveLogin = mSaveLogin.isChecked();
        }

        /**
         * Copies the fields into the profile; fields that the type does not use are left as they
         * were.
         */
        private void readProfile() {
            mProfile.name = mName.getText().toString();
            mProfile.type = getType();
            mProfile.server = mServer.getText().toString().trim();
            mProfile.searchDomains = mSearchDomains.getText().toString().trim();
            mProfile.dnsServers = mDnsServers.getText().toString().trim();
            mProfile.routes = mRoutes.getText().toString().trim();
            readLogin();
            // Only the fields of the chosen type are copied, so after a type change the other
            // type's values stay in the profile.
            switch (mProfile.type) {
                case VpnProfile.TYPE_PPTP:
                    mProfile.mppe = mMppe.isChecked();
                    break;
                case VpnProfile.TYPE_L2TP_IPSEC_PSK:
                    mProfile.l2tpSecret = mL2tpSecret.getText().toString();
                    readPsk();
                    break;
                case VpnProfile.TYPE_L2TP_IPSEC_RSA:
                    mProfile.l2tpSecret = mL2tpSecret.getText().toString();
                    mProfile.ipsecUserCert = getCertificate(mIpsecUserCert);
                    readPeer();
                    break;
                case VpnProfile.TYPE_IPSEC_XAUTH_PSK:
                    readPsk();
                    break;
                case VpnProfile.TYPE_IPSEC_XAUTH_RSA:
                    mProfile.ipsecUserCert = getCertificate(mIpsecUserCert);
                    readPeer();
                    break;
                case VpnProfile.TYPE_IPSEC_HYBRID_RSA:
                    readPeer();
                    break;
                default:
                    break;
            }
        }

        private void readPsk() {
            mProfile.ipsecIdentifier = mIpsecIdentifier.getText().toString();
            mProfile.ipsecSecret = mIpsecSecret.getText().toString();
        }

        private void readPeer() {
            mProfile.ipsecCaCert = getCertificate(mIpsecCaCert);
            mProfile.ipsecServerCert = getCertificate(mIpsecServerCert);
        }

        private int getType() {
            // Requires the spinner to have no more entries than mTypeValues.
            return mTypeValues[mType.getSelectedItemPosition()];
        }

        /**
         * The certificate chosen, or "" for the first entry (none).
         */
        private String getCertificate(Spinner spinner) {
            // Position 0 is the none entry that loadCertificates puts first, so it maps to an
            // empty string, not to its label.
            return spinner.getSelectedItemPosition() == 0 ? "" : (String) spinner.getSelectedItem();
        }

        /**
         * The entry none first, then the names of the KeyStore's keys with the prefix; the
         * profile's own is chosen.
         */
        private void loadCertificates(Spinner spinner, String prefix, int none, String selected) {
            List<String> names = new ArrayList<String>();
            names.add(getString(none));
            names.addAll(Arrays.asList(halApi.getKeyList(mKeyStore, prefix)));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Only a match past the none entry is selected. For example, with keys a and b and
            // selected "b", the names are none, a, b and index 2 is chosen. A name that is unknown
            // or empty leaves none selected.
            int index = names.indexOf(selected);
            if (index > 0) {
                spinner.setSelection(index);
            }
        }

        /**
         * Shows the fields of the type.
         */
        private void changeType(int type) {
            // Field groups per type: L2TP/IPsec PSK shows L2TP and PSK; L2TP/IPsec RSA shows L2TP,
            // user and peer; IPsec Xauth PSK shows PSK; IPsec Xauth RSA shows user and peer; IPsec
            // hybrid RSA shows only peer; PPTP shows only MPPE. These match what readProfile
            // copies.
            boolean l2tp = type == VpnProfile.TYPE_L2TP_IPSEC_PSK || type == VpnProfile.TYPE_L2TP_IPSEC_RSA;
            boolean psk = type == VpnProfile.TYPE_L2TP_IPSEC_PSK || type == VpnProfile.TYPE_IPSEC_XAUTH_PSK;
            boolean user = type == VpnProfile.TYPE_L2TP_IPSEC_RSA || type == VpnProfile.TYPE_IPSEC_XAUTH_RSA;
            boolean peer = user || type == VpnProfile.TYPE_IPSEC_HYBRID_RSA;
            mMppe.setVisibility(type == VpnProfile.TYPE_PPTP ? View.VISIBLE : View.GONE);
            mView.findViewById(R.id.l2tp).setVisibility(l2tp ? View.VISIBLE : View.GONE);
            mView.findViewById(R.id.ipsec_psk).setVisibility(psk ? View.VISIBLE : View.GONE);
            mView.findViewById(R.id.ipsec_user).setVisibility(user ? View.VISIBLE : View.GONE);
            mView.findViewById(R.id.ipsec_peer).setVisibility(peer ? View.VISIBLE : View.GONE);
        }

        private boolean validate() {
            // The connect dialog needs only a username and a password, both non-empty.
            if (!mEditing) {
                return mUsername.getText().length() != 0 && mPassword.getText().length() != 0;
            }
            // The name must be non-empty and the server non-blank. DNS servers must be plain
            // addresses and routes must be addresses with prefix lengths; either list may be
            // empty.
            if (mName.getText().length() == 0 || mServer.getText().toString().trim().isEmpty()
                    || !validateAddresses(mDnsServers.getText().toString(), false)
                    || !validateAddresses(mRoutes.getText().toString(), true)) {
                return false;
            }
            // PSK types also need a secret, and the RSA types other than hybrid need a user
            // certificate; any other type needs nothing more.
            switch (getType()) {
                case VpnProfile.TYPE_L2TP_IPSEC_PSK:
                case VpnProfile.TYPE_IPSEC_XAUTH_PSK:
                    return mIpsecSecret.getText().length() != 0;
                case VpnProfile.TYPE_L2TP_IPSEC_RSA:
                case VpnProfile.TYPE_IPSEC_XAUTH_RSA:
                    return mIpsecUserCert.getSelectedItemPosition() != 0;
                default:
                    return true;
            }
        }

        /**
         * Space-separated IPv4 addresses, each with a prefix length (a/n, n at most 32) when
         * cidr; an empty list is valid.
         */
        private boolean validateAddresses(String addresses, boolean cidr) {
            // Trimming first means a blank string yields one empty token, which is skipped, so an
            // empty list passes.
            for (String address : addresses.trim().split(" +")) {
                if (address.isEmpty()) {
                    continue;
                }
                // Without cidr the prefix stays at 32 and passes the range check, so only the
                // address is tested.
                int prefixLength = 32;
                if (cidr) {
                    String[] parts = address.split("/", 2);
                    if (parts.length != 2) {
                        return false;
                    }
                    address = parts[0];
                    try {
                        prefixLength = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                if (prefixLength < 0 || prefixLength > 32 || !isIpv4Address(address)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Four decimal numbers of at most 255, separated by dots.
         */
        private boolean isIpv4Address(String address) {
            // The -1 limit keeps trailing empty parts. "1.2.3.4." therefore gives five parts and
            // fails, where a plain split would drop the empty last part and let it pass.
            String[] octets = address.split("\\.", -1);
            if (octets.length != 4) {
                return false;
            }
            for (String octet : octets) {
                // Each part must be one to three digits, so "01" passes as 1 while "1000", "" and
                // "-1" fail. The regex check runs first, so parseInt never throws here.
                if (!octet.matches("[0-9]{1,3}") || Integer.parseInt(octet) > 255) {
                    return false;
                }
            }
            return true;
        }

        private void updateButton() {
            // Disables Save or Connect while validate fails.
            mAlert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(validate());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit in a watched field rechecks the positive button.
            updateButton();
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A type change swaps the visible field groups. A certificate choice only rechecks the
            // button, which matters because the RSA types need one.
            if (parent == mType) {
                changeType(getType());
            }
            updateButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Shows or hides the search domain, DNS and route fields; readProfile and validate use
            // their values whether they are shown or not.
            mView.findViewById(R.id.options).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
