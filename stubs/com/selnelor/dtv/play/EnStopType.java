/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

/**
 * How a player stops. Only the constant the project names.
 */
public enum EnStopType {
    BLACKSCREEN
}
