/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network;

/**
 * Broadcast network types. Only the constants the project names; NONE is the type before any
 * is chosen.
 */
public enum EnNetworkType {
    NONE,
    CABLE,
    TERRESTRIAL,
    SATELLITE,
    DTMB,
    ATSC_CAB,
    ATSC_T,
    ISDB_CAB,
    ISDB_TER
}
