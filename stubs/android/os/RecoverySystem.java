/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.os.RecoverySystem for javac only and declares every
 * member the app uses (stock and vendor); its bodies never run.
 */
package android.os;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Recovery system with the vendor's install-from-SD-card member.
 */
public class RecoverySystem {

    /** Vendor: reboots into recovery to install the update package from the SD card. */
    public static void installPackageWithSdcard(Context context, File packageFile, String path)
            throws IOException {
        throw new UnsupportedOperationException("compile-time declaration only");
    }
}
