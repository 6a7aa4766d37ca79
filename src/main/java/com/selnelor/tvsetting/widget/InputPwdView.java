/*
 * Shows a change-password form with a new-password field and a repeat field. On confirm, an empty
 * first field takes focus and the second is cleared, an empty second field takes focus, and two
 * equal values are saved under key "LockPwd" in the private "LockPwd" preferences, followed by a
 * success toast and a message with what 0 to the caller's handler. Unequal values show a failure
 * toast, select the first field and clear the second.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.tvsetting.R;

public class InputPwdView extends LinearLayout {
	private static final int TOAST_TIME = Toast.LENGTH_LONG;
	private Context mContext;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TextView mTitleView;
	private TextView mInputIdEditText;
	private TextView mInputPwdEditText;
	private EditText mInputIdEdit;
	private EditText mInputPwdEdit;
	private Button mConfirmBtn;
	private LinearLayout mInputLay;
	private int mInputFlag;
	private Handler mHandler;

	public InputPwdView(Context context, int flag, Handler handler) {
		super(context);
		mContext = context;
		mInputFlag = flag;
		mHandler = handler;

		preferences = mContext.getSharedPreferences("LockPwd",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		LayoutInflater.from(mContext).inflate(R.layout.setting_inputpwd_view,
				this);

		mInputLay = (LinearLayout) findViewById(R.id.setting_inputview_lay);
		ViewGroup.LayoutParams lp = mInputLay.getLayoutParams();
		mTitleView = (TextView) findViewById(R.id.setting_input_title);
		mInputIdEditText = (TextView) findViewById(R.id.setting_inputid_tv);
		mInputPwdEditText = (TextView) findViewById(R.id.setting_inputpw_tv);
		mInputIdEdit = (EditText) findViewById(R.id.setting_inputid_et);
		mInputPwdEdit = (EditText) findViewById(R.id.setting_inputpw_et);
		mConfirmBtn = (Button) findViewById(R.id.setting_inputpw_btn);
		// The params come from the inflated layout; changing the height and then calling
		// setLayoutParams makes the 480-pixel height take effect.
		lp.height = 480;
		mInputLay.setLayoutParams(lp);
		findViewById(R.id.setting_inputid_lay).setVisibility(View.VISIBLE);
		mTitleView.setText(R.string.setting_input_title_change);
		mInputIdEditText.setText(R.string.setting_input_pw_new);
		mInputPwdEditText.setText(R.string.setting_input_pw_repeat);

		mConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// mInputIdEdit holds the new password and mInputPwdEdit its repeat, matching the
				// labels set above.
				String inputPwd1 = mInputIdEdit.getText().toString();
				String inputPwd2 = mInputPwdEdit.getText().toString();
				if (inputPwd1.isEmpty()) {
					setEditFocus(mInputIdEdit);
					mInputPwdEdit.setText("");
				}

				else if (inputPwd2 == null || inputPwd2.equals("")) {
					setEditFocus(mInputPwdEdit);
				} else {
					if (inputPwd1.equals(inputPwd2)) {
						editor.putString("LockPwd", inputPwd1);
						// commit writes to storage before returning, so the value is saved by the
						// time the handler message is sent.
						editor.commit();
						Toast.makeText(mContext, R.string.change_pwd_success,
								TOAST_TIME).show();
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					} else {
						Toast.makeText(mContext, R.string.change_pwd_fail,
								TOAST_TIME).show();
						setEditFocus(mInputIdEdit);
						mInputIdEdit.selectAll();
						mInputPwdEdit.setText("");
					}
				}

			}
		});
	}

	private void setEditFocus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// requestFocus does nothing on a view that is not focusable, so both focusable flags are
		// set first.
		et.requestFocus();
	}

}
