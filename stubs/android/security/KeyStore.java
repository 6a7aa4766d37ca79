/*
 * Stand-in for the device framework's legacy credential store (android.security.KeyStore),
 * absent from the stock android-all 35 jar. Only the members the app calls are declared.
 */
package android.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Credential store keyed by name, one per process. It starts empty; what is put reads back until
 * it is deleted. The user password is held in memory.
 */
public class KeyStore {

    /** The calling app's own uid. */
    public static final int UID_SELF = -1;
    /** Store the value without encryption. */
    public static final int FLAG_NONE = 0;

    private static final KeyStore sInstance = new KeyStore();

    private final List<String> mKeys = new ArrayList<>();
    private final Map<String, byte[]> mValues = new HashMap<>();
    private String mUserPassword;

    /** Returns the process's store. */
    public static KeyStore getInstance() {
        return sInstance;
    }

    /** Returns the value stored under key, or null. */
    public byte[] get(String key) {
        return mValues.get(key);
    }

    /** Stores value under key, replacing an earlier one; returns true (success). */
    public boolean put(String key, byte[] value, int uid, int flags) {
        if (!mValues.containsKey(key)) {
            mKeys.add(key);
        }
        mValues.put(key, value);
        return true;
    }

    /** Removes key; returns whether it was stored. */
    public boolean delete(String key) {
        mKeys.remove(key);
        return mValues.remove(key) != null;
    }

    /** Returns the names of the keys that start with the prefix, with the prefix removed. */
    public String[] list(String prefix) {
        List<String> result = new ArrayList<>();
        for (String key : mKeys) {
            if (key.startsWith(prefix)) {
                result.add(key.substring(prefix.length()));
            }
        }
        return result.toArray(new String[0]);
    }

    /** Re-protects the store with a new user password; returns true (success). */
    public boolean onUserPasswordChanged(String newPassword) {
        mUserPassword = newPassword;
        return true;
    }
}
