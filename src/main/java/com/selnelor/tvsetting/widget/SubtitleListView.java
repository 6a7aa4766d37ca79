/*
 * Lists the subtitle tracks of the current live channel and lets the user pick one. On
 * construction and on every refreshUI, it gets a player from the DTV player manager, reads the
 * current channel and builds an adapter over that channel's subtitle components, with the active
 * track marked and selected. A click passes the chosen component to the player and moves the mark
 * in the adapter. Key events on the list go to the owning CustomSettingView: back goes to its key
 * handler, and any other key press calls its delay.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.dtv.pvrfileplay.PVRFilePlayer;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.SubtitleListAdapter;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * the subtitle list view for setting
 */
public class SubtitleListView extends RelativeLayout implements
         AdapterView.OnItemClickListener, WidgetType.Refreshable {

    private static final String TAG = "SubtitleListView";

    //define the constant
    private static final int DTV_TBM_TABLE_TYPE_PMT = 2;

    private static final int subtDialogTypeAV = 1;

    public static final int subtDialogTypePVR = 2;

    private PlayerManager mPlayerManager;

    private DTV mDTV;

    private SubtitleListAdapter mAdapter;

    private ListView mListView;

    private PVRFilePlayer mPvrPlayer;

    /**
     * Chooses which player initView and onItemClick use: the live player for subtDialogTypeAV, or
     * the PVR file player for subtDialogTypePVR.
     */
    private int mSubtDialogType = subtDialogTypeAV;

    private List<SubtitleComponent> mSubtitelList = null;

    private Channel mCurChannel = null;

    /**
     * Index of the active subtitle, read from the player; it becomes the initial marked and
     * selected row only while subtitles are visible.
     */
    private int mCurSubtPos;

    private Context mContext;

    private Player mAvPlayer;

    private CustomSettingView customSettingView;

    /**
     * The owner view receives back keys and key-press notifications from the list.
     */
    public SubtitleListView(CustomSettingView customSettingView, Context context) {
        super(context);
        this.customSettingView = customSettingView;
        mContext = context;
        onCreate(null);
    }

     
    /**
     * Runs the same setup that refreshUI repeats; the bundle is not read.
     */
    private void onCreate(Bundle savedInstanceState) {
        initDTV();
    }

    /**
     * Uses the first existing player, or creates one if the manager has none. The list is built
     * only when the current channel reports a non-null subtitle list; otherwise an earlier list
     * is dropped. The layout is inflated once, so a refresh reuses it.
     */
    private void initDTV() {
        if (mListView == null) {
            setContentView(R.layout.subtitle);
        }
        mListView = (ListView) findViewById(R.id.lv_sub_subtitlelist);
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mPlayerManager = mDTV.getPlayerManager();

        // An empty manager gets a new player here, so the channel lookup below has a player to
        // ask.
        if (mPlayerManager.getPlayers().size() == 0) {
            mAvPlayer = mPlayerManager.createPlayer();
        } else {
            mAvPlayer = (Player) mPlayerManager.getPlayers().get(0);
        }

        mCurChannel = mAvPlayer.getCurrentChannel();

        if (mCurChannel != null && mCurChannel.getSubtitleComponents() != null) {
            initView();
        } else {
            mListView.setAdapter(null);
        }
    }

    /**
     * Inflates the given layout with this view as parent, so its children are reachable through
     * findViewById on this view.
     */
    private void setContentView(int id) {
        LayoutInflater mLinflater = LayoutInflater.from(getContext());
        mLinflater.inflate(id, this);
    }

    /**
     * mCurSubtPos is taken only when the player has a current subtitle; mCurChannel comes from
     * initDTV. A missing list becomes an empty one, so the loop and adapter below never see null.
     */
    private void initView() {
         LogHelper.d(TAG, "SUB:initView");
         if (subtDialogTypeAV == mSubtDialogType) {
         if (mAvPlayer!= null && mAvPlayer.getCurrentSubtitle()!= null) {
         mCurSubtPos = mAvPlayer.getCurrentSubtitle().getPos();
         mCurChannel = mAvPlayer.getCurrentChannel();
         }

         if (mCurChannel != null) {
         mSubtitelList = mCurChannel.getSubtitleComponents();
         if (mSubtitelList == null) {
         mSubtitelList = new ArrayList<SubtitleComponent>();
         }
         } else {
         mSubtitelList = new ArrayList<SubtitleComponent>();
         }
         } else if (subtDialogTypePVR == mSubtDialogType) {
         // The PVR branch reads the position and the list from the file player when one is set.
         if (mPvrPlayer != null) {
         mCurSubtPos = mPvrPlayer.getCurrentSubtitle().getPos();
         mSubtitelList = mPvrPlayer.getSubtitleComponents();
         }
         if (mSubtitelList == null) {
         mSubtitelList = new ArrayList<SubtitleComponent>();
         }
         }
         // Logs each track's fields for debugging and changes nothing.
         Iterator<SubtitleComponent> iterator = mSubtitelList.iterator();
         while (iterator.hasNext()) {
         SubtitleComponent temp = iterator.next();
         LogHelper.d(TAG,"SUB: lang:" + temp.getLanguageCode() + " pid:" + temp.getPID() + " type:" + temp.getSubtitleType() + " MagazingNum:" + temp.getMagazingNum() + " PageNum:"+ temp.getPageNum() + " .");
         }
         mAdapter = new SubtitleListAdapter(mContext, mSubtitelList);
         // Stays at row 0 when subtitles are hidden. Example: stored position 2 with subtitles off
         // marks and selects row 0.
         int curIndex = 0;
         if (subtDialogTypeAV == mSubtDialogType) {
         if (mAvPlayer!= null && mAvPlayer.isSubtitleVisible()) {
         curIndex = mCurSubtPos;
         }
         } else if (subtDialogTypePVR == mSubtDialogType) {
         if (mPvrPlayer!= null && mPvrPlayer.isSubtitleVisible()) {
         curIndex = mCurSubtPos;
         }
         }
         mAdapter.setCurrentPosition(curIndex);
         mListView.setAdapter(mAdapter);
         mListView.setSelection(curIndex);
         mListView.setOnItemClickListener(this);
 
         // Back is forwarded to the owner and left unconsumed, so default handling still runs; any
         // other key press only calls the owner's delay.
         mListView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
         if(keyCode==KeyEvent.KEYCODE_BACK) {
         customSettingView.onKey(v, keyCode, event);
         return false;
         }
         if(event.getAction() == KeyEvent.ACTION_DOWN) {
         customSettingView.delay();
         }
         return false;
         }});
    }

     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (mListView.getSelectedItemPosition() == 0) {
                mListView.setSelection(mListView.getCount() - 1);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:

            if (mListView.getSelectedItemPosition() == mListView.getCount() - 1) {
                mListView.setSelectionFromTop(0, 0);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

     
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        SubtitleComponent mCurSubtInfo = (SubtitleComponent) mAdapter
                .getItem(position);
        if (subtDialogTypeAV == mSubtDialogType) {
            mAvPlayer.selectSubtitle(mCurSubtInfo);
        } else if (subtDialogTypePVR == mSubtDialogType) {
        	mPvrPlayer.selectSubtitle(mCurSubtInfo);
        }
        mAdapter.setCurrentPosition(position);
        mAdapter.notifyDataSetChanged();
    }

     
    /**
     * Logs every message it receives; the single listed case adds a second log line and does
     * nothing else.
     */
    IDTVListener subListener = new IDTVListener() {
         
        @Override
        public void notifyMessage(int messageID, int param1, int param2,
                Object obj) {

            LogHelper.d(TAG, "messageID:" + messageID + " param1: " + param1
                    + " param2:" + param2);

            switch (messageID) {

            case 12320784:
                LogHelper.d(TAG, "messageID=" + messageID + " param1 = "
                        + param1 + " param2 = " + param2);
                break;

            default:
                break;
            }
        }

    };

     
    @Override
    public void refreshUI() {
        initDTV();
    }

    @Override
    public WidgetType getWidgetType() {
        return null;
    }

    @Override
    public boolean getIsFocus() {
        return false;
    }
}
