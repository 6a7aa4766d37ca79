/*
 * Contract for hotkey panel logic: supplies widget descriptions and accepts an Android Handler.
 */
package com.selnelor.tvsetting.hotkey.factory;

import android.os.Handler;

import com.selnelor.tvsetting.hotkey.model.WidgetType;

import java.util.List;

public interface InterfaceHotkeyLogic {

    public List<WidgetType> getWidgetList();

    public void setHandler(Handler handler);


}
