/*
 * Shows one setting as a label and a value button, and steps that value left or right with the
 * D-pad keys on the button group or by touching the arrow images. initData must run before any
 * input, because it loads the widget type list, takes its first entry and sets the starting index
 * from that entry's offset. Each step wraps the index around the data array, shows the entry at
 * the new index and passes the index to the entry's system-value interface, so the shown value and
 * the stored value move together.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * the storage select view for setting
 */
public class StorageSelectorView extends RelativeLayout implements
        View.OnTouchListener {
    private TextView menuTxt;

    private Button menuBtn;

    private View group;

    /**
     * Values for the current widget type, passed to setText as string resource IDs and looked up
     * by mWidgetIndex.
     */
    private int[] mWidgetData;

    private WidgetType mWidgetType;

    private InterfaceLogic mInterfaceLogic;

    /**
     * Position in mWidgetData; it starts at the widget type's offset and wraps at both ends.
     */
    private int mWidgetIndex = 0;

    private static final String TAG = "StorageSelectorView";

    private List<WidgetType> mWidgetTypeList;

    /**
     * Inflates the layout into this view and attaches touch handling to both arrow images; key
     * handling is set up later, by initData.
     */
    public StorageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(
                R.layout.storage_selector_view, this);

        menuTxt = (TextView) findViewById(R.id.selector_name_txt);
        menuBtn = (Button) findViewById(R.id.menu_btn);
        group = findViewById(R.id.button_layout);

        View left_arrow_img = findViewById(R.id.left_arrow_img);
        left_arrow_img.setOnTouchListener(this);

        View right_arrow_img = findViewById(R.id.right_arrow_img);
        right_arrow_img.setOnTouchListener(this);
    }

    /**
     * Only the first entry of the interface logic's list is used. Example: offset 2 with four data
     * values shows the third value at start.
     */
    public void initData(InterfaceLogic interfaceLogic) {
        this.mInterfaceLogic = interfaceLogic;
        mWidgetTypeList = mInterfaceLogic.getWidgetTypeList();
        mWidgetType = mWidgetTypeList.get(0);
        mWidgetData = mWidgetType.getData();
        menuTxt.setText(mWidgetType.getName());
        mWidgetIndex = mWidgetType.getOffset();
        menuBtn.setText(mWidgetData[mWidgetIndex]);
        // The listener returns false, so the key also goes on to default handling such as focus
        // movement.
        group.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        mWidgetIndex--;
                        // Wraps from the first value to the last: with 3 values, index -1 becomes
                        // 2.
                        if (mWidgetIndex < 0) {
                            mWidgetIndex = mWidgetData.length - 1;
                        }
                        // The data is re-read from the current entry before the lookup, so the
                        // index is applied to the entry's latest array.
                        mWidgetTypeList = mInterfaceLogic.getWidgetTypeList();
                        mWidgetData = mWidgetType.getData();
                        menuBtn.setText(mWidgetData[mWidgetIndex]);
                        mWidgetType.getmAccessSysValueInterface()
                                .setSysValue(mWidgetIndex);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        next();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Advances one value and wraps to the first after the last: with 3 values, index 2 becomes 0.
     * The right key and the right arrow both use it.
     */
    public void next() {
        mWidgetIndex++;
        if (mWidgetIndex > mWidgetData.length - 1) {
            mWidgetIndex = 0;
        }
        mWidgetTypeList = mInterfaceLogic.getWidgetTypeList();
        mWidgetData = mWidgetType.getData();
        menuBtn.setText(mWidgetData[mWidgetIndex]);
        mWidgetType.getmAccessSysValueInterface()
                .setSysValue(mWidgetIndex);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on the press action, so one tap moves the value by exactly one step.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
            case R.id.left_arrow_img:
                LogHelper.d(TAG, "onTouch left_arrow_img");
                // Same left step as the key handler: decrement, wrap to the last value, then show
                // and store it.
                mWidgetIndex--;
                if (mWidgetIndex < 0) {
                    mWidgetIndex = mWidgetData.length - 1;
                }
                mWidgetTypeList = mInterfaceLogic.getWidgetTypeList();
                mWidgetData = mWidgetType.getData();
                menuBtn.setText(mWidgetData[mWidgetIndex]);
                mWidgetType.getmAccessSysValueInterface()
                        .setSysValue(mWidgetIndex);
                break;
            case R.id.right_arrow_img:
                LogHelper.d(TAG, "onTouch right_arrow_img");
                next();
                break;
            }
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
