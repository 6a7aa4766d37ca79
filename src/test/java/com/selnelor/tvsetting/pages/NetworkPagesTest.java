package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.hipppoe.HiPppoeManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.ProviderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The network pages opened from the menu (Network: Ethernet Setting with NetWork State, Wifi
 * Setting with WiFi List and Wifi State). Robolectric's WifiManager and ConnectivityManager are
 * the host of the Wi-Fi pages. The Ethernet pages stop at the first vendor member of
 * EthernetManager that they call, which the stock class lacks; they are checked up to there.
 * Then the rules these pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NetworkPagesTest {
    private static final String DHCP_MODE = "setting_net_dhcp_mode";
    private static final String ETHERNET_STATE_CHANGE = "android.net.ethernet.ETHERNET_STATE_CHANGE";

    private MenuDriver mMenu;
    private WifiManager mWifiManager;
    /** Names of the calls the Ethernet service received, in order. */
    private final List<String> mEthernetCalls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        resetPppoe();
        // The flag outlives the previous test's menu; the launch waits for this one's parse.
        MyApplication.setIsParseFinished(false);
        mMenu = MenuDriver.launch();
        mWifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        resetPppoe();
    }

    /** halApi keeps the first PPPoE manager it finds for the whole process. */
    private static void resetPppoe() {
        ReflectionHelpers.setStaticField(halApi.class, "mPppoeManager", null);
    }

    /** The device supports PPPoE: its service is there. */
    private static void supportPppoe() {
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("hipppoe", new HiPppoeManager());
    }

    /**
     * The device has an Ethernet service (Robolectric has none): the stock EthernetManager over a
     * service that notes the calls it gets.
     */
    private void installEthernetService() throws Exception {
        Class<?> service = Class.forName("android.net.IEthernetManager");
        Object binder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        mEthernetCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                });
        Object manager = ReflectionHelpers.callConstructor(Class.forName("android.net.EthernetManager"),
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ReflectionHelpers.ClassParameter.from(service, binder));
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("ethernet", manager);
    }

    /** The connection state of one network type, as the connectivity service reports it. */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static ScanResult scanResult(String ssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        result.capabilities = capabilities;
        return result;
    }

    /** The menu item named name, as the menu holds it. */
    private MenuItem item(String name) {
        DataManager data = ReflectionHelpers.getField(mMenu.activity.findViewById(R.id.settingLayout),
                "mDataManager");
        MenuItem found = find(data.getRootItem(), name);
        assertNotNull(name, found);
        return found;
    }

    private static MenuItem find(MenuItem item, String name) {
        if (name.equals(item.getName())) {
            return item;
        }
        if (item.getChildrenItem() != null) {
            for (MenuItem child : item.getChildrenItem()) {
                MenuItem found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rows of the Ethernet page, made as the page makes them. The page itself cannot open
     * here (see ethernetPageStopsAtVendorState), so its rows are reached through its logic.
     */
    private List<WidgetType> ethernetRows() {
        InterfaceLogic logic = item("Ethernet Setting").getInterfaceLogic(mMenu.activity);
        logic.setHandler(new Handler(Looper.getMainLooper()), new Handler(Looper.getMainLooper()));
        return logic.getWidgetTypeList();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- Ethernet Setting and NetWork State: checked up to the vendor calls ----

    @Test
    public void ethernetPageStopsAtVendorState() throws Exception {
        installEthernetService();
        NoSuchMethodError error = assertThrows(NoSuchMethodError.class,
                () -> mMenu.open("Network", "Ethernet Setting"));
        assertTrue(error.getMessage(), error.getMessage().contains("EthernetManager.getEthernetState()"));
    }

    @Test
    public void networkStatePageStopsAtVendorMode() throws Exception {
        installEthernetService();
        network(ConnectivityManager.TYPE_ETHERNET, true);
        network(ConnectivityManager.TYPE_WIFI, false);
        NoSuchMethodError error = assertThrows(NoSuchMethodError.class,
                () -> item("NetWork State").getDialog(mMenu.activity));
        assertTrue(error.getMessage(), error.getMessage().contains("EthernetManager.getEthernetMode()"));
    }

    /**
     * Connection Mode: auto restarts Ethernet with DHCP; manual opens the address form, which
     * first reads the current addresses. PPPoE is enabled only where the device supports it, and
     * its form reads the account and then the auto-reconnect state.
     */
    @Test
    public void ethernetRowsReachTheirVendorCalls() throws Exception {
        installEthernetService();
        List<WidgetType> rows = ethernetRows();

        NoSuchMethodError dhcp = assertThrows(NoSuchMethodError.class,
                () -> rows.get(1).getmAccessSysValueInterface().setSysValue(0));
        assertEquals(Arrays.asList("setEthernetEnabled[false]"), mEthernetCalls);
        assertTrue(dhcp.getMessage(), dhcp.getMessage().contains("EthernetManager.setEthernetMode("));

        NoSuchMethodError manual = assertThrows(NoSuchMethodError.class,
                () -> rows.get(1).getmAccessSysValueInterface().setSysValue(1));
        assertTrue(manual.getMessage(), manual.getMessage().contains("EthernetManager.getDhcpInfo()"));

        assertFalse(rows.get(2).isEnable());
        supportPppoe();
        List<WidgetType> supported = ethernetRows();
        assertTrue(supported.get(2).isEnable());
        NoSuchMethodError pppoe = assertThrows(NoSuchMethodError.class,
                () -> supported.get(2).getmAccessSysValueInterface().setSysValue(0));
        assertTrue(pppoe.getMessage(), pppoe.getMessage().contains("EthernetManager.getAutoReconnectState()"));
    }

    /**
     * The manifest's receiver stores the addressing mode of each Ethernet state: DHCP connected
     * (10) and link down (19) are auto, static connected (14) and disconnected (16) manual; other
     * states and other actions leave it.
     */
    @Test
    public void receiverStoresDhcpModeOfEthernetStates() {
        Context context = RuntimeEnvironment.getApplication();
        int[][] stateToMode = {{14, 1}, {10, 0}, {16, 1}, {19, 0}};
        for (int[] pair : stateToMode) {
            context.sendBroadcast(new Intent(ETHERNET_STATE_CHANGE).putExtra("ethernet_state", pair[0]));
            idle();
            assertEquals("state " + pair[0], pair[1],
                    ProviderHelper.getInt(context.getContentResolver(), DHCP_MODE, -1));
        }
        ProviderHelper.putInt(context.getContentResolver(), DHCP_MODE, 1);
        context.sendBroadcast(new Intent(ETHERNET_STATE_CHANGE).putExtra("ethernet_state", 12));
        context.sendBroadcast(new Intent(ETHERNET_STATE_CHANGE));
        context.sendBroadcast(new Intent("android.net.ethernet.STATE_CHANGE").putExtra("ethernet_state", 10));
        idle();
        assertEquals(1, ProviderHelper.getInt(context.getContentResolver(), DHCP_MODE, -1));
    }

    // ---- Wifi Setting, WiFi List, Wifi State ----

    @Test
    public void wifiSwitchTurnsRadioOff() {
        mWifiManager.setWifiEnabled(true);
        Dialog page = mMenu.open("Network", "Wifi Setting");
        assertTrue(MenuDriver.texts(page).toString(), MenuDriver.texts(page).contains("On"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(mWifiManager.isWifiEnabled());
        mMenu.press(KeyEvent.KEYCODE_BACK);
        page = mMenu.open("Network", "Wifi Setting");
        assertTrue(MenuDriver.texts(page).toString(), MenuDriver.texts(page).contains("Off"));
    }

    @Test
    public void wifiListShowsScanResultAndConnects() {
        mWifiManager.setWifiEnabled(true);
        shadowOf(mWifiManager).setScanResults(Arrays.asList(scanResult("HomeNet", -50, "[WPA2-PSK-CCMP][ESS]")));
        mMenu.open("Network", "Wifi Setting");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> list = MenuDriver.texts(mMenu.top());
        assertTrue(list.toString(), list.contains("HomeNet"));

        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        AlertDialog dialog = (AlertDialog) mMenu.top();
        assertTrue(MenuDriver.texts(dialog).toString(), MenuDriver.texts(dialog).contains("HomeNet"));
        ((EditText) dialog.findViewById(R.id.password)).setText("secret-key");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
        assertEquals(1, saved.size());
        assertEquals("\"HomeNet\"", saved.get(0).SSID);
        assertEquals("\"secret-key\"", saved.get(0).preSharedKey);
        assertTrue(shadowOf(mWifiManager).isNetworkEnabled(saved.get(0).networkId));
    }

    @Test
    public void wifiStateShowsAddressesOfWifi() {
        // A device without an Ethernet network type.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        network(ConnectivityManager.TYPE_WIFI, true);
        DhcpInfo dhcp = new DhcpInfo();
        // intToInetAddress takes the lowest byte first: 0x1701A8C0 is 192.168.1.23.
        dhcp.ipAddress = 0x1701A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x0201A8C0;
        shadowOf(mWifiManager).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(mWifiManager).setConnectionInfo(info);
        mWifiManager.setWifiEnabled(true);

        mMenu.open("Network", "Wifi Setting");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> texts = MenuDriver.texts(mMenu.top());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Connected", "192.168.1.23",
                "255.255.255.0", "192.168.1.1", "192.168.1.2", "0a:1b:2c:3d:4e:5f")));
    }

    /**
     * A connected Ethernet takes precedence: Wi-Fi shows as unconnected and its MAC is not read.
     */
    @Test
    public void wifiStateYieldsToEthernet() {
        network(ConnectivityManager.TYPE_ETHERNET, true);
        network(ConnectivityManager.TYPE_WIFI, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(mWifiManager).setConnectionInfo(info);
        mWifiManager.setWifiEnabled(true);

        mMenu.open("Network", "Wifi Setting");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> texts = MenuDriver.texts(mMenu.top());
        assertTrue(texts.toString(), texts.contains("Unconnected"));
        assertFalse(texts.toString(), texts.contains("0a:1b:2c:3d:4e:5f"));
    }

    /**
     * The list keeps one row per network name, the strongest, leaves hidden networks out, and
     * puts the strongest first; with Wi-Fi off the switch reads off and disables the rows that
     * need Wi-Fi.
     */
    @Test
    public void wifiListRules() {
        mWifiManager.setWifiEnabled(true);
        shadowOf(mWifiManager).setScanResults(Arrays.asList(
                scanResult("Cafe", -80, "[ESS]"),
                scanResult("HomeNet", -70, "[WPA2-PSK-CCMP][ESS]"),
                scanResult("", -30, "[ESS]"),
                scanResult("HomeNet", -40, "[WPA2-PSK-CCMP][ESS]")));
        mMenu.open("Network", "Wifi Setting");
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> texts = MenuDriver.texts(mMenu.top());
        assertEquals(texts.toString(), 1, texts.stream().filter("HomeNet"::equals).count());
        assertTrue(texts.toString(), texts.indexOf("HomeNet") < texts.indexOf("Cafe"));
        mMenu.press(KeyEvent.KEYCODE_BACK);
        mMenu.press(KeyEvent.KEYCODE_BACK);

        mWifiManager.setWifiEnabled(false);
        List<WidgetType> rows = item("Wifi Setting").getInterfaceLogic(mMenu.activity).getWidgetTypeList();
        assertEquals(0, rows.get(0).getmAccessSysValueInterface().getSysValue());
        assertFalse(rows.get(1).isEnable());
        assertFalse(rows.get(2).isEnable());
    }
}
