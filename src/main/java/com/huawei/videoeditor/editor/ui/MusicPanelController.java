/*
 * Runs the background-music panel. It builds one sub-tab and one MultiStyleFragment per MusicStyle
 * in a view pager and reopens the page that was showing at the last destroy. For single-video
 * projects it adds music and voice toggles stored as a bit mask in ProjectInfo: bit 1 is music and
 * bit 2 is voice. The constructor finds the project's current background music and passes it to
 * SelectMusicManager. destroy removes the fragments and records the current page for the next
 * inflate. A toggle click writes the bits back and restarts the player with the new state.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.app.MultiStyleFragment;
import com.huawei.videoeditor.editor.app.SelectMusicManager;
import com.huawei.videoeditor.editor.cloudmusic.CloudMusicHelper;
import com.huawei.videoeditor.editor.cloudmusic.download.DownloadManager;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.SubTabFragmentPagerAdapter;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.editor.data.entry.LocalMusic;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.entry.MusicStyle;
import com.huawei.videoeditor.editor.data.entry.MusicStyleInfo;
import com.huawei.videoeditor.editor.data.entry.PresetMusic;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.MusicNotificationUtils;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.bgm.AssetsBgm;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;

import huawei.widget.HwSubTabWidget;

import java.io.File;
import java.util.List;

public class MusicPanelController extends OperationPanelController implements View.OnClickListener {

    private static final String TAG = "MusicPanelController";

    private static final int MUSIC_PANEL_HEIGHT_PORT = 312;

    private static final int MUSIC_PANEL_HEIGHT_LAND = 318;

    private HwSubTabWidget mSubTabWidget;

    private View mHwSubTabView;

    private ViewPager mViewPager;

    private ImageButton mMusicButton;

    private ImageButton mVoiceButton;

    private SelectMusicManager mSelectMusicManager;

    private SubTabFragmentPagerAdapter mAdapter;

    private Activity mContext;

    /**
     * Keyed by tab position, in MusicStyle order. SubTabAdapter reads it when a page is selected.
     */
    SparseArray<Fragment> mFragmentArray = new SparseArray<>();

    private boolean mNeedDownLoadCloudData = false;

    private boolean mIsVoiceOn = true;

    private boolean mIsMusicOn = false;

    private boolean mIsSupportMute = false;

    private OperationPanelController.StateDelegate mDelegate;

    /**
     * -1 means no destroy has happened yet, so inflate falls back to the selected music style.
     */
    private int mScrolledPage = -1;

    public MusicPanelController(@NonNull OperationPanelController.StateDelegate delegate) {
        super(delegate);
        mContext = (Activity) delegate.getContext();
        mDelegate = delegate;
        mSelectMusicManager = new SelectMusicManager();
        // This reads the project info, so it must run after mSelectMusicManager exists, because it
        // may call handleLastMusic.
        setCurMusic(delegate);
        mNeedDownLoadCloudData = MusicNotificationUtils.querySharePreferenceDataFromGallery(mContext);
    }

    @Override
    public void create() {
        super.create();
        if (mNeedDownLoadCloudData) {
            CloudMusicHelper.getInstance().downloadCloudData();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Uses commitAllowingStateLoss so the removal still goes through after the activity's
        // state is saved. mAdapter and mViewPager below are set only by inflateOperationPanel,
        // which therefore must run before destroy.
        FragmentTransaction trx = mDelegate.getSupportFragmentManager().beginTransaction();
        int size = mFragmentArray.size();
        for (int i = 0; i < size; i++) {
            // get(i) works because initDatas stores fragments under contiguous keys 0..n-1.
            trx.remove(mFragmentArray.get(i));
        }
        trx.commitAllowingStateLoss();
        mAdapter.removeAllSubTabs();
        DownloadManager.getInstance().unRegisterListener();
        // Saved so the next inflateOperationPanel reopens this page.
        mScrolledPage = mViewPager.getCurrentItem();
    }

    @Override
    int getOperationLayout() {
        return R.layout.editor_select_music_layout;
    }

    @Override
    public int getOperationPanelHeight() {
        return LayoutHelper.isPort() ? ScreenUtils.dp2px(MUSIC_PANEL_HEIGHT_PORT)
                : ScreenUtils.dp2px(MUSIC_PANEL_HEIGHT_LAND);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();
        Log.d(TAG, "inflateOperationPanel start.");

        // The layout may name the pager with either id. If the found view is not a ViewPager,
        // mViewPager keeps its old value.
        View viewPagerTab = mOperationPanel.findViewById(R.id.bgm_viewpager);
        if (viewPagerTab == null) {
            viewPagerTab = mOperationPanel.findViewById(R.id.music_select_viewpager);
        }
        if (viewPagerTab instanceof ViewPager) {

            mViewPager = (ViewPager) viewPagerTab;
        }
        mSubTabWidget = (HwSubTabWidget) mOperationPanel.findViewById(R.id.hw_music_tab);
        mHwSubTabView = mSubTabWidget.findViewById(R.id.hwsubtab_view);
        int subHeaderPaddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.sub_header_padding_bottom);
        Utils.setPaddingForTahitiProduct(mHwSubTabView, subHeaderPaddingBottom);

        // The adapter must exist before initDatas, which adds each tab through it.
        mAdapter = new MusicPanelController.SubTabAdapter(this, mContext, mViewPager, mSubTabWidget);
        initDatas();

        // On the first inflate mScrolledPage is -1, so the manager's style is used (for example
        // 2). After a destroy on page 3, the panel reopens at 3.
        int position = mScrolledPage < 0 ? mSelectMusicManager.getStyle() : mScrolledPage;
        mSubTabWidget.setSubTabSelected(position);
        mViewPager.setCurrentItem(position);

        // mIsSupportMute already comes from isSingleVideoEditor in setCurMusic. The toggles appear
        // only when both checks pass.
        if (mIsSupportMute && mDelegate.getPlayerInterface().getProjectInfo().isSingleVideoEditor()) {
            // init mute and unMute
            int paddingWidth = mContext.getResources().getDimensionPixelSize(R.dimen.sub_header_padding_width);
            mSubTabWidget.setPadding(paddingWidth, 0, paddingWidth, 0);
            mOperationPanel.findViewById(R.id.music_voice_change_layout).setVisibility(View.VISIBLE);
            mOperationPanel.findViewById(R.id.music_rect).setVisibility(View.VISIBLE);
            mMusicButton = (ImageButton) mOperationPanel.findViewById(R.id.audio_music);
            mVoiceButton = (ImageButton) mOperationPanel.findViewById(R.id.audio_voice);
            mMusicButton.setOnClickListener(this);
            mVoiceButton.setOnClickListener(this);

            ProjectInfo info = mDelegate.getPlayerInterface().getProjectInfo();

            int state = 0;

            if (info != null) {
                state = info.getMusicState();
            }

            // Decodes the mask: 3 means both on, 2 means voice only, 1 means music only. A null
            // project info gives 0, meaning both off.
            mIsMusicOn = (1 == (state & 1));

            mIsVoiceOn = (2 == (state & 2));

            mMusicButton.setSelected(mIsMusicOn);
            mVoiceButton.setSelected(mIsVoiceOn);

            updateViewDescription(mVoiceButton);
            updateViewDescription(mMusicButton);
        }
        Log.d(TAG, "inflateOperationPanel end.");
    }

    private void initDatas() {
        int select = 0;
        // Rebuilt on every inflate, because destroy removed the previous fragments.
        mFragmentArray = new SparseArray<>(MusicStyle.values().length);
        for (int j = 0, len = MusicStyle.values().length; j < len; j++) {
            HwSubTabWidget.SubTab subTab = mSubTabWidget.newSubTab$4c2918e4(mContext.getString(MusicStyle.values()[j].titleID));
            MusicStyle category = MusicStyle.values()[j];
            Fragment fragment = MultiStyleFragment.newInstance(mSelectMusicManager);
            Bundle bundle = new Bundle();
            // The fragment receives its style as an ordinal under the key "music-style".
            bundle.putInt("music-style", category.ordinal());
            // Only tab 0 is selected while adding; the remembered position is applied after
            // initDatas returns.
            mAdapter.addSubTab(subTab, fragment, bundle, j == select);
            mFragmentArray.put(j, fragment);
        }
    }

    public boolean isIsMusicOn() {
        return mIsMusicOn;
    }

    public boolean isIsVoiceOn() {
        return mIsVoiceOn;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The two toggles stay opposite. Tapping one flips it and sets the other to the reverse,
        // so with music off and voice on, tapping music turns music on and voice off.
        boolean musicStateChg = false;
        // A click reaches here only when the toggles were set up in inflateOperationPanel, so both
        // buttons are non-null.
        if (v.getId() == mMusicButton.getId()) {
            mIsMusicOn = !mIsMusicOn;
            v.setSelected(mIsMusicOn);
            updateViewDescription(mMusicButton);
            mIsVoiceOn = !mIsMusicOn;
            mVoiceButton.setSelected(mIsVoiceOn);
            updateViewDescription(mVoiceButton);
            musicStateChg = true;
        }

        if (v.getId() == mVoiceButton.getId()) {
            mIsVoiceOn = !mIsVoiceOn;
            v.setSelected(mIsVoiceOn);
            updateViewDescription(mVoiceButton);
            mIsMusicOn = !mIsVoiceOn;
            mMusicButton.setSelected(mIsMusicOn);
            updateViewDescription(mMusicButton);
            musicStateChg = true;
        }
        if (musicStateChg && mDelegate != null) {
            if (mDelegate.getPlayerInterface() == null) {
                Log.e(TAG, "change music state fail playInterface is null");
                return;
            }
            PlayerInterface playInterface = mDelegate.getPlayerInterface();
            ProjectInfo info = playInterface.getProjectInfo();
            if (info == null) {
                Log.e(TAG, "change music state fail project info null");
                return;
            }
            // Each flag maps to its bit in the project's music state: 1 for music, 2 for voice.
            if (mIsMusicOn) {
                info.enableCurrentMusicOption(1);
            } else {
                info.disableCurrentMusicOption(1);
            }
            if (mIsVoiceOn) {
                info.enableCurrentMusicOption(2);
            } else {
                info.disableCurrentMusicOption(2);
            }
            // The player is restarted with the new mask, then resumed.
            playerInterfaceDo(playInterface, info);

            playInterface.resume();
        } else {
            Log.e(TAG, "change music state fail delegate is null");
        }
    }

    @Override
    void removeBottomView() {
        super.removeBottomView();
    }

    /**
     * Stop, prepare, apply the state and start; the state is set between prepare and start.
     */
    private void playerInterfaceDo(PlayerInterface playInterface, ProjectInfo info) {
        playInterface.stop();
        playInterface.prepare();
        playInterface.setMusicState(info.getMusicState());
        playInterface.start();
    }

    /**
     * Turns the project's current background music into a Music entry that SelectMusicManager can
     * mark as the last selection. Any other BgMusic type, or a FileBgm with no name, leaves
     * nothing selected.
     */
    private void setCurMusic(OperationPanelController.StateDelegate delegate) {
        ProjectInfo info = delegate.getPlayerInterface().getProjectInfo();
        if (info == null) {
            Log.i(TAG, "setCurMusic delegate is null");
            return;

        }
        Music mPreviewMusic = null;
        mIsSupportMute = info.isSingleVideoEditor();
        BgMusic curMusic = info.getBackgroundMusic();
        if (curMusic instanceof AssetsBgm) {
            // Matches a bundled track by file name against each preset's musicData. The break
            // leaves only the inner loop, so a match in a later style replaces an earlier one.
            for (MusicStyleInfo musicStyle : MusicStyleInfo.values()) {
                List<PresetMusic> presetMusics = musicStyle.mPresetMusic;
                int size = presetMusics.size();
                for (int i = 0; i < size; i++) {
                    File fileTemp = new File(curMusic.getMusicPath());
                    String tempFileName = fileTemp.getName();
                    if (presetMusics.get(i).musicData.contains(tempFileName)) {
                        mPreviewMusic = presetMusics.get(i);
                        break;
                    }
                }
            }
        } else if (curMusic instanceof FileBgm) {
            if (((FileBgm) curMusic).getMusicName() != null) {
                Log.d(TAG, "current music style is " + ((FileBgm) curMusic).getStyle());
                // A style equal to the LOCAL ordinal gives a LocalMusic; any other style gives a
                // CloudMusic.
                if (((FileBgm) curMusic).getStyle() == MusicStyle.LOCAL.ordinal()) {
                    mPreviewMusic = new LocalMusic(((FileBgm) curMusic).getMusicName(), ((FileBgm) curMusic).getStyle());
                } else {
                    mPreviewMusic = new CloudMusic(((FileBgm) curMusic).getMusicName(), ((FileBgm) curMusic).getStyle());
                }
            }
        }
        if (mPreviewMusic != null) {
            mSelectMusicManager.handleLastMusic(mPreviewMusic, null, null);
        }
    }

    /**
     * Builds the accessibility text as the state prefix followed by the element name, for example
     * the selected text plus the music label.
     */
    private void updateViewDescription(View v) {
        String partMusic;
        if (v.getId() == mMusicButton.getId()) {
            partMusic = mContext.getResources().getString(R.string.music_element);
        } else {
            partMusic = mContext.getResources().getString(R.string.volume_element);
        }
        String selectedText = mContext.getResources().getString(R.string.music_state_selected);
        String unselectText = mContext.getResources().getString(R.string.music_state_not_selected);
        if (v.isSelected()) {
            v.setContentDescription(selectedText + partMusic);
        } else {
            v.setContentDescription(unselectText + partMusic);
        }
    }

    /**
     * Before the base class handles a page change, points the fragment at that position at its own
     * listener.
     */
    public static class SubTabAdapter extends SubTabFragmentPagerAdapter {
        private final MusicPanelController controller;

        public SubTabAdapter(MusicPanelController controller, Activity activity, ViewPager pager,
        HwSubTabWidget widget) {
            super(activity, pager, widget);
            this.controller = controller;
        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes mFragmentArray directly; a missing entry or a different
            // fragment type is skipped.
            Fragment fragment = controller.mFragmentArray.get(position);
            if (fragment instanceof MultiStyleFragment) {
                MultiStyleFragment multiStyleFragment = (MultiStyleFragment) fragment;
                multiStyleFragment.setListener(position);
            }
            super.onPageSelected(position);
        }

    }
}
