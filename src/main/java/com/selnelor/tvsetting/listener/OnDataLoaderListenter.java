/*
 * Defines a callback for a data load, reporting either a MenuInfo result or an error.
 */
package com.selnelor.tvsetting.listener;

import com.selnelor.tvsetting.model.MenuInfo;

public interface OnDataLoaderListenter {
    void onDataLoaderSucess(MenuInfo menuList);

    void onDataLoaderError();
}
