/*
 * Panel for choosing the effect target. The list comes from ObjectViewModel, the current target is
 * highlighted on open, and a tap asks the view model to change the target lane. That change runs
 * inside a history step, which is withdrawn if the change fails. The confirm icon only closes the
 * panel through back navigation.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.object;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * The effect target panel: sets which video lane the selected effect (special effect, filter or
 * adjust) acts on, or all lanes.
 */
public class ObjectFragment extends MenuBaseFragment {
    private static final String KEY_EVENT_ID = "eventId";

    /**
     * Target value passed to changeAffectLan for the all tile.
     */
    private static final int SELECT_ALL = -1;

    private ImageView mCertainIv;

    private RecyclerView mRecyclerView;

    private ObjectAdapter mAdapter;

    private ObjectViewModel mObjectViewModel;

    public static ObjectFragment newInstance(int eventId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EVENT_ID, eventId);
        ObjectFragment fragment = new ObjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_object;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_object);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mRecyclerView = view.findViewById(R.id.rv_object);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Scoped to this fragment, so each panel instance gets its own view model.
        mObjectViewModel = new ViewModelProvider(this, mFactory).get(ObjectViewModel.class);
    }

    @Override
    public void initData() {
        mObjectViewModel.init();
        mAdapter = new ObjectAdapter(mActivity, mObjectViewModel.getBitmapList());
        mRecyclerView.setAdapter(mAdapter);
        // When the effect targets one lane, the tile whose asset sits on that lane is highlighted;
        // list index i is adapter position i + 1. With a global target, the default position 0
        // stays selected.
        if (!mObjectViewModel.isGlobalAffect()) {
            int laneIndex = mObjectViewModel.getSelectedLaneIndex();
            for (int i = 0; i < mObjectViewModel.getBitmapList().size(); i++) {
                if (mObjectViewModel.getLaneIndex(i) == laneIndex) {
                    mAdapter.setSelectPosition(i + 1);
                }
            }
        }
        mAdapter.setOnItemClickListener(this::onItemClick);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    private void onItemClick(int position) {
        mObjectViewModel.addHistory();
        // Position 0 means all lanes; any other position maps back to list index position - 1 and
        // that asset's lane index.
        int target = position == 0 ? SELECT_ALL : mObjectViewModel.getLaneIndex(position - 1);
        // The history step is added before the change and removed again if the view model rejects
        // it, so a failed tap leaves no undo entry and no new highlight.
        if (!mObjectViewModel.changeAffectLan(target)) {
            mObjectViewModel.removeHistory();
            return;
        }
        if (position == 0) {
            Bundle bundle = getArguments();
            // The event id from newInstance is passed on only for the all choice; it is 0 when
            // there are no arguments.
            mObjectViewModel.objectDotAll(bundle == null ? 0 : bundle.getInt(KEY_EVENT_ID, 0));
        }
        mAdapter.setSelectPosition(position);
        trackViewModel.refreshTrack();
    }
}
