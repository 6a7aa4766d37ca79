/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.os.storage.IStorageManager for javac only and declares
 * every member the app uses (stock and vendor); its bodies never run.
 */
package android.os.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Storage service binder interface with the vendor's volume mount, unmount and format members.
 */
public interface IStorageManager extends IInterface {

    /** Returns the volumes known to the service. */
    VolumeInfo[] getVolumes(int flags) throws RemoteException;

    /** Mounts the volume with the given id. */
    void mount(String volId) throws RemoteException;

    /** Unmounts the volume with the given id. */
    void unmount(String volId) throws RemoteException;

    /** Formats the volume with the given id. */
    void format(String volId) throws RemoteException;

    /** Vendor: mounts the volume at the given path or id. */
    void mountVolume(String volume) throws RemoteException;

    /** Vendor: unmounts the volume at the given path or id. */
    void unmountVolume(String volume, boolean force, boolean removeEncryption)
            throws RemoteException;

    /** Vendor: formats the volume at the given path or id. */
    void formatVolume(String volume) throws RemoteException;

    /** Local-side base class of the storage service. */
    abstract static class Stub extends Binder implements IStorageManager {

        /** Returns the interface behind the binder. */
        public static IStorageManager asInterface(IBinder obj) {
            throw new UnsupportedOperationException("compile-time declaration only");
        }
    }
}
