/*
 * Stand-in for the AIDL interface of the device's TV UI service (package com.selnelor.tvui),
 * which no registry serves. Only the members the app calls are declared; no IPC proxy is
 * provided, so a binder from another process yields null.
 */
package com.selnelor.tvui.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The Ginga (interactive TV) service: opens and closes Ginga, lists its applications and starts
 * one by name.
 */
public interface GingaInterface extends IInterface {

    /** Opens Ginga. */
    void open() throws RemoteException;

    /** Closes Ginga. */
    void close() throws RemoteException;

    /** Returns the names of the Ginga applications. */
    List<String> getAppList() throws RemoteException;

    /** Starts the Ginga application with the given name. */
    void startApp(String name) throws RemoteException;

    /**
     * Local-side base class. A service implements the methods and returns the stub from
     * onBind; a client in the same process gets it back through {@link #asInterface}.
     */
    abstract static class Stub extends Binder implements GingaInterface {

        private static final String DESCRIPTOR = "com.selnelor.tvui.aidl.GingaInterface";

        /** Attaches this implementation to the binder under the interface's descriptor. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local GingaInterface behind the binder, or null when the binder is null
         * or not a local GingaInterface.
         */
        public static GingaInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GingaInterface) {
                return (GingaInterface) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
