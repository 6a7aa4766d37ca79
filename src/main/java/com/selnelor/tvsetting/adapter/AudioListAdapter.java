/*
 * Fills the rows of an audio track list view from a list of audio components. getView reuses a
 * recycled row or inflates one, writes the language code, and shows the check mark and mode label
 * only on the row equal to mCurrentPosition. The caller sets that row and the mode through the two
 * setters, which do not redraw, so rows already on screen keep their old state until the list
 * refreshes.
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.play.EnAudioTrackMode;
import com.selnelor.tvsetting.R;

import java.util.List;

/**
 * Rows of the audio track list: the track's language, and on the track that plays a check mark
 * and the track mode (left, right or stereo).
 */
public class AudioListAdapter extends BaseAdapter {
    private static final String TAG = "AudioListAdapter";

    private final List<AudioComponent> mList;
    private final LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row is checked before the caller sets a row; a value outside the
     * list checks no row.
     */
    private int mCurrentPosition = 0;
    private EnAudioTrackMode mEnAudioTrackMode = EnAudioTrackMode.AUDIO_TRACK_STEREO;

    public AudioListAdapter(Context context, List<AudioComponent> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * The row of the track that plays.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * The track mode shown on the row that plays.
     */
    public void setmEnAudioTrackMode(EnAudioTrackMode enAudioTrackMode) {
        mEnAudioTrackMode = enAudioTrackMode;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.audio_listitem, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_audio_item_text);
        TextView mode = (TextView) convertView.findViewById(R.id.iv_audio_item_layout);
        View check = convertView.findViewById(R.id.iv_audio_item_check);
        text.setText(mList.get(position).getLanguageCode());
        // A recycled row keeps the visibility of the row it last showed, so both the check mark
        // and the mode label are set on every call.
        boolean current = position == mCurrentPosition;
        check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        if (current) {
            mode.setText(getModeText(mEnAudioTrackMode));
            mode.setVisibility(View.VISIBLE);
        } else {
            mode.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Left-only and double-left give the L label, the two right modes give R, and every other
     * mode, such as the default stereo, gives S.
     */
    private static int getModeText(EnAudioTrackMode enAudioTrackMode) {
        switch (enAudioTrackMode) {
            case AUDIO_TRACK_DOUBLE_LEFT:
            case AUDIO_TRACK_ONLY_LEFT:
                return R.string.audio_l;
            case AUDIO_TRACK_DOUBLE_RIGHT:
            case AUDIO_TRACK_ONLY_RIGHT:
                return R.string.audio_r;
            default:
                return R.string.audio_s;
        }
    }
}
