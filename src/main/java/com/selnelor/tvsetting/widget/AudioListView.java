/*
 * Builds a settings panel that lists the audio components of the current channel and lets the user
 * pick one and switch the output between stereo, left and right. init inflates the layout on its
 * first call, wires the listeners, takes a player from the DTV player manager and asks
 * getCurrentChn for the channel whose audio components fill the list. initView then builds the
 * adapter and marks the component and mode the player reports. Key events on the list reach onKey,
 * which calls onKeyDown and reports to customSettingView, while button clicks go to onClick. Both
 * paths set the mode on the player first and then on the adapter, and refreshUI reruns init.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.AtvChannelManager;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.play.EnAudioTrackMode;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.dtv.pvrfileplay.PVRFilePlayer;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.AudioListAdapter;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * Listens to its own widgets: an item click picks a component, the S, L and R texts and the two
 * arrow images set or step the track mode, and key events on the list go to onKey.
 */
public class AudioListView extends RelativeLayout implements AdapterView.OnItemClickListener,
	View.OnClickListener, WidgetType.Refreshable, View.OnKeyListener {
	private static final String TAG = "AudioListView";
	private ListView mListView;
	private TextView mAudioTrackLeft;
	private TextView mAudioTrackRight;
	private TextView mAudioTrackSTEREO;
	/**
	 * Audio components of the channel from getCurrentChn; null or empty means no adapter is built.
	 */
	private List<AudioComponent> mAudiolList = null;
	private AudioListAdapter mAdapter;
	/**
	 * Component the player reports as playing, used in initView to find the starting row;
	 * onItemClick declares its own local with the same name.
	 */
	private AudioComponent mCurAudioInfo;
	private Player mAvPlayer;
	private PVRFilePlayer mPvrPlayer;
	private ImageView mAudioLeft;
	private ImageView mAudioRight;
	private Context mContext;

	private DTV mDTV = null;
	private ChannelManager mChannelManager = null;
	private AtvChannelManager mAtvChannelManager = null;
    private CustomSettingView customSettingView ;
	private PlayerManager mPlayerManager = null;
	/**
	 * Last channel found by getCurrentChn for the ATV source; each call looks it up again by ID,
	 * so a channel that is no longer found falls back to the default open channel.
	 */
	private Channel mCurAtvChn;
	private ChannelList mCurDtvList;
	private Channel mCurDtvChn;

	/**
	 * Keeps the owning settings view for key forwarding and delay() calls, then builds the panel
	 * at once through onCreate.
	 */
	public AudioListView(CustomSettingView customSettingView,Context context) {
		super(context);
		this.customSettingView = customSettingView;
		this.mContext = context;
		onCreate(null);
	}

	private void onCreate(Bundle savedInstanceState) {
		LogHelper.d(TAG, "Audio:onCreate");
		init();
	}

	private void init() {
		if (mListView == null) {
			// mListView is still null only on the first call, so the layout is inflated once;
			// later init calls from refreshUI reuse the inflated views.
			setContentView(R.layout.audio);
		}
		mListView = (ListView) findViewById(R.id.lv_audio_list);
		mListView.setOnKeyListener(this);
		mAudioTrackSTEREO = (TextView) findViewById(R.id.tv_audio_s);
		mAudioTrackLeft = (TextView) findViewById(R.id.tv_audio_l);
		mAudioTrackRight = (TextView) findViewById(R.id.tv_audio_r);
		mAudioLeft = (ImageView) findViewById(R.id.iv_audio_left);
		mAudioRight = (ImageView) findViewById(R.id.iv_audio_right);

		mAudioTrackSTEREO.setOnClickListener(this);
		mAudioTrackLeft.setOnClickListener(this);
		mAudioTrackRight.setOnClickListener(this);
		mAudioLeft.setOnClickListener(this);
		mAudioRight.setOnClickListener(this);

		mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
		mChannelManager = mDTV.getChannelManager();
		mAtvChannelManager = mDTV.getAtvChannelManager();
		mPlayerManager = mDTV.getPlayerManager();
		// Reuses the first player the manager already holds; a new player is created only when
		// that list is empty.
		if (mPlayerManager.getPlayers().size() == 0) {
			mAvPlayer = mPlayerManager.createPlayer();
		} else {
			mAvPlayer = (Player) mPlayerManager.getPlayers().get(0);
		}
		mAudiolList = null;
		if (getCurrentChn() != null) {
			mAudiolList = getCurrentChn().getAudioComponents();
		}
		// With no channel or an empty audio list, initView is skipped and any previous adapter is
		// dropped, so the handlers below check mAdapter for null before using it.
		if (mAudiolList == null || mAudiolList.size() == 0) {
			mAdapter = null;
			mListView.setAdapter(null);
			return;
		}
		initView();
	}

	/**
	 * Reads the mode from the live player, then from the PVR player, and returns stereo when
	 * neither is set.
	 */
	private EnAudioTrackMode getAudioTrackMode() {
		if (mAvPlayer != null) {
			return mAvPlayer.getAudioTrackMode();
		} else if (mPvrPlayer != null) {
			return mPvrPlayer.getAudioTrackMode();
		}
		return EnAudioTrackMode.AUDIO_TRACK_STEREO;
	}

	/**
	 * Unlike getAudioTrackMode, this writes to both players when both are set.
	 */
	private void setAudioTrackMode(EnAudioTrackMode enTrackMode) {
		if (mAvPlayer != null) {
			mAvPlayer.setAudioTrackMode(enTrackMode);
		}
		if (mPvrPlayer != null) {
			mPvrPlayer.setAudioTrackMode(enTrackMode);
		}
	}

	/**
	 * Passing this as the root attaches the inflated children to this layout, so findViewById on
	 * this view finds them.
	 */
	private void setContentView(int id) {
		LayoutInflater mLinflater = LayoutInflater.from(getContext());
		mLinflater.inflate(id, this);
	}

	private void initView() {
		LogHelper.d(TAG, "Audio:initView");
		if (mAvPlayer != null) {
			mCurAudioInfo = mAvPlayer.getCurrentAudio();
		} else {
			mCurAudioInfo = mPvrPlayer.getCurrentAudio();
		}
		if (mAudiolList == null) {
			LogHelper.d(TAG, "the mAudioList is null");
			return;
		}
		for (AudioComponent audio : mAudiolList) {
			LogHelper.d(TAG, "Audio:" + audio.getLanguageCode() + " "
					+ audio.getPID() + " " + audio.getType());
		}
		if (mCurAudioInfo != null) {
			LogHelper.d(TAG, "Audio:" + mCurAudioInfo.getLanguageCode() + " "
					+ mCurAudioInfo.getPID() + " " + mCurAudioInfo.getType());
		} else {
			LogHelper.d(TAG, "Audio:off");
		}
		mAdapter = new AudioListAdapter(mContext, mAudiolList);
		// Falls back to 0 when nothing is playing or the playing component is not in the list, so
		// the first row is marked then.
		int curIndex = getIndexOfList(mCurAudioInfo, mAudiolList);
		mAdapter.setCurrentPosition(curIndex);
		// The adapter shows only stereo, double left and double right: ONLY_LEFT is shown as
		// DOUBLE_LEFT and ONLY_RIGHT as DOUBLE_RIGHT, and any other mode also resets the player to
		// stereo.
		if (null != getAudioTrackMode()) {
			switch (getAudioTrackMode()) {
			case AUDIO_TRACK_DOUBLE_LEFT:
			case AUDIO_TRACK_ONLY_LEFT:
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT);
				break;
			case AUDIO_TRACK_DOUBLE_RIGHT:
			case AUDIO_TRACK_ONLY_RIGHT:
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT);
				break;
			case AUDIO_TRACK_STEREO:
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_STEREO);
				break;
			default:
				LogHelper.d(TAG, "Audio:" + getAudioTrackMode().toString());
				setAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_STEREO);
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_STEREO);
				break;
			}
		}
		mListView.setAdapter(mAdapter);
		mListView.setSelection(curIndex);
		mListView.setOnItemClickListener(this);
		mListView.setOnKeyListener(this);
	}

	/**
	 * A match needs equal language code, PID and type, and the first match wins; with a list of
	 * eng/101 and fra/102 and fra/102 playing, the result is 1.
	 */
	private int getIndexOfList(AudioComponent audio,
			List<AudioComponent> list) {
		if (audio == null || list == null) {
			return 0;
		}
		for (int i = 0; i < list.size(); i++) {
			// equals is called on the playing component's language code, so that code must not be
			// null here.
			if (audio.getLanguageCode().equals(list.get(i).getLanguageCode())
					&& audio.getPID() == list.get(i).getPID()
					&& audio.getType() == list.get(i).getType()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Up on the first row jumps to the last and down on the last row jumps to the first, both
	 * returning true; left and right step the mode backward or forward and then fall through to
	 * the super call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mListView.getSelectedItemPosition() == 0) {
				// With 3 rows, up at position 0 selects position 2.
				mListView.setSelection(mListView.getCount() - 1);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mListView.getSelectedItemPosition() == mListView.getCount() - 1) {
				mListView.setSelectionFromTop(0, 0);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:{
			EnAudioTrackMode mEnAudioTrackMode = getPreTrackMode(getAudioTrackMode());
			setAudioTrackMode(mEnAudioTrackMode);
			if (mAdapter != null) {
				this.mAdapter.setmEnAudioTrackMode(mEnAudioTrackMode);
			    this.mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:{
			EnAudioTrackMode mEnAudioTrackMode = getNextTrackMode(getAudioTrackMode());
			setAudioTrackMode(mEnAudioTrackMode);
			if (mAdapter != null) {
				this.mAdapter.setmEnAudioTrackMode(mEnAudioTrackMode);
			    this.mAdapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Backward cycle: stereo goes to double right, right goes to double left, left goes back to
	 * stereo; each only mode counts as its double form, and any other mode gives stereo.
	 */
	private EnAudioTrackMode getPreTrackMode(EnAudioTrackMode curTrackMode) {
		switch (curTrackMode) {
		case AUDIO_TRACK_DOUBLE_LEFT:
		case AUDIO_TRACK_ONLY_LEFT:
			return EnAudioTrackMode.AUDIO_TRACK_STEREO;
		case AUDIO_TRACK_DOUBLE_RIGHT:
		case AUDIO_TRACK_ONLY_RIGHT:
			return EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
		case AUDIO_TRACK_STEREO:
			return EnAudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
		default:
			return EnAudioTrackMode.AUDIO_TRACK_STEREO;
		}
	}

	/**
	 * Forward cycle, the reverse of getPreTrackMode: stereo goes to double left, left to double
	 * right, right back to stereo, and any other mode gives stereo.
	 */
	private EnAudioTrackMode getNextTrackMode(EnAudioTrackMode curTrackMode) {
		switch (curTrackMode) {
		case AUDIO_TRACK_DOUBLE_LEFT:
		case AUDIO_TRACK_ONLY_LEFT:
			return EnAudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
		case AUDIO_TRACK_DOUBLE_RIGHT:
		case AUDIO_TRACK_ONLY_RIGHT:
			return EnAudioTrackMode.AUDIO_TRACK_STEREO;
		case AUDIO_TRACK_STEREO:
			return EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
		default:
			return EnAudioTrackMode.AUDIO_TRACK_STEREO;
		}
	}

	/**
	 * Switches each set player to the clicked component, then moves the adapter's current mark to
	 * that row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AudioComponent mCurAudioInfo = (AudioComponent) mAdapter
				.getItem(position);
		if (mCurAudioInfo != null) {
			if (mAvPlayer != null) {
				mAvPlayer.selectAudio(mCurAudioInfo);
			}
			if (mPvrPlayer != null) {
				mPvrPlayer.selectAudio(mCurAudioInfo);
			}
			mAdapter.setCurrentPosition(position);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The S, L and R texts set a fixed mode, while the two images step the mode the same way the
	 * left and right keys do.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_audio_left: {
			EnAudioTrackMode mEnAudioTrackMode = getPreTrackMode(getAudioTrackMode());
			setAudioTrackMode(mEnAudioTrackMode);
			if (mAdapter != null) {
				mAdapter.setmEnAudioTrackMode(mEnAudioTrackMode);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case R.id.tv_audio_s:
			setAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_STEREO);
			if (mAdapter != null) {
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_STEREO);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_audio_l:
			setAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT);
			if (mAdapter != null) {
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_audio_r:
			setAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT);
			if (mAdapter != null) {
				mAdapter.setmEnAudioTrackMode(EnAudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_audio_right: {
			EnAudioTrackMode mEnAudioTrackMode = getNextTrackMode(getAudioTrackMode());
			setAudioTrackMode(mEnAudioTrackMode);
			if (mAdapter != null) {
				mAdapter.setmEnAudioTrackMode(mEnAudioTrackMode);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public WidgetType getWidgetType() {
		return null;
	}

	@Override
	public boolean getIsFocus() {
		return false;
	}

	/**
	 * Reruns init so the list follows a channel or source change; the layout is not inflated
	 * again.
	 */
	@Override
	public void refreshUI() {
		init();
	}

	/**
	 * Source id 0 takes the ATV branch and every other id takes the DTV branch.
	 */
	public Channel getCurrentChn() {
		int SourceID = SourceManagerInterface.getSelectSourceId();
		if (SourceID == 0) {// ATV
			if (null != mCurAtvChn) {
				mCurAtvChn = mAtvChannelManager.getChannelByID(mCurAtvChn
						.getChannelID());
			}
			if (null == mCurAtvChn) {
				mCurAtvChn = mAtvChannelManager.getDefaultOpenChannel();
			}
			return mCurAtvChn;
		} else {
			// The DTV branch asks the player each time and, when it has no channel, takes index 0
			// of the default open group's list; it still returns null if that list is null.
			mCurDtvChn = mAvPlayer.getCurrentChannel();
			if (null == mCurDtvChn) {
				int grouptype = mChannelManager
						.getDefaultOpenGroupType();
				mCurDtvList = mChannelManager
						.getChannelListByGroupType(grouptype);
				if (null != mCurDtvList) {
					mCurDtvChn = mCurDtvList.getChannelByIndex(0);
				}
			}
			return mCurDtvChn;
		}
	}

	/**
	 * Left and right are consumed so they only change the track mode. Up or down that wraps
	 * around is consumed too; every other key returns false and still reaches the list. BACK goes
	 * to the parent's onKey instead of delay().
	 */
	@Override
	public boolean onKey(View v, int keycode, KeyEvent event) {
		// True only when onKeyDown wrapped the selection, since the up and down wrap cases are its
		// only true returns for these keys.
		boolean wrapped = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			wrapped = onKeyDown(keycode, event)
					&& (keycode == KeyEvent.KEYCODE_DPAD_UP || keycode == KeyEvent.KEYCODE_DPAD_DOWN);
		}
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;
		default:
			if (keycode == KeyEvent.KEYCODE_BACK) {
				customSettingView.onKey(v,keycode, event);
				return false;
			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Runs once per press, because key-up events skip this call.
					customSettingView.delay();
				}
				return wrapped;
			}
		}
	}
}
