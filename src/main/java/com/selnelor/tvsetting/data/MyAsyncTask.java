/*
 * Runs XmlUtil.pullParse on a background thread and marks the parse state in MyApplication. The
 * flag is cleared when the work starts and set on the main thread when it ends, even after a
 * failed parse, whose result is only logged.
 */
package com.selnelor.tvsetting.data;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.XmlUtil;

/**
 * Parses the menu file off the main thread; the result goes to MyApplication and the listener
 * hears when it is there.
 */
public class MyAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
    private static final String TAG = "MyAsyncTask";
    private Context mContext;
    private onParseStatusListener mListener;

    public MyAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        MyApplication.setIsParseFinished(false);
        // A task cancelled before it parses returns at once. AsyncTask then calls onCancelled
        // instead of onPostExecute, so the finished flag stays false and the listener is not
        // called.
        if (isCancelled()) {
            return false;
        }
        boolean result = XmlUtil.pullParse(mContext);
        LogHelper.d(TAG, "doInBackground finish " + result);
        return result;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        MyApplication.setIsParseFinished(true);
        if (mListener != null) {
            mListener.onParseFinished();
        }
    }

    public interface onParseStatusListener {
        void onParseFinished();
    }

    public void registerParseListener(onParseStatusListener listener) {
        mListener = listener;
    }
}
