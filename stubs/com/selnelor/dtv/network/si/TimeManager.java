/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.si;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The DTV clock: the system clock plus the offset given by the last setCalendarTime, in the
 * time zone of that calendar (the default zone before any set). The sync flags are held in
 * memory.
 */
public class TimeManager {
    private long mOffsetMillis;
    private TimeZone mTimeZone;
    private boolean mSyncTimeZone;
    private boolean mSyncTime;
    private boolean mSyncDaylight;
    private boolean mDaylight;
    private boolean mTimeToSystem;

    private synchronized TimeZone zone() {
        return mTimeZone != null ? mTimeZone : TimeZone.getDefault();
    }

    /**
     * Sets whether the DTV time is written to the system clock.
     */
    public synchronized void setTimeToSystem(boolean enable) {
        mTimeToSystem = enable;
    }

    /**
     * Returns the offset of the DTV time zone from UTC now, in seconds.
     */
    public int getTimeZone() {
        return zone().getOffset(getTime().getTime()) / 1000;
    }

    /**
     * Returns the current DTV time.
     */
    public synchronized Date getTime() {
        return new Date(System.currentTimeMillis() + mOffsetMillis);
    }

    /**
     * Sets whether the time zone follows the stream; returns 0 (success).
     */
    public synchronized int syncTimeZone(boolean sync) {
        mSyncTimeZone = sync;
        return 0;
    }

    public synchronized boolean getSyncTimeZoneFlag() {
        return mSyncTimeZone;
    }

    /**
     * Sets whether the time follows the stream.
     */
    public synchronized void syncTime(boolean sync) {
        mSyncTime = sync;
    }

    /**
     * Sets the DTV time to the calendar's time and zone.
     */
    public synchronized void setCalendarTime(Calendar calendar) {
        mOffsetMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        mTimeZone = (TimeZone) calendar.getTimeZone().clone();
    }

    /**
     * Sets whether daylight saving follows the stream.
     */
    public synchronized void syncDaylight(boolean sync) {
        mSyncDaylight = sync;
    }

    /**
     * Sets daylight saving on or off; returns 0 (success).
     */
    public synchronized int setDaylight(boolean daylight) {
        mDaylight = daylight;
        return 0;
    }

    public synchronized boolean getDaylight() {
        return mDaylight;
    }

    /**
     * Returns the current DTV time as a calendar in the DTV time zone.
     */
    public Calendar getCalendarTime() {
        Calendar calendar = Calendar.getInstance(zone());
        calendar.setTime(getTime());
        return calendar;
    }
}
