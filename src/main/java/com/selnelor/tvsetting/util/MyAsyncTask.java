/*
 * Runs XmlUtil.pullParse for one file on a worker thread and reports completion through the
 * application-wide parse-finished flag and an optional listener. The flag is cleared when the
 * background work starts. It is set again in onPostExecute on the main thread, which then calls
 * the listener; the parse result is not passed on.
 */
package com.selnelor.tvsetting.util;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.main.MyApplication;

public class MyAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
    private static final String TAG = "MyAsyncTask";
    private Context mContext = null;
    private String mFileName = null;
    private int flag;
    private OnParseStatusListener mListener = null;
    public MyAsyncTask(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        MyApplication.setIsParseFinished(false);
        // Cancellation is checked before and after the parse. AsyncTask skips onPostExecute for a
        // cancelled task, so the flag stays false and no listener is called.
        if (isCancelled()) {
            return false;
        }
        if (params.length > 0)
            flag = params[0];
        boolean result = XmlUtil.pullParse(mContext, mFileName);
        if (isCancelled()) {
            return false;
        }
        LogHelper.debug("HiTvApp_Setting_", TAG, "doInBackground finish");
        return result;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        MyApplication.setIsParseFinished(true);
        if (mListener!=null) mListener.onParseFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public interface OnParseStatusListener{
        void onParseFinished();
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void registerParseListener(OnParseStatusListener listener){
        mListener = listener;
    }
}
