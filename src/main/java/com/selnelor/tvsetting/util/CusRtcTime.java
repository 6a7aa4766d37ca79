/*
 * Holds one real-time-clock reading as seven integer fields: year, month, date, week, hour, minute
 * and second, with a plain getter and setter for each. Every field starts at zero, and no setter
 * checks its range, so the caller decides the units, such as whether months count from zero or
 * one. toString prints all seven fields for logging.
 */
package com.selnelor.tvsetting.util;

public class CusRtcTime {
    private int iRtcYear;
    private int iRtcMonth;
    private int iRtcDate;
    private int iRtcWeek;
    private int iRtcHour;
    private int iRtcMinute;
    private int iRtcSec;

    public int getRtcYear() { return iRtcYear; }

    public void setRtcYear(int iRtcYear) { this.iRtcYear = iRtcYear; }

    public int getRtcMonth() { return iRtcMonth; }

    public void setRtcMonth(int iRtcMonth) { this.iRtcMonth = iRtcMonth; }

    public int getRtcDate() { return iRtcDate;  }

    public void setRtcDate(int iRtcDate) { this.iRtcDate = iRtcDate; }

    public int getRtcWeek() { return iRtcWeek; }

    public void setRtcWeek(int iRtcWeek) { this.iRtcWeek = iRtcWeek; }

    public int getRtcHour() { return iRtcHour; }

    public void setRtcHour(int iRtcHour) { this.iRtcHour = iRtcHour; }

    public int getRtcMinute() { return iRtcMinute; }

    public void setRtcMinute(int iRtcMinute) { this.iRtcMinute = iRtcMinute; }

    public int getRtcSec() {  return iRtcSec;  }

    public void setRtcSec(int iRtcSec) { this.iRtcSec = iRtcSec;  }

    @Override
    public String toString() {
        return "CusRtcTime [iRtcYear=" + iRtcYear + ", iRtcMonth=" + iRtcMonth
                + ", iRtcDate=" + iRtcDate + ", iRtcWeek=" + iRtcWeek
                + ", iRtcHour=" + iRtcHour + ", iRtcMinute=" + iRtcMinute
                + ", iRtcSec=" + iRtcSec + "]";
    }
}
