/*
 * Dispatches clicked menu items to direct edits: each click posted by MenuClickViewModel is looked
 * up by its menu code in mDataOptionMap, and the handler resolves the target clip, asks
 * DirectAssetViewModel, DirectEditorViewModel or CopyViewModel to change the timeline, and most
 * handlers then refresh the track and, where the clip changes, the selection. All view models come
 * from the activity's ViewModelProvider with the base class's factory, so they are the instances
 * the activity's store holds for those classes. initObject must run before initViewModelObserve,
 * which uses the fields it sets. Results that arrive later, such as a reverse, a freeze or a saved
 * frame, reach the UI through LiveData observers bound to the activity.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.CopyViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.DirectAssetViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.DirectEditorViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu items that edit the selected clip (or the main lane clip under the playhead) at once, with no panel:
 * split, delete, copy, mirror, rotate, upside down, detach/restore audio, freeze frame and save the frame, through
 * DirectAssetViewModel, DirectEditorViewModel and CopyViewModel.
 */
public class MenuClickDirectDelegate extends MenuAbstractDelegate {
    /**
     * Menu code to handler, filled in initObject; a code absent from it is ignored by
     * onClickMenuItem.
     */
    private final Map<String, Consumer> mDataOptionMap = new HashMap<>();

    private DirectAssetViewModel mDirectAssetViewModel;

    private CopyViewModel mCopyViewModel;

    private DirectEditorViewModel mDirectEditorViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    private SelectedViewModel mSelectedViewModel;

    private TrackViewModel mTrackViewModel;

    public MenuClickDirectDelegate(FragmentActivity activity, Fragment fragment, @NonNull View view) {
        super(activity, fragment, view);
    }

    @Override
    public void initObject() {
        mDirectAssetViewModel = new ViewModelProvider(mActivity, mFactory).get(DirectAssetViewModel.class);
        mCopyViewModel = new ViewModelProvider(mActivity, mFactory).get(CopyViewModel.class);
        mDirectEditorViewModel = new ViewModelProvider(mActivity, mFactory).get(DirectEditorViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
        // Rotate is the only handler that reads the item, for its event id; the others ignore it.
        // A second put with the same code would replace the first handler.
        mDataOptionMap.put("MENU_SPLIT", this::split);
        mDataOptionMap.put("MENU_DELETE", this::delete);
        mDataOptionMap.put("MENU_COPY", this::copy);
        mDataOptionMap.put("MENU_MIRROR", item -> mirror());
        mDataOptionMap.put("SELECT_MENU_EDIT_ROTATE", this::rotate);
        mDataOptionMap.put("MENU_UPSIDE_DOWN", item -> mDirectAssetViewModel.upsideDown());
        mDataOptionMap.put("MENU_ORIGINAL_SEPARATION", item -> separateAudio());
        mDataOptionMap.put("MENU_ORIGINAL_VAT", item -> restoreAudio());
        mDataOptionMap.put("MENU_FREEZE", item -> mDirectEditorViewModel.onFreeze(mActivity));
        mDataOptionMap.put("MENU_SAVE_IMAGE", item -> mDirectEditorViewModel.saveImagePath());
    }

    @Override
    public void initViewModelObserve() {
        // Observed with the activity as owner, so clicks stop being delivered here once the
        // activity is destroyed.
        mMenuClickViewModel.getLiveClickMenuItem().observe(mActivity, this::onClickMenuItem);
        // a reverse ends on another thread: the track then shows the reversed clip
        mDirectAssetViewModel.getLiveReverseCallback().observe(mActivity, state -> {
            // The null check comes first so the comparison never unboxes a null value.
            if (state != null && state == DirectAssetViewModel.PROCESS_RESOURCE_SUCCESS) {
                mTrackViewModel.refreshTrack();
            }
        });
        // the frozen frame is on the main lane (the lane's insert runs on another thread)
        mDirectEditorViewModel.getLiveFreezeResult().observe(mActivity, isFrozen -> {
            // Boolean.TRUE.equals treats a null post as false, so nothing is refreshed for it.
            if (Boolean.TRUE.equals(isFrozen)) {
                mTrackViewModel.refreshTrack();
                mTrackViewModel.refreshTimeLineDuration();
            }
        });
        // The saved path is inserted as the format argument of the success string.
        mDirectEditorViewModel.getLiveSaveImagePath().observe(mActivity, path -> ToastWrapper
            .makeText(mActivity, mActivity.getString(R.string.save_image_success, path), Toast.LENGTH_SHORT).show());
        // The error value itself is not shown: every post to this LiveData gives the same toast.
        mDirectEditorViewModel.getLiveSaveImageError().observe(mActivity, error -> ToastWrapper
            .makeText(mActivity, mActivity.getString(R.string.save_image_fail), Toast.LENGTH_SHORT).show());
    }

    private void onClickMenuItem(MenuItem menuItem) {
        // A null item or an empty code does nothing, and so does a code with no handler in the
        // map.
        if (menuItem == null || StringUtil.isEmpty(menuItem.getMenuCode())) {
            return;
        }
        Consumer consumer = mDataOptionMap.get(menuItem.getMenuCode());
        if (consumer != null) {
            consumer.accept(menuItem);
        }
    }

    /**
     * Prefers the selected clip; with none selected it falls back to the main lane clip the editor
     * manager holds for this activity's hash code, which can also be null, so callers either check
     * it or pass it on as is.
     */
    private HVEAsset getAsset() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        return asset != null ? asset : UIHWEditorManager.getInstance().getMainLaneAsset(mActivity.hashCode());
    }

    /**
     * Splits the clip at the playhead; the right part is selected.
     */
    private void split(MenuItem menuItem) {
        HVEAsset asset = getAsset();
        if (asset == null) {
            return;
        }
        // Audio, sticker and word clips get their own history action; every other type is recorded
        // as a video split.
        int actionId;
        switch (asset.getType()) {
            case AUDIO:
                actionId = HistoryActionType.SPLIT_AUDIO;
                break;
            case STICKER:
                actionId = HistoryActionType.SPLIT_STICK;
                break;
            case WORD:
                actionId = HistoryActionType.SPLIT_TEXT;
                break;
            default:
                actionId = HistoryActionType.SPLIT_VIDEO;
                break;
        }
        // The split happens at the editor's current time for this activity; a null result means no
        // split was made, and track and selection are left untouched.
        HVEAsset rightAsset = mDirectAssetViewModel.splitAsset(
            UIHWEditorManager.getInstance().getCurrentTime(mActivity), asset, 3, actionId);
        if (rightAsset == null) {
            return;
        }
        mTrackViewModel.refreshTrack();
        // Selecting the right part makes the next action work on the piece after the playhead.
        mSelectedViewModel.setLiveSelectedData(rightAsset);
    }

    /**
     * Deletes the clip; the main lane keeps at least one clip.
     */
    private void delete(MenuItem menuItem) {
        HVEAsset asset = getAsset();
        if (asset == null) {
            return;
        }
        // A main lane clip is deleted only when isMatchDeleteCondition agrees; when it does not,
        // nothing changes, not even the selection.
        if (AssetUtil.isMainLanAsset(asset)) {
            if (!mDirectAssetViewModel.isMatchDeleteCondition()) {
                return;
            }
            mDirectAssetViewModel.deleteMainLaneAssetTrack();
        } else {
            mDirectAssetViewModel.deleteAssetTrack();
        }
        // The selection is cleared since the deleted clip is gone, and the duration is refreshed
        // because the timeline may have got shorter.
        mSelectedViewModel.setNoLiveSelectedData();
        mTrackViewModel.refreshTrack();
        mTrackViewModel.refreshTimeLineDuration();
    }

    /**
     * A main lane clip is copied right after itself; any other clip at the playhead on a free lane of its kind.
     */
    private void copy(MenuItem menuItem) {
        HVEAsset asset = getAsset();
        if (asset == null) {
            return;
        }
        if (AssetUtil.isMainLanAsset(asset)) {
            // The snapshot is taken before the copy; the other-lane path below does the same and
            // drops its snapshot with removeSnapshot when the copy fails.
            mCopyViewModel.addMainLaneSnapshot();
            mCopyViewModel.copyMainLaneAsset();
            mTrackViewModel.refreshTrack();
            mTrackViewModel.refreshTimeLineDuration();
            return;
        }
        int type;
        switch (asset.getType()) {
            case AUDIO:
                type = CopyViewModel.ASSET_TYPE_AUDIO;
                break;
            case STICKER:
                type = CopyViewModel.ASSET_TYPE_STICKER;
                break;
            case WORD:
                type = CopyViewModel.ASSET_TYPE_TEXT;
                break;
            default:
                type = CopyViewModel.ASSET_TYPE_PIP;
                break;
        }
        // Only pip copies are checked against PIP_OUT_OF_SIZE and only audio copies against
        // isAudioCopyAvail being non-zero; stickers and texts go straight to the copy.
        if (type == CopyViewModel.ASSET_TYPE_PIP
            && mCopyViewModel.isPipAssetCopyAvail() == CopyViewModel.PIP_OUT_OF_SIZE) {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.pip_lane_out_of_size), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        if (type == CopyViewModel.ASSET_TYPE_AUDIO && mCopyViewModel.isAudioCopyAvail() != 0) {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.audio_lane_out_of_size), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        mCopyViewModel.addOtherLaneSnapshot();
        // The returned uuid names the new clip; TextUtils.isEmpty also catches null, and either
        // case counts as a failed copy.
        String uuid = mCopyViewModel.copyOtherLaneAsset(type);
        if (TextUtils.isEmpty(uuid)) {
            mCopyViewModel.removeSnapshot();
            return;
        }
        mTrackViewModel.refreshTrack();
        // Selecting by uuid moves the selection onto the new copy.
        mSelectedViewModel.setLiveSelectedData(mActivity, uuid);
    }

    private void mirror() {
        // No clip is passed here, unlike rotate and the audio handlers, so DirectAssetViewModel
        // picks the target itself.
        mDirectAssetViewModel.mirror();
        mTrackViewModel.refreshTrack();
    }

    /**
     * Turns the clip a quarter and shows the new angle.
     */
    private void rotate(MenuItem menuItem) {
        // A non-empty return is the angle text shown in the toast; an empty one means nothing
        // turned, so no toast is shown and the track is left as is.
        String degree = mDirectAssetViewModel.onRotate(mActivity, menuItem.getEventId(), getAsset());
        if (!TextUtils.isEmpty(degree)) {
            ToastWrapper.makeText(mActivity, degree, Toast.LENGTH_SHORT).show();
            mTrackViewModel.refreshTrack();
        }
    }

    /**
     * Puts the clip's sound on a free audio lane.
     */
    private void separateAudio() {
        int result = mDirectAssetViewModel.separateAudioFromVideo(getAsset());
        // MAX_LANE means no audio lane is free and gives a toast, SEPARATED_SUCCESS refreshes the
        // track, and any other result does nothing.
        if (result == DirectAssetViewModel.MAX_LANE) {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.audio_lane_out_of_size), Toast.LENGTH_SHORT)
                .show();
        } else if (result == DirectAssetViewModel.SEPARATED_SUCCESS) {
            mTrackViewModel.refreshTrack();
        }
    }

    private void restoreAudio() {
        // The track is refreshed only when the restore reports true.
        if (mDirectAssetViewModel.separateAudioRestore(getAsset())) {
            mTrackViewModel.refreshTrack();
        }
    }
}
