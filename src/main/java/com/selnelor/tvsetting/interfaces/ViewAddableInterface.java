package com.selnelor.tvsetting.interfaces;

/**
 * A view that a service adds to the window manager itself as an overlay. It reports where and how
 * large its window is, keeps the flag of being attached, and hides itself after a while.
 * Implementers are {@link android.view.View}s: callers cast them to add and remove them.
 */
public interface ViewAddableInterface {

    /**
     * Starts the auto-hide timer; called right after the view is added.
     */
    void sendDisappearMsg();

    /**
     * Cancels a pending auto-hide; called before the view is removed.
     */
    void removeMsg();

    boolean isAddedToWmanager();

    void setAddedToWmanager(boolean isAddedToWmanager);

    /** Window x position in pixels. */
    int getViewAddableX();

    /** Window y position in pixels. */
    int getViewAddableY();

    /** Window width in pixels. */
    int getViewAddableWidth();

    /** Window height in pixels. */
    int getViewAddableHeight();
}
