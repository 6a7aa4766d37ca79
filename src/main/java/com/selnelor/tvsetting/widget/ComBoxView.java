/*
 * Shows a labelled Combox row for choosing a parental rating, reading and writing the
 * "u8ParentalRating" key of the DTV config. The full constructor inflates the layout, fills and
 * colours the views, and then attaches a select listener that writes each new choice back to the
 * config. Focus changes recolour the row through ChangeSrsState using the ishasFocus flag, which
 * onTouch also sets. Key presses go first to the owning CustomSettingView, and a centre press on a
 * row without arrows calls setSysValue(0).
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

public class ComBoxView extends RelativeLayout implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnTouchListener {
    private static final String TAG = "ComBoxView";

    private Context mContext;

    private WidgetType mWidgetType = null;

    private TextView menuTxt;

    private Combox menuBtn;

    public ListView menuListView;

    private CustomSettingView mCustomSettingView = null;

    private List<WidgetType> mWidgetTypeList = null;

    /**
     * Written by onFocusChange and onTouch, read by ChangeSrsState and getIsFocus.
     */
    private boolean ishasFocus = false;

    private DTVConfig mDtvConfig;

    /**
     * Sets only the context: no layout is inflated, and the view and widget fields keep their
     * default values.
     */
    public ComBoxView(Context context, ComBoxView mselectorView) {
        super(context);
        this.mContext = context;

    }

    public ComBoxView(CustomSettingView customSettingView,
            Context context, WidgetType widgetType, List<WidgetType> widgetTypelist) {

        super(context);
        this.mContext = context;
        this.mCustomSettingView = customSettingView;
        mWidgetType = widgetType;
        mWidgetTypeList = widgetTypelist;

        // The config is fetched before the null check below, so it is obtained even when the
        // constructor then throws.
        mDtvConfig = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
        /* widgetType null or get Data Value interface null，throw exception */
        if(mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null){
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");
        }

        // Inflation must come before initView, since its findViewById calls look up children that
        // this inflation adds.
        LayoutInflater.from(getContext()).inflate(R.layout.combox_view, this);
        initView();
        // Binds the combox to the same key that initView read its starting value from.
        setOnSelectChangeListener(menuBtn, "u8ParentalRating");

    }

    private void initView() {
        this.menuTxt = (TextView) findViewById(R.id.combox_name_txt);
        this.menuTxt.setText(mWidgetType.getName());
        LogHelper.d(TAG,
                mWidgetType.getName() + "=length=" + mWidgetType.getName().length());

        this.menuBtn = (Combox) findViewById(R.id.seting_parentalrating);

        // srsState initialize
        boolean isOpen = mWidgetType.isEnable();

        // ishasFocus is still false here, so an enabled row gets colour index 0 and a transparent
        // background, and a disabled row gets colour index 1.
        ChangeSrsState(isOpen);

        mWidgetType.getmAccessSysValueInterface().getSysValue();

        menuBtn.setOnKeyListener(this);
        menuBtn.setOnFocusChangeListener(this);

        // With no stored country code the default "eng" is used. The match ignores case, so "sgp"
        // also selects the Singapore entries; otherwise the Combox keeps the entries it already
        // has.
        if (mDtvConfig.getString("au8CountryCode",
              "eng").equalsIgnoreCase("SGP")) {
          // 新加坡特殊处理
          String[] sgpParentalRating = getResources()
            .getStringArray(R.array.sgp_parental_rating);
          String[] sgpParentalRatingValue = getResources()
            .getStringArray(R.array.sgp_parental_rating_value);
          menuBtn.setEntries(sgpParentalRating);
          menuBtn.setEntriesValue(sgpParentalRatingValue);
        }
        String strValue = mDtvConfig.getString("u8ParentalRating",
            "off");
        // Maps the stored value to its label: with no stored key, "off" is looked up, and the
        // first label is shown if "off" is not among the entry values.
        menuBtn.setText(getKey(menuBtn, strValue));
    }

    @Override
    public void refreshUI() {
    }

    /**
     * Colours come from text_colorchange: index 2 when enabled and focused, 0 when enabled and
     * unfocused, and 1 when disabled. When focused, the background is reset only if the list holds
     * exactly one widget type; the disabled branch leaves the background unchanged.
     */
    private void ChangeSrsState(boolean isOpen) {

        if (isOpen) {

            if (ishasFocus) {
                if (mWidgetTypeList.size() == 1) {
                    this.findViewById(R.id.button_layout).setBackgroundResource(
                            R.drawable.button_transparent);
                }
                menuTxt.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[2]));
                menuBtn.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[2]));

            } else {
                this.findViewById(R.id.button_layout).setBackgroundResource(
                        R.drawable.button_transparent);
                menuTxt.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[0]));
                menuBtn.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                        R.array.text_colorchange)[0]));

            }
        } else {
            menuTxt.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                    R.array.text_colorchange)[1]));
            menuBtn.setTextColor(Color.parseColor(mContext.getResources().getStringArray(
                    R.array.text_colorchange)[1]));
        }
    }

    @Override
    public WidgetType getWidgetType() {
        return mWidgetType;
    }

    @Override
    public boolean getIsFocus() {

        return ishasFocus;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the parental rating combox is handled here; every other view id is ignored.
        switch (v.getId()) {

            case R.id.seting_parentalrating: {
                ishasFocus = hasFocus;
                ChangeSrsState(mWidgetType.isEnable());
                LogHelper.d(TAG, "onFocusChange flag = " + ishasFocus);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        switch (v.getId()) {

            case R.id.seting_parentalrating: {
                LogHelper.d(TAG, "keycode = " + keyCode + "; event = " + event);
                // Only key-down is handled, so key-up events reach the final return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // The parent view gets the first chance, and if it consumes the key, the local
                    // handling below is skipped.
                    if ((mCustomSettingView != null)
                            && mCustomSettingView.onKey(v, keyCode, event)) {
                        return true;
                    }

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            LogHelper.d(TAG, "on key back !");
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER: {

                            // A row without arrows treats centre as a commit and consumes the key.
                            // A row with arrows falls through and returns false.
                            if(!mWidgetType.isIshaveArrow()){

                                /* 调用接口，写入控件数据 */
                                mWidgetType.getmAccessSysValueInterface().setSysValue(0);
                                return true;
                            }


                            break;

                        }
                        default:
                            break;
                    }
                }

            }
            break;

            default:
                break;
        }

        // Returning false lets the view's default key handling run.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 控件可用时
        if (mWidgetType.isEnable()) {

            // 当一个点接触到触摸屏幕时按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // 延迟退出
                mCustomSettingView.delay();
                switch (v.getId()) {

                    case R.id.left_arrow_img:
                        this.ishasFocus = true;

                        break;
                    case R.id.right_arrow_img:
                        this.ishasFocus = true;
                        break;
                    default:
                        break;

                }
            }
        }
        // Always returns false, so the touch is still passed on to normal handling.
        return false;
    }

    /**
     * 设置选择框内容改变时的监听器
     *
     * @param combox 选择框
     * @param tag 配置项名称
     */
    private void setOnSelectChangeListener(final Combox combox, final String tag) {
        combox.setOnSelectChangeListener(new Combox.OnComboxSelectChangeListener() {
            @Override
            public void onComboxSelectChange(View arg0, String strText, Object obj, int arg3) {
                // Shows the chosen label, then stores String.valueOf of the value object under
                // tag, so an Integer 12 is stored as "12".
                combox.setText(strText);
                mDtvConfig.setString(tag, String.valueOf(obj));
            }
        });
    }

    private String getKey(Combox combox, String value) {
        Object[] entriesValue = combox.getEntriesValue();
        String[] entries = combox.getEntries();
        if (null == entriesValue || null == entries) {
            return null;
        }
        int i = 0;
        // Linear search for the first entry value whose string form equals value. For example,
        // with values {"off","7","12"}, looking up "12" stops at i=2, while looking up "18" ends
        // at i=3.
        while (i < entriesValue.length && !String.valueOf(entriesValue[i]).equals(value)) {
            ++i;
        }

        // On no match, or when entries is shorter than entriesValue, the first label is returned,
        // so "18" above yields entries[0].
        if (entries.length > i && i < entriesValue.length) {
            return entries[i];
        } else {
            return entries[0];
        }
    }
}
