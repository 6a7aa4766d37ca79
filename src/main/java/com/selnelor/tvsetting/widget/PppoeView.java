/*
 * Shows a PPPoE login form prefilled from halApi's stored username, password and auto-reconnect
 * setting. The checkbox listener keeps isAutoReconnect in step with the box. The OK button passes
 * both fields and that flag to halApi.connectPppoe, then posts what 0 to the caller's handler to
 * close the form. Cancel posts the same what 0 without connecting.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;

public class PppoeView extends LinearLayout implements android.view.View.OnClickListener  {

    private Button positiveBtn;
    private Button cancelBtn;
    private EditText accountEdit;
    private EditText passwordEdit;
    private CheckBox autoConnectCb;
    private Handler mHandler;
    private  Context mContext;
    /**
     * Starts from the stored setting and then follows the checkbox; it is read only when OK
     * connects, so a change followed by cancel is never passed to halApi.
     */
    boolean isAutoReconnect = false;

    public PppoeView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ether_input_dialog, this);
        initView();
    }

    /**
     * Runs after the constructor inflates the layout, since every findViewById here needs those
     * views.
     */
    private void  initView() {
        accountEdit = (EditText) findViewById(R.id.ether_account_input);
        accountEdit.setText(halApi.getPppoeUsername(mContext));
        passwordEdit = (EditText) findViewById(R.id.ether_pwd_input);
        passwordEdit.setText(halApi.getPppoePassword(mContext));
        autoConnectCb = (CheckBox) findViewById(R.id.ether_autoconnect_cb);
        isAutoReconnect = halApi.getAutoReconnectState(mContext);
        autoConnectCb.setChecked(isAutoReconnect);
        positiveBtn = (Button)findViewById(R.id.ether_ok_btn);
        positiveBtn.setOnClickListener(this);
        cancelBtn = (Button)findViewById(R.id.ether_cancle_btn);
        cancelBtn.setOnClickListener(this);

        autoConnectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                isAutoReconnect = isChecked;

            }
        });
    }

    /**
     * Both buttons arrive here and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ether_ok_btn) {
            String userName = accountEdit.getText().toString();
            String userPassWord =  passwordEdit.getText().toString();
            // An empty username or password leaves the form open, with no message and no connect
            // attempt.
            if(userName == null || userName.isEmpty() ||userPassWord == null || userPassWord.isEmpty()) {
                return;
            }
            halApi.connectPppoe(mContext, userName, userPassWord, isAutoReconnect );
            Message messageSure = mHandler.obtainMessage();
            messageSure.what = 0;
            mHandler.sendMessage(messageSure);
        } else if(v.getId() == R.id.ether_cancle_btn) {
            Message messageSure = mHandler.obtainMessage();
            messageSure.what = 0;
            mHandler.sendMessage(messageSure);
        }
    }

}
