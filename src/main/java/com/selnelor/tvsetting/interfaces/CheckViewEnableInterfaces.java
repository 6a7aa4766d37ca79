package com.selnelor.tvsetting.interfaces;

import com.selnelor.tvsetting.model.MenuItem;

/**
 * Implemented by screens that decide each menu item's view state.
 */
public interface CheckViewEnableInterfaces
{
    // Returns the view state to use for the given item
    public MenuItem.ViewType isViewEnable(MenuItem checkItem);
}
