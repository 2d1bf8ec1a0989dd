/*
 * Lets the user set the volume of the video clip in one template slot, using a seek bar from 0 to
 * 200 that maps to an asset volume factor from 0.0 to 2.0. The slot index comes in through the
 * arguments bundle built by newInstance. The activity-scoped ModuleEditViewModel supplies the
 * editor and, through its LiveData, the template resource. On each resource change,
 * onTemplateResourceChanged finds the slot's asset on the timeline and loads its volume into the
 * seek bar and label. From then on, each seek bar change writes back through updateVolumeProgress.
 * initObject and the observer use the views found in initView, so that method has to run first.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.viewmodel.ModuleEditViewModel;

import java.util.List;

/**
 * Volume panel of the template edit page: sets the volume (0 to 200 %) of the video in the selected
 * slot.
 */
public class VideoModuleVolumeFragment extends BaseUiFragment {
    private static final String TAG = "VideoModuleVolumeFragment";

    /**
     * Bundle key under which newInstance stores the slot index and initObject reads it back.
     */
    private static final String POSITION = "position";

    /**
     * Upper end of the seek bar range; a progress of 200 becomes a volume of 2.0f in
     * updateVolumeProgress, and 100 becomes 1.0f.
     */
    private static final int MAX_VOLUME = 200;

    private MySeekBar mSeekBar;

    private TextView mVolumeText;

    /**
     * Obtained from the activity's ViewModelProvider in initObject, so it is the same instance
     * that any other user of that activity's provider receives.
     */
    private ModuleEditViewModel mModuleEditViewModel;

    /**
     * Stays null until onTemplateResourceChanged finds a video asset in the slot; while it is
     * null, moving the seek bar only changes the label.
     */
    private HVEVideoAsset mVideoAsset;

    /**
     * Index into the video and image editable elements of the template resource, read from the
     * arguments in initObject.
     */
    private int mPosition;

    public static VideoModuleVolumeFragment newInstance(int position) {
        VideoModuleVolumeFragment fragment = new VideoModuleVolumeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the progress as text and, once a video asset is resolved, sets its volume to progress
     * divided by 100; for example, 150 becomes 1.5f.
     */
    public static void updateVolumeProgress(VideoModuleVolumeFragment fragment, int progress) {
        fragment.mVolumeText.setText(String.valueOf(progress));
        if (fragment.mVideoAsset != null) {
            fragment.mVideoAsset.setVolume(progress / 100.0f);
        }
    }

    /**
     * Finds the video asset of the selected slot in the editor's timeline and shows its volume.
     */
    public static void onTemplateResourceChanged(VideoModuleVolumeFragment fragment, TemplateResource resource) {
        // Cleared first so that, if the new resource has no matching video, later seek bar moves
        // can't change an asset from the previous resource.
        fragment.mVideoAsset = null;
        HuaweiVideoEditor editor = fragment.mModuleEditViewModel.getEditor();
        List<HVEEditableElement> elements = TemplateUtils.getVideoImageEditableElement(resource);
        // Stops when the editor or its timeline is missing, or when the slot index lies past the
        // end of the element list; mVideoAsset then stays null.
        if (editor == null || editor.getTimeLine() == null || fragment.mPosition >= elements.size()) {
            SmartLog.w(TAG, "no editor or slot for volume");
            return;
        }
        HVEEditableElement element = elements.get(fragment.mPosition);
        HVETimeLine timeLine = editor.getTimeLine();
        HVEVideoLane lane = timeLine.getVideoLane(element.getLaneOrder());
        // A missing lane gives a null asset, which the instanceof check below rejects in the same
        // way as a non-video asset; in both cases the seek bar keeps its previous position.
        HVEAsset asset = lane == null ? null : lane.getAssetByIndex(element.getOrder());
        if (asset instanceof HVEVideoAsset) {
            fragment.mVideoAsset = (HVEVideoAsset) asset;
            // Converts the float volume factor to the seek bar's integer scale; for example, 0.5f
            // times 100 rounds to 50.
            int progress = Math.round(fragment.mVideoAsset.getVolume() * 100);
            fragment.mSeekBar.setProgress(progress);
            fragment.mVolumeText.setText(String.valueOf(progress));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_volume;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initView(View view) {
        mSeekBar = view.findViewById(R.id.module_volume_seek);
        mVolumeText = view.findViewById(R.id.module_volume_text);
        // Confirm only pops the back stack; volume changes were already applied to the asset while
        // the seek bar moved.
        view.findViewById(R.id.module_volume_confirm).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }

    @Override
    public void initObject() {
        // With no arguments, or no stored position, the panel edits slot 0.
        mPosition = getArguments() == null ? 0 : getArguments().getInt(POSITION, 0);
        mModuleEditViewModel = new ViewModelProvider(mActivity,
            new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication())).get(ModuleEditViewModel.class);
        // mSeekBar is assigned in initView, so initView must have run before this call.
        mSeekBar.setMinProgress(0);
        mSeekBar.setMaxProgress(MAX_VOLUME);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        mSeekBar.setOnProgressChangedListener(progress -> updateVolumeProgress(this, progress));
    }

    @Override
    public void initViewModelObserve() {
        // Observing with the view's lifecycle owner stops callbacks once the view is destroyed, so
        // the handler does not reach views of a torn-down layout.
        mModuleEditViewModel.getTemplateResourceData().observe(getViewLifecycleOwner(), resource -> onTemplateResourceChanged(this, resource));
    }
}
