package com.selnelor.tvsetting.impl;

import com.selnelor.tvsetting.interfaces.CheckViewEnableInterfaces;
import com.selnelor.tvsetting.model.MenuItem;

/**
 * Gives each menu item the view state its menu entry carries.
 */
public class CheckViewEnableImpl implements CheckViewEnableInterfaces {

    @Override
    public MenuItem.ViewType isViewEnable(MenuItem checkItem) {
        return checkItem.getEnable();
    }
}
