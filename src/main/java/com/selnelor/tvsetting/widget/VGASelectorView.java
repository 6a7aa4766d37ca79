package com.selnelor.tvsetting.widget;

import android.content.Context;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.List;

/**
 * VGA row of a setting page (VGALogic's auto adjust): a selector row on the VGA layout. Without
 * arrows it is an action row: OK calls setSysValue(0), which starts the adjustment and opens the
 * "adjusting" dialog.
 */
public class VGASelectorView extends SelectorView {

    public VGASelectorView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                           List<WidgetType> widgetTypelist) {
        super(customSettingView, context, widgetType, R.layout.vga_view, R.id.menu_name_txt,
                R.id.vga_selector, R.id.menu_btn, R.id.vga_left_img, R.id.right_vga_img);
    }
}
