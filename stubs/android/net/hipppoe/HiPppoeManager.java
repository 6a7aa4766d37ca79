/*
 * Stand-in for the device's vendor PPPoE service client (android.net.hipppoe), absent from the
 * stock framework. The app obtains it through Context.getSystemService("hipppoe"). Only the
 * members the app calls are declared.
 */
package android.net.hipppoe;

/**
 * PPPoE dial-up settings and state. The account is held in memory; the link state stays
 * disconnected (0) because nothing the app calls dials.
 */
public class HiPppoeManager {

    private String mUsername;
    private String mPassword;
    private int mState;

    /** Sets the PPPoE user name. */
    public void setPppoeUsername(String username) {
        mUsername = username;
    }

    /** Returns the PPPoE user name, null before one is set. */
    public String getPppoeUsername() {
        return mUsername;
    }

    /** Sets the PPPoE password. */
    public void setPppoePassword(String password) {
        mPassword = password;
    }

    /** Returns the PPPoE password, null before one is set. */
    public String getPppoePassword() {
        return mPassword;
    }

    /** Returns the link state: 1 connected, otherwise not connected. */
    public int getPppoeState() {
        return mState;
    }
}
