/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv;

import com.selnelor.dtv.book.BookManager;
import com.selnelor.dtv.channel.AtvChannelManager;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.dtv.pc.ParentalControlManager;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.dtv.play.PlayerManager;

/**
 * Entry point of the DTV middleware. One instance per process; its managers are created once
 * and returned on every call.
 */
public class DTV {
    private static DTV sInstance;

    private final BookManager mBookManager = new BookManager();
    private final NetworkManager mNetworkManager = new NetworkManager();
    private final PlayerManager mPlayerManager = new PlayerManager();
    private final ClosedCaptionManager mCCManager = new ClosedCaptionManager();
    private final DTVConfig mConfig = new DTVConfig();
    private final ChannelManager mChannelManager = new ChannelManager();
    private final CIPlus mCIPlus = new CIPlus();
    private final ParentalControlManager mParentalControlManager = new ParentalControlManager();
    private final AtvChannelManager mAtvChannelManager = new AtvChannelManager();
    private int mAreaCode;

    private DTV() {
    }

    /**
     * Returns the process-wide instance; the plugin URL is not used by the stand-in.
     */
    public static synchronized DTV getInstance(String url) {
        if (sInstance == null) {
            sInstance = new DTV();
        }
        return sInstance;
    }

    public BookManager getBookManager() {
        return mBookManager;
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public PlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public ClosedCaptionManager getCCManager() {
        return mCCManager;
    }

    public DTVConfig getConfig() {
        return mConfig;
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }

    public CIPlus getCIPlus() {
        return mCIPlus;
    }

    public ParentalControlManager getParentalControlManager() {
        return mParentalControlManager;
    }

    public AtvChannelManager getAtvChannelManager() {
        return mAtvChannelManager;
    }

    /**
     * Returns the area code last set, 0 before any set.
     */
    public int getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(int areaCode) {
        mAreaCode = areaCode;
    }
}
