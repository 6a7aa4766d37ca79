/*
 * Shows an overlay dialog that asks for a four-digit PIN in a masked CiEnqInputView. When the
 * fourth digit is typed, the dialog writes the text under the "CAMPin" key of the DTV
 * configuration and dismisses itself.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.dtv.DTV;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseDialog;

public class CamPinDialog extends BaseDialog {

    public CamPinDialog(Context context, int themeResId) {
        super(context);
        // TYPE_APPLICATION_OVERLAY lets the dialog appear above other apps' windows, which on
        // Android requires the draw-over-apps permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.ci_enq_view);
        TextView mTitle = (TextView) findViewById(R.id.ci_info_subtitle);
        CiEnqInputView mEnqView = (CiEnqInputView) findViewById(R.id.ci_enq_password);
        mTitle.setText(R.string.ci_card_pin_code);
        mEnqView.setText("");
        mEnqView.setEnqHide(true);
        // With length 4, the input view's afterTextChanged fires this watcher on the fourth
        // character and then disables the input, so the PIN is committed once.
        mEnqView.setInputLength(4);
        mEnqView.setTextWatcher(text -> {
            DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
            dtv.getConfig().setString("CAMPin",text);
            dismiss();
        });
    }
}
