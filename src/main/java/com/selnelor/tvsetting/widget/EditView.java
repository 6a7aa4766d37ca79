/*
 * Shows the current DTV area code in an edit field and saves a new one when the modify button is
 * clicked. A value is accepted only if it has at least five characters and parses as an int; it is
 * then stored with setAreaCode and a message with what 0 is sent to the caller's handler. Any
 * other input shows the size toast and leaves the stored code as it was.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.dtv.DTV;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.LogHelper;

public class EditView extends LinearLayout {

	/** The Constant TAG. */
	private static final String TAG = "EditView";
	/** The m context. */
	private Context mContext;
	/** The m handler. */
	private Handler mHandler;
	/** The m d tv. */
	private DTV mDTV = null;
	/** The m title. */
	private TextView mTitle;
	/** The m edit view. */
	private EditText mEditView;
	/** The m modify btn. */
	private Button mModifyBtn;

	/**
	 * Instantiates a new edits the view.
	 *
	 * @param context the context
	 * @param handler the handler
	 */
	public EditView(Context context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
		initView();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.edit_input_dialog, this);
		mTitle = (TextView) findViewById(R.id.edit_title);
		mTitle.setText(mContext.getString(R.string.str_area_set));
		mEditView = (EditText) findViewById(R.id.edit_content_input);
		// Appending "" passes a String, so setText shows the number instead of looking it up as a
		// resource id.
		mEditView.setText(mDTV.getAreaCode() + "");
		mModifyBtn = (Button) findViewById(R.id.modify_btn);
		mModifyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogHelper.d(TAG, "text :" + mEditView.getText());
				// The test counts characters, not digits: "1234" fails here, "12a45" passes it but
				// fails the parse, and "12345" is saved.
				if (mEditView.getText().length() >= 5) {
					int areaNum = 0;
					try {
						areaNum = Integer.parseInt(mEditView.getText().toString());
					} catch (NumberFormatException ex) {
						LogHelper.e(TAG, ex.getMessage());
						Toast.makeText(mContext, mContext.getString(R.string.toast_num_size_illegal),
								1000).show();
						return;
					}
					mDTV.setAreaCode(areaNum);
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.toast_num_size_illegal),
							1000).show();
				}
			}
		});
	}
}
