/*
 * Plugs the sound effect column into the shared materials panel: the base class loads and shows
 * the materials, and onMaterialApplied turns a picked one into an audio clip. The clip is added
 * through SoundEffectViewModel. On success the track is redrawn, the new clip becomes selected
 * through the activity-wide SelectedViewModel, and the panel closes. An empty uuid shows a failure
 * toast and keeps the panel open.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.effect;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsPanelFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;

/**
 * The sound effect panel: a picked sound effect is added to an audio lane at the playhead.
 */
public class SoundEffectFragment extends MaterialsPanelFragment {
    private SoundEffectViewModel mSoundEffectViewModel;

    private SelectedViewModel mSelectedViewModel;

    public static SoundEffectFragment newInstance() {
        return new SoundEffectFragment();
    }

    /**
     * Tab bridge of the shared tab listener.
     */
    public static void onTabChanged(SoundEffectFragment fragment, int index, TabTopInfo previous, TabTopInfo next) {
        // Only the index is used; the previous and next tab info are ignored.
        fragment.loadTab(index);
    }

    @Override
    protected String getFatherColumnId() {
        return MaterialsCutFatherColumn.SOUND_EFFECT_FATHER_COLUMN;
    }

    @Override
    protected int getTitleId() {
        return R.string.panels_sound_effect;
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The effect view model is scoped to this fragment, while SelectedViewModel is shared with
        // the activity, so a selection made here is visible outside this panel.
        mSoundEffectViewModel = new ViewModelProvider(this, mFactory).get(SoundEffectViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    protected void onMaterialApplied(MaterialsCutContent content, int tabIndex) {
        // Stored as the view model's selection before the add, whether or not the add succeeds.
        mSoundEffectViewModel.setSelectCutContent(content);
        String uuid = mSoundEffectViewModel.addAudio(mActivity.hashCode(), content);
        // An empty or null uuid means no clip was added, so nothing after this runs.
        if (TextUtils.isEmpty(uuid)) {
            ToastWrapper.makeText(mActivity, getString(R.string.panels_sound_effect_add_failed), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        trackViewModel.refreshTrack();
        mSelectedViewModel.setLiveSelectedData(mActivity, uuid);
        if (isValidActivity()) {
            mActivity.onBackPressed();
        }
    }
}
