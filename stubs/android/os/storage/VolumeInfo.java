/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.os.storage.VolumeInfo for javac only and declares every
 * member the app uses (stock and vendor); its bodies never run. Constants are copied from
 * android-all 35.
 */
package android.os.storage;

import java.io.File;

/**
 * A storage volume, with the vendor's device-type field and constructor.
 */
public class VolumeInfo {

    /** State: mounted read-write. */
    public static final int STATE_MOUNTED = 2;

    public final String id;
    public final int type;
    public final DiskInfo disk;
    public final String partGuid;
    /** Vendor: device type of the volume, e.g. "USB" or "SDCARD". */
    public final String devType;
    public int state;
    public String fsType;
    public String fsUuid;
    public String path;
    public String internalPath;

    /** Vendor: creates a volume with its device type. */
    public VolumeInfo(String id, int type, DiskInfo disk, String partGuid, String devType) {
        this.id = id;
        this.type = type;
        this.disk = disk;
        this.partGuid = partGuid;
        this.devType = devType;
    }

    /** Returns the public path of the volume. */
    public File getPath() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Returns whether the volume is mounted and readable. */
    public boolean isMountedReadable() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }
}
