package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.NetworkUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.view.NetUpdate;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Second-level dialog that a settings page opens over itself. The type picks its content:
 * <ul>
 * <li>1, 2, 3, 41, 42, 43, 61, 63, 64: a NotifyView prompt with the message; its result code goes
 * to resultHandler (see NotifyView's flags);</li>
 * <li>10: "adjusting" while the VGA picture adjusts, then what=0 (refresh) to resultHandler;</li>
 * <li>32: the manual IP form of the Ethernet connection;</li>
 * <li>33: the PPPoE account form (PppoeView);</li>
 * <li>51: the area code entry (EditView).</li>
 * </ul>
 * The content views post what=0 to this dialog to close it. Type 2 (online update) posts what=2
 * on confirm, and the dialog then shows the download (NetUpdate), whose codes it handles too.
 */
public class SecondSettingDialog extends Dialog {
    private static final String TAG = "SecondSettingDialog";

    private static final int TYPE_NOTIFY = 1;
    private static final int TYPE_UPDATE = 2;
    private static final int TYPE_RESTORE = 3;
    private static final int TYPE_VGA_ADJUST = 10;
    private static final int TYPE_MANUAL_IP = 32;
    private static final int TYPE_PPPOE = 33;
    private static final int TYPE_USER_RESTORE = 41;
    private static final int TYPE_SYS_RESTORE = 42;
    private static final int TYPE_PVR_FORMAT = 43;
    private static final int TYPE_AREA_CODE = 51;
    private static final int TYPE_REBOOT = 61;
    private static final int TYPE_HDMITX_TIMING = 63;
    private static final int TYPE_HDMITX_COLOR = 64;

    /**
     * How long "adjusting" stays up after the VGA adjustment was started.
     */
    private static final long ADJUST_TIME = 2000L;

    private static final int MSG_CLOSE = 0;
    private static final int MSG_START_DOWNLOAD = 2;
    private static final int MSG_ADJUST_DONE = 10;
    private static final int MSG_DOWNLOAD_FAILED = 33;
    private static final int MSG_DOWNLOAD_CANCEL = 35;
    private static final int MSG_DOWNLOAD_DONE = 36;

    private Context mContext;
    private int mType;
    private String mMessage;
    private Handler mResultHandler;
    private NetUpdate mNetUpdate;

    /**
     * Messages from the content view of this dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogHelper.d(TAG, "type " + mType + " handleMessage " + msg.what);
            switch (msg.what) {
                case MSG_CLOSE:
                    dismiss();
                    break;
                case MSG_START_DOWNLOAD:
                    mNetUpdate = new NetUpdate(mContext, mHandler);
                    setContentView(mNetUpdate);
                    break;
                case MSG_DOWNLOAD_DONE:
                    // The file is in the update folder: confirm, check and install it from there.
                    setContentView(new NotifyView(mContext, mMessage, NotifyView.FLAG_FINISH, mHandler,
                            mResultHandler, Constant.updatePath));
                    break;
                case MSG_DOWNLOAD_FAILED:
                    Toast.makeText(mContext, R.string.toast_download_failed, Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
                case MSG_DOWNLOAD_CANCEL:
                    mNetUpdate.stopUpdate(false);
                    dismiss();
                    break;
                case MSG_ADJUST_DONE:
                    if (mResultHandler != null) {
                        mResultHandler.sendEmptyMessage(0);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public SecondSettingDialog(Context context, int theme, int type, String message, Handler resultHandler) {
        super(context, theme);
        mContext = context;
        mType = type;
        mMessage = message;
        mResultHandler = resultHandler;
        setContentView(createContent());
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createContent() {
        switch (mType) {
            case TYPE_VGA_ADJUST:
                mHandler.sendEmptyMessageDelayed(MSG_ADJUST_DONE, ADJUST_TIME);
                return LayoutInflater.from(mContext).inflate(R.layout.adjustting, null);
            case TYPE_MANUAL_IP:
                return createManualIpView();
            case TYPE_PPPOE:
                return new PppoeView(mContext, mHandler);
            case TYPE_AREA_CODE:
                return new EditView(mContext, mHandler);
            default:
                return new NotifyView(mContext, mMessage, getNotifyFlag(mType), mHandler, mResultHandler);
        }
    }

    /**
     * The NotifyView flag whose result codes the caller of each type handles.
     */
    private static int getNotifyFlag(int type) {
        switch (type) {
            case TYPE_UPDATE:
                return NotifyView.FLAG_UPDATE;
            case TYPE_RESTORE:
                return NotifyView.FLAG_RESTORE;
            case TYPE_USER_RESTORE:
                return NotifyView.FLAG_USER_RESTORE;
            case TYPE_SYS_RESTORE:
                return NotifyView.FLAG_SYS_RESTORE;
            case TYPE_PVR_FORMAT:
                return NotifyView.FLAG_PVR_FORMAT;
            case TYPE_REBOOT:
                return NotifyView.FLAG_REBOOT;
            case TYPE_HDMITX_TIMING:
                return NotifyView.FLAG_HDMITX_TIMING;
            case TYPE_HDMITX_COLOR:
                return NotifyView.FLAG_HDMITX_COLOR;
            default:
                return NotifyView.FLAG_NOTIFY;
        }
    }

    /**
     * The form shows the Ethernet's current addresses. OK sets the four typed addresses as the
     * manual configuration and closes; it stays open while one of them is not an IPv4 address.
     */
    private View createManualIpView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.ether_setip_dialog, null);
        final EditText ip = (EditText) view.findViewById(R.id.dialog_ip_input);
        final EditText subnet = (EditText) view.findViewById(R.id.dialog_subnet_input);
        final EditText gateway = (EditText) view.findViewById(R.id.dialog_defaultGateway_input);
        final EditText dns = (EditText) view.findViewById(R.id.dialog_dns_input);
        DhcpInfo current = halApi.getDhcpInfo(halApi.getEthernetManager(mContext));
        if (current != null) {
            ip.setText(NetworkUtils.intToInetAddress(current.ipAddress).getHostAddress());
            subnet.setText(NetworkUtils.intToInetAddress(current.netmask).getHostAddress());
            gateway.setText(NetworkUtils.intToInetAddress(current.gateway).getHostAddress());
            dns.setText(NetworkUtils.intToInetAddress(current.dns1).getHostAddress());
        }
        view.findViewById(R.id.ether_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhcpInfo info = new DhcpInfo();
                try {
                    info.ipAddress = toInt(ip);
                    info.netmask = toInt(subnet);
                    info.gateway = toInt(gateway);
                    info.dns1 = toInt(dns);
                } catch (IllegalArgumentException e) {
                    LogHelper.w(TAG, "manual ip: " + e.getMessage());
                    return;
                }
                halApi.setEthernetMode(mContext, halApi.ETHERNET_CONNECT_MODE_MANUAL, info);
                dismiss();
            }
        });
        view.findViewById(R.id.ether_cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private static int toInt(EditText text) {
        InetAddress address = NetworkUtils.numericToInetAddress(text.getText().toString().trim());
        if (!(address instanceof Inet4Address)) {
            throw new IllegalArgumentException("not IPv4: " + text.getText());
        }
        return NetworkUtils.inetAddressToInt((Inet4Address) address);
    }
}
