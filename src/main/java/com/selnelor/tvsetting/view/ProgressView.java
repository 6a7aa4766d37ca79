/*
 * Shows one numeric menu setting as a label, a value text and a seek bar, and writes changes
 * through DataManager. The constructor inflates the layout, registers the view as the refresh
 * listener for the item's group and id, reads the display offset and then calls refresh, which
 * pulls the item state and current value from DataManager. After that, D-pad left and right on the
 * focused label, or touches on the seek bar, change the value with setSysValue and redraw the
 * number. The enable flag that refresh stores on the menu item decides whether touches are
 * accepted and which colors a focus change draws.
 */
package com.selnelor.tvsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.util.DataUtil;

public class ProgressView extends LinearLayout implements
        View.OnKeyListener, View.OnFocusChangeListener, DataRefreshListener {
    private static final String TAG = "ProgressView";

    private TextView optionTxt;
    private TextView menuTxt;
    private SeekBar progressViewSeekbar;

    private Context mContext;

    private MenuItem mMenuItem;

    private int mItemIndex;

    private DataManager mDataManager;

    /**
     * Added to the raw seek-bar progress only for display: with an offset of -50, a progress of 60
     * is shown as 10 while the stored value stays 60.
     */
    private int mOffset;

    /**
     * Mirrors the label's focus; while it is false, arrow keys do nothing and the row is not
     * highlighted.
     */
    private boolean ishasFocus = false;

    /**
     * Set by each touch on an enabled seek bar and cleared after the next progress change, so only
     * touch-driven changes are saved; progress changes made while it is false, such as those from
     * refresh, are not written back.
     */
    private boolean isProgressClick = false;

    public ProgressView(Context context, MenuItem menuItem, DataManager manager) {
        super(context);
        mContext = context;
        mMenuItem = menuItem;
        mDataManager = manager;

        // Views must exist before initdata because refresh writes into them; the offset is read
        // before refresh so the first number shown already includes it.
        initView();
        initdata();
        onTouchSeekbar();
    }

    private void initdata() {
        mOffset = mMenuItem.getOffsetProgress();
        refresh();
    }

    private void onTouchSeekbar() {
        progressViewSeekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                        // The seek bar starts out not focusable; a drag makes it focusable and
                        // gives it focus, so the touched control becomes the focused one.
                        progressViewSeekbar.setFocusable(true);
                        progressViewSeekbar.setFocusableInTouchMode(true);
                        progressViewSeekbar.requestFocus();
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1,
                            boolean arg2) {
                        // Only a change that follows an enabled touch is saved; the flag is then
                        // reset, so the next change needs another touch event.
                        if (isProgressClick) {
                            // Shows the new progress plus the offset, the same formula the key
                            // handler and refresh use.
                            menuTxt.setText(""
                                    + (progressViewSeekbar.getProgress() + mOffset));
                            progressViewSeekbar.setProgress(arg1);
                            mDataManager.setSysValue(
                                    mMenuItem.getGroupType(),
                                    mMenuItem.getId(), arg1);
                            isProgressClick = false;
                        }

                    }
                });
        progressViewSeekbar
                .setOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // For a disabled item this returns true, which consumes the touch so the
                        // seek bar never moves; for an enabled item the event reaches the seek bar
                        // and arms the save in onProgressChanged.
                        isProgressClick = mMenuItem.getEnable();
                        return !isProgressClick;
                    }
                });
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.progress_view, this);

        optionTxt = (TextView) findViewById(R.id.progress_menu_txt);
        optionTxt.setText(mMenuItem.getName());

        LogHelper.info("HiTvApp_Setting_", "ProgressView", mMenuItem.getName());
        menuTxt = (TextView) findViewById(R.id.progress_number_txt);
        progressViewSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);
        progressViewSeekbar.setMax(mMenuItem.getMaxProgress());

        optionTxt.setOnFocusChangeListener(this);
        optionTxt.setOnKeyListener(this);
        // Focus and keys are handled on the label, so D-pad presses reach onKey rather than the
        // seek bar's own key handling.
        progressViewSeekbar.setFocusable(false);
        mDataManager.setDataRefreshListener(mMenuItem.getGroupType(),
                mMenuItem.getId(), this);
    }

    /**
     * Enabled rows use color entry 0 and the enabled drawable, and get the highlight background
     * only while focused; disabled rows use entry 1 and the disabled drawable and keep whatever
     * background they already had.
     */
    private void changeSrsState(final boolean isEnable) {
        if (isEnable) {
            progressViewSeekbar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.seek_bar_progress_enable));
            menuTxt.setTextColor(Color
                    .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]));
            optionTxt.setTextColor(Color
                    .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]));

            if (ishasFocus) {
                findViewById(R.id.progess_layout).setBackgroundColor(
                        mContext.getResources().getColor(R.color.selct_back_color));
            } else {
                findViewById(R.id.progess_layout).setBackgroundColor(
                        mContext.getResources().getColor(R.color.transparent));
            }

        } else {
            progressViewSeekbar
                    .setProgressDrawable(getResources().getDrawable(
                            R.drawable.seek_bar_progress_unenable));
            menuTxt.setTextColor(Color
                    .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
            optionTxt.setTextColor(Color
                    .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        ishasFocus = hasFocus;
        changeSrsState(mMenuItem.getEnable());
    }

    /**
     * Left and right act only while the label has focus: they step the progress by one, write it
     * through DataManager, update the text and play the key sound. Both return true even at a
     * bound, so the key is consumed and focus stays on the row; at progress 0, for example, a left
     * press changes nothing but is still swallowed.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int progress = progressViewSeekbar.getProgress();
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogHelper.debug("HiTvApp_Setting_", TAG, "on key back !");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!ishasFocus) {
                    break;
                }
                progress--;
                if (progress >= 0) {
                    progressViewSeekbar.setProgress(progress);
                    int ret = mDataManager
                            .setSysValue(mMenuItem.getGroupType(),
                                    mMenuItem.getId(), progress);
                    LogHelper.debug("HiTvApp_Setting_", TAG, mMenuItem.getId()
                            + " is decreasing and result:" + ret);
                    menuTxt.setText("" + (mOffset + progress));
                    halApi.playSoundEffect(mContext);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!ishasFocus) {
                    break;
                }
                progress++;
                if (progress <= mMenuItem.getMaxProgress()) {
                    progressViewSeekbar.setProgress(progress);
                    int ret = mDataManager
                            .setSysValue(mMenuItem.getGroupType(),
                                    mMenuItem.getId(), progress);
                    LogHelper.debug("HiTvApp_Setting_", TAG, mMenuItem.getId()
                            + " is increasing and result:" + ret);
                    menuTxt.setText("" + (mOffset + progress));
                    halApi.playSoundEffect(mContext);
                }
                return true;
            default:
                break;
            }
        }

        // Reached for key-up events, Back, other keys, and arrows pressed without focus; returning
        // false lets the framework handle them.
        LogHelper.debug("HiTvApp_Setting_", TAG, "" + progressViewSeekbar.getProgress());
        return false;
    }

    /**
     * A HIDE status on the menu item overrides the DataManager state. DISABLE greys the row and
     * makes the label unfocusable, HIDE removes the row from the layout, and null or any other
     * state leaves it enabled and visible. Only visible rows reload their value, so a hidden row
     * keeps its old progress.
     */
    @Override
    public void refresh() {
        DataUtil.ItemStateEnum state;
        boolean enable = true;
        boolean isVisibility;
        state = mDataManager.getItemState(mMenuItem.getGroupType(),
                mMenuItem.getId());
        state = (mMenuItem.getStatus() == DataUtil.ViewType.HIDE) ? DataUtil.ItemStateEnum.HIDE
                : state;
        enable = true;
        isVisibility = true;
        if (state != null) {
            switch (state) {
            case DISABLE:
                enable = false;
                break;
            case HIDE:
                isVisibility = false;
                break;
            default:
                break;
            }
        }
        mMenuItem.setEnable(enable);
        if (isVisibility) {
            setVisibility(VISIBLE);
            changeSrsState(enable);
            optionTxt.setFocusable(enable);
            setEnabled(enable);
            int progress = mDataManager.getSysValue(mMenuItem.getGroupType(),
                    mMenuItem.getId());
            progressViewSeekbar.setProgress(progress);
            menuTxt.setText("" + (mOffset + progress));
        } else {
            setVisibility(View.GONE);
        }
    }
}
