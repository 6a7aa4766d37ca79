/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.book;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled recordings and reminders. The stand-in has no way to book a task, so the list is
 * empty.
 */
public class BookManager {
    private final ArrayList<BookTask> mTasks = new ArrayList<BookTask>();

    /**
     * Returns a copy of the booked tasks as an ArrayList (callers cast to it).
     */
    public List<BookTask> getAllTasks() {
        return new ArrayList<BookTask>(mTasks);
    }
}
