/*
 * Fragment that lists the music of one MusicStyle, chosen by the ordinal passed in
 * ARG_MUSIC_STYLE. onCreate builds a MusicDataLoader over a local or style-specific source.
 * onCreateView shows it in a RecyclerView through a MusicEditAdapter that shares the
 * SelectMusicManager given to newInstance. Download progress reaches the list through
 * MultiStyleDownloadListener, which setListener registers with the DownloadManager. The listener
 * calls getChangedPosition to update the visible item and then refreshes that row.
 */
package com.huawei.videoeditor.editor.app;

import com.huawei.videoeditor.R;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.editor.cloudmusic.download.DownloadManager;
import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadListener;
import com.huawei.videoeditor.editor.data.adapter.MusicEditAdapter;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.editor.data.entry.LocalMusicSource;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.entry.MusicSource;
import com.huawei.videoeditor.editor.data.entry.MusicStyle;
import com.huawei.videoeditor.editor.data.entry.StyleMusicSource;
import com.huawei.videoeditor.editor.data.loader.music.MusicDataLoader;
import com.huawei.videoeditor.utils.Utils;

import huawei.support.v13.a.a.b;
import huawei.support.v13.a.n;

/**
 * fragment for each muisic style
 */
public class MultiStyleFragment extends Fragment {

    /**
     * Bundle key holding a MusicStyle ordinal; when it is absent, mStyle stays 0.
     */
    public static final String ARG_MUSIC_STYLE = "music-style";
    private static final String TAG = "cloud_multistylefragment";
    private static final int ERR_RET = -1;
    /**
     * Package-visible so that ItemChangedRunnable can refresh a single row.
     */
    MusicEditAdapter mAdapter;
    /**
     * The hosting activity; MultiStyleDownloadListener casts it to Activity to post UI updates.
     */
    Context mContext;
    /**
     * MusicStyle ordinal, used by createSource to index MusicStyle.values().
     */
    private int mStyle;
    private RecyclerView mRecyclerView;
    /**
     * Null until onCreateView, so getChangedPosition returns -1 before then.
     */
    private LinearLayoutManager mLayoutManager = null;
    private SelectMusicManager mSelectMusicManager;
    private MusicDataLoader mSource;
    private View mTipView;
    private View mClickView;
    private ViewGroup mParentView;
    /**
     * Created with the fragment but registered with the DownloadManager only when setListener is
     * called.
     */
    private DownloadListener mDownloadListener = new MultiStyleDownloadListener(this);

    /**
     * create MusicSource
     */
    private MusicSource createSource() {
        MusicSource source;
        // LOCAL gets a LocalMusicSource; every other ordinal builds a StyleMusicSource from that
        // style's title resource and style string.
        if (mStyle == MusicStyle.LOCAL.ordinal()) {
            source = new LocalMusicSource(getContext());
        } else {
            MusicStyle style = MusicStyle.values()[mStyle];
            source = new StyleMusicSource(getContext(), style.titleID, style.styleString);
        }
        return source;
    }

    /**
     * get the position of VisibleItems in current screen
     */
    final int getChangedPosition(CloudMusic cloudMusic) {
        int position;
        int first, last;
        // Before onCreate or onCreateView have run, this returns -1, and the listener skips the
        // refresh.
        if ((mLayoutManager == null) || (mSource == null)) {
            return ERR_RET;
        }
        first = ERR_RET;
        last = ERR_RET;
        // Lookup exceptions are caught and turned into -1, so they do not propagate into the
        // download listener.
        try {
            first = mLayoutManager.findFirstVisibleItemPosition();
            last = mLayoutManager.findLastVisibleItemPosition();
        } catch (Exception e) {
            Log.e(TAG, "get VisibleItemPosition err");
            return ERR_RET;
        }
        // RecyclerView reports NO_POSITION, which is -1, when nothing is laid out, and this
        // matches ERR_RET.
        if ((first == ERR_RET) || (last == ERR_RET)) {
            return ERR_RET;
        }
        /**
         * get the position of VisibleItems in current screen and set
         * music status for the right Music object
         */
        for (position = first; position <= last; position++) {
            // Only visible positions are scanned. For example, with rows 4 to 9 visible and the
            // match at 12, nothing is updated and -1 is returned.
            Music music = mSource.getMusic(position);
            if ((music == null) || !(music instanceof CloudMusic)) {
                continue;
            }
            CloudMusic targetObj = (CloudMusic) music;
            // Items are matched by id, and the event's current and total sizes are copied onto the
            // list's own object.
            if (targetObj.getId() == cloudMusic.getId()) {
                targetObj.setCurSize(cloudMusic.getCurSize());
                targetObj.setSize(cloudMusic.getSize());
                // A target already at status 3 keeps that status; any other status is overwritten
                // by the event's status.
                if (targetObj.getStatus() != 3) {
                    targetObj.setStatus(cloudMusic.getStatus());
                }
                return position;
            }
        }
        return ERR_RET;
    }

    /**
     * create MultiStyleFragment
     */
    public static MultiStyleFragment newInstance(SelectMusicManager smManager) {
        MultiStyleFragment fragment = new MultiStyleFragment();
        fragment.setSelectMusicManager(smManager);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStyle = getArguments().getInt(ARG_MUSIC_STYLE);
        }
        // A fragment created without newInstance, such as one the framework restores, has no
        // manager, so it schedules its own removal. The rest of onCreate still runs.
        if (mSelectMusicManager == null) {
            FragmentTransaction tans = getFragmentManager().beginTransaction();
            tans.remove(this);
            tans.commitAllowingStateLoss();
        }
        mSource = new MusicDataLoader(createSource());
        // Must be set before onCreateView, which reads resources through mContext.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = (ViewGroup) inflater.inflate(R.layout.fragment_multi_style, container, false);
        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.recyclist_multi_style);
        Utils.setPaddingForTahitiProduct(mRecyclerView, mContext.getResources().getDimensionPixelSize(R.dimen.cover_select_edit));
        mClickView = mParentView.findViewById(R.id.multi_style_select_progressbar);
        // add the tip view at the foot
        if (mTipView == null) {
            mTipView = inflater.inflate(R.layout.edit_music_foot, mParentView, false);
        }
        mParentView.addView(mTipView);

        // Turning off change animations stops each progress-driven notifyItemChanged from running
        // a crossfade.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        new n(new b(mRecyclerView));
        //adapter
        mAdapter = new MusicEditAdapter(getActivity(), mSource, mSelectMusicManager, mTipView, mStyle, mClickView);
        mAdapter.setMusicRecycleView(mRecyclerView);
        // Applies a visibility hint that may have arrived before the adapter existed.
        mAdapter.setUserVisibleHint(getUserVisibleHint());
        mRecyclerView.setAdapter(mAdapter);
        return mParentView;
    }

    @Override
    public void onDestroyView() {
        if (mTipView != null && mParentView != null) {
            mParentView.removeView(mTipView);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setListener(int downloadStyle) {
        // Registers the same listener object on each call. downloadStyle goes to the manager,
        // which drops its adapter reference when the selected music's style is more than one away.
        DownloadManager.getInstance().registerListener(mDownloadListener);
        if (mSelectMusicManager != null) {
            mSelectMusicManager.resetAdapter(downloadStyle);
        }
    }

    public void setSelectMusicManager(SelectMusicManager selectMusicManager) {
        mSelectMusicManager = selectMusicManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Null before onCreateView, in which case onCreateView applies the hint instead.
        if (mAdapter != null) {
            mAdapter.setUserVisibleHint(isVisibleToUser);
        }
    }
}
