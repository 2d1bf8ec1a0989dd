/*
 * Shows the opacity panel: a 0 to 100 slider that sets the opacity of the main-track or
 * picture-in-picture asset as the user drags. The entry code passed at creation chooses the track,
 * and it is kept in the fragment arguments so a recreated fragment keeps the same track. initData
 * reads the current opacity and records a history snapshot before any change, and it relies on
 * initViewModels having already created alphaAdjustViewModel. Each slider move writes the new
 * value straight to the asset through AlphaAdjustViewModel. On destroy, the snapshot is dropped
 * when the value ends where it started, so an unchanged panel leaves no undo entry.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.alpha;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.text.NumberFormat;

/**
 * AlphaAdjustFragment
 *
 */
public class AlphaAdjustFragment extends MenuBaseFragment {
    private static final String TAG = "AlphaAdjustFragment";

    private TextView mTitleTv;

    private TextView mMatch;

    private ImageView mCertainTv;

    private TextView mZero;

    private CheckBox other;

    /**
     * Current slider value in the 0 to 100 range; it is compared with initProgress when the
     * fragment is destroyed.
     */
    private int progress = 0;

    /**
     * Slider value when the panel opened, used to tell whether the opacity changed.
     */
    private int initProgress = 0;

    /**
     * -1 matches no case in operateTrackType, so an instance built with the no-argument
     * constructor and no arguments edits the main track.
     */
    private int entry = -1;

    private MySeekBar mSeekBar;

    private VideoClipsPlayViewModel playViewModel;

    private AlphaAdjustViewModel alphaAdjustViewModel;

    public AlphaAdjustFragment() {
    }

    /**
     * Saves entry in the arguments as well as the field, because after recreation the system uses
     * the no-argument constructor and onCreate must read entry back.
     */
    public AlphaAdjustFragment(int entry) {
        this.entry = entry;
        Bundle bundle = new Bundle();
        bundle.putInt("entry", entry);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entry = getArguments().getInt("entry", entry);
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_transparency;
    }

    @Override
    public void initData() {
        int trackType = operateTrackType();
        // Opacity is stored from 0 to 1, so it is scaled to the slider range and truncated toward
        // zero; for example 0.75 becomes 75.
        progress = (int)(alphaAdjustViewModel.getAlphaValue(trackType) * 100);
        // The snapshot is taken before any change so that undo can restore the opacity as it was
        // when the panel opened.
        alphaAdjustViewModel.addSnapshot();
        initProgress = progress;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mTitleTv.setText(R.string.cut_second_menu_opaqueness);

        mZero = view.findViewById(R.id.seek_total_0);
        CommonUtils.setFormattedLong(0L, mZero);
        mMatch = view.findViewById(R.id.seek_total);
        CommonUtils.setFormattedLong(100L, mMatch);

        other = view.findViewById(R.id.cb_apply);
        other.setVisibility(View.GONE);

        mCertainTv = view.findViewById(R.id.iv_certain);
        mCertainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming only closes the panel; the value is already applied, and onDestroy
                // decides whether the snapshot is kept.
                mActivity.onBackPressed();
                AutoTrackClick.onViewClick(view);
            }
        });

        mSeekBar = (MySeekBar) view.findViewById(R.id.sb_items);
        mSeekBar.setMinProgress(0);
        mSeekBar.setMaxProgress(100);
        mSeekBar.setAnchorProgress(0);
        if (ScreenBuilderUtil.isRTL()) {
            // A scale of -1 mirrors the slider so it runs right to left in RTL layouts.
            mSeekBar.setScaleX(-1f);
        } else {
            mSeekBar.setScaleX(1f);
        }
        mSeekBar.setOnProgressChangedListener(this::onProgressChanged);
        mSeekBar.setcTouchListener(this::showToast);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        playViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        alphaAdjustViewModel = new ViewModelProvider(this, mFactory).get(AlphaAdjustViewModel.class);
    }

    @Override
    public void initViewSates() {
        super.initViewSates();
        mSeekBar.setProgress(progress);
    }

    /**
     * Maps the slider value to an opacity with two decimals; for example 37 becomes 0.37, which is
     * applied to the chosen track at once.
     */
    private void onProgressChanged(int progress) {
        this.progress = progress;
        playViewModel.setToastTime(NumberFormat.getInstance().format(this.progress));
        int trackType = operateTrackType();
        alphaAdjustViewModel.setAlpha(trackType, BigDecimalUtil.round(BigDecimalUtil.div(this.progress, 100f), 2));
    }

    private void showToast(boolean isTouch) {
        // While touched, the current value is shown as a toast time; on release an empty string
        // clears it.
        playViewModel.setToastTime(isTouch ? (NumberFormat.getInstance().format(mSeekBar.getProgress()) + "") : "");
    }

    public static Fragment newInstance(int entry) {
        SmartLog.i(TAG, "entry:" + entry);
        return new AlphaAdjustFragment(entry);
    }

    /**
     * Entry codes 201114 and 101213 select the main track and 207115 selects picture-in-picture;
     * any other value, including the default -1, also gives the main track.
     */
    private int operateTrackType() {
        int trackType;
        switch (entry) {
            case 201114:
            case 101213:
                SmartLog.i(TAG, "entry: main");
                trackType = AlphaAdjustViewModel.MAIN_TRACK;
                break;
            case 207115:
                SmartLog.i(TAG, "entry: pip");
                trackType = AlphaAdjustViewModel.PIP_TRACK;
                break;
            default:
                trackType = AlphaAdjustViewModel.MAIN_TRACK;
                break;
        }
        return trackType;
    }

    @Override
    public void onDestroy() {
        // Moving the slider and returning it to the start value also counts as unchanged, so the
        // snapshot is removed then too.
        if (initProgress == progress) {
            alphaAdjustViewModel.removeSnapshot();
        }
        super.onDestroy();
    }
}
