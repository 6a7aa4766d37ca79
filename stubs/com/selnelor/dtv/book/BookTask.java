/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.book;

import java.util.Date;

/**
 * One booked task.
 */
public class BookTask {
    private Date mStartDate;

    /**
     * Returns the start of the task.
     */
    public Date getStartDate() {
        return mStartDate;
    }
}
