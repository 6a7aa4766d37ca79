/*
 * Dialog base using the Translucent_NoTitle style that reports its visibility to an optional
 * Handler. showDialog sends message 3 after showing, and dismissDialog or cancel send message 2; a
 * null handler sends nothing. showDialog returns early when its context is an Activity that is
 * finishing or destroyed, so no window is shown for a screen that is going away. initView and
 * initData are empty hooks for subclasses.
 */
package com.selnelor.tvsetting.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.selnelor.tvsetting.R;

public class BaseDialog extends Dialog
{
    private Context mContext;
    private Handler mHandler;

    public BaseDialog(Context context)
    {
        super(context,R.style.Translucent_NoTitle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showDialog() {
        if(mContext instanceof Activity){
              Activity activity = (Activity)mContext;
              if (activity.isFinishing()|| activity.isDestroyed())
                      return;
        }

        show();
  	  	if (mHandler != null) {
  	  	    // notify that a dialog is shown
  	  	    mHandler.sendEmptyMessage(3);
  	  	}
    }

    public void dismissDialog() {
        dismiss();
  	  	if (mHandler != null) {
            // notify that the dialog is dismissed
            mHandler.sendEmptyMessage(2);
  	  	}
    }

    /**
     * Dialog.cancel closes through dismiss() rather than dismissDialog, so this override is where
     * a cancel reports message 2.
     */
    @Override
    public void cancel() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(2);
        }
        super.cancel();
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    protected void initView()
    {

    }

    protected void initData()
    {

    }
}
