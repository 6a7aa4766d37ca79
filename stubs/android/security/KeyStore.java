/*
 * Stand-in for the device framework's legacy credential store (android.security.KeyStore),
 * absent from the stock android-all 35 jar. Only the members the app calls are declared.
 */
package android.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Credential store keyed by name. Nothing the app calls stores a key, so the store starts and
 * stays empty; the user password is held in memory.
 */
public class KeyStore {

    private final List<String> mKeys = new ArrayList<>();
    private String mUserPassword;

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
