/*
 * Cover panel with two sources, a video tab and an album tab. Dragging the video tab's slider,
 * which spans the video duration, seeks the editor and stores the time in CoverConstantHolder; on
 * release it asks CoverImageViewModel to update the default cover. The album tab starts
 * MediaPickActivity from the hosting activity and, once the result is forwarded here, hands the
 * picture path to the view model. saveCover turns the active source into a bitmap in
 * CoverConstantHolder, then posts a time on the view model's cover time, or -1 when grabbing the
 * frame failed. The state shared across these steps is isFromAlbum and mCoverTime.
 */
package com.huawei.hms.videoeditor.ui.menu.track.cover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;

/**
 * Cover panel: picks the video frame that becomes the cover (a slider over the video's length), or a
 * picture from the album; saveCover hands the chosen cover to the cover view model.
 */
public class CoverImageFragment extends BaseUiFragment {
    private static final String TAG = "CoverImageFragment";

    /**
     * Request code of the album pick; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_ALBUM_CODE = 1005;

    /**
     * Argument keys: the short newInstance sets only the uuid, cover-set and tab keys, while the
     * long one also sets the project and current cover details.
     */
    private static final String EDITOR_UUID = "editor_uuid";

    private static final String PROJECT_ID = "project_id";

    private static final String IS_COVER_SET = "is_cover_set";

    private static final String SHOW_TAB = "show_tab";

    private static final String IS_NO_COVER = "is_no_cover";

    private static final String IS_DEFAULT_COVER = "is_default_cover";

    private static final String COVER_PATH = "cover_path";

    private static final String COVER_SEEK_TIME = "cover_seek_time";

    private static final String VIDEO_DURATION = "video_duration";

    private CoverImageViewModel mCoverImageViewModel;

    private HuaweiVideoEditor mEditor;

    private OnTabSelectListener mTabSelectListener;

    private TextView mTabVideo;

    private TextView mTabAlbum;

    private TextView mAlbumImport;

    private SeekBar mSeekBar;

    /**
     * Which tab is active: set in initData from the timeline's cover type and afterwards changed
     * only by onTabClick.
     */
    private boolean isFromAlbum = false;

    /**
     * Cover time chosen on the slider; saveCover takes the frame at this time.
     */
    private long mCoverTime = 0L;

    /**
     * The cover page of an upload or card: the editor's uuid, whether the panel sits on that page and
     * whether the video/album tabs are shown.
     */
    public static CoverImageFragment newInstance(String editorUuid, boolean isCoverSet, boolean isShowTab) {
        CoverImageFragment fragment = new CoverImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EDITOR_UUID, editorUuid);
        bundle.putBoolean(IS_COVER_SET, isCoverSet);
        bundle.putBoolean(SHOW_TAB, isShowTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cover panel of the editor's track, opened on the project's current cover.
     */
    public static CoverImageFragment newInstance(String editorUuid, String projectId, boolean isNoCover,
        boolean isDefaultCover, String coverPath, long coverSeekTime, long videoDuration) {
        CoverImageFragment fragment = new CoverImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EDITOR_UUID, editorUuid);
        bundle.putString(PROJECT_ID, projectId);
        // This variant always shows the tabs and marks the panel as not sitting on a cover page.
        bundle.putBoolean(IS_COVER_SET, false);
        bundle.putBoolean(SHOW_TAB, true);
        bundle.putBoolean(IS_NO_COVER, isNoCover);
        bundle.putBoolean(IS_DEFAULT_COVER, isDefaultCover);
        bundle.putString(COVER_PATH, coverPath);
        bundle.putLong(COVER_SEEK_TIME, coverSeekTime);
        bundle.putLong(VIDEO_DURATION, videoDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        mTabSelectListener = listener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_cover_image;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initView(View view) {
        mTabVideo = view.findViewById(R.id.cover_tab_video);
        mTabAlbum = view.findViewById(R.id.cover_tab_album);
        mAlbumImport = view.findViewById(R.id.cover_album_import);
        mSeekBar = view.findViewById(R.id.cover_time_seek);
    }

    @Override
    public void initObject() {
        mEditor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // Scoped to the activity, so the view model is shared with anything else that obtains it
        // from that activity.
        mCoverImageViewModel = new ViewModelProvider(mActivity, menuBaseFactory).get(CoverImageViewModel.class);
    }

    @Override
    public void initData() {
        // Missing arguments act as an empty bundle, so every key falls back to its default.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        boolean isShowTab = arguments.getBoolean(SHOW_TAB, true);
        mTabVideo.setVisibility(isShowTab ? View.VISIBLE : View.GONE);
        mTabAlbum.setVisibility(isShowTab ? View.VISIBLE : View.GONE);
        // A passed duration of 0 or less falls back to the timeline's duration; with no timeline
        // either, the slider max stays 0.
        long duration = arguments.getLong(VIDEO_DURATION, 0L);
        HVETimeLine timeLine = mEditor == null ? null : mEditor.getTimeLine();
        if (duration <= 0 && timeLine != null) {
            duration = timeLine.getDuration();
        }
        // SeekBar works in int, so the duration is clamped to at least 0 and then cast.
        mSeekBar.setMax((int) Math.max(duration, 0));
        // A passed seek time wins; otherwise the timeline's saved cover time is used, or 0 when
        // there is no timeline.
        mCoverTime = arguments.getLong(COVER_SEEK_TIME, timeLine == null ? 0 : timeLine.getCoverSeekTime());
        mSeekBar.setProgress((int) mCoverTime);
        // The album tab opens only when the timeline already holds a picture cover.
        isFromAlbum = timeLine != null && timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_IMAGE;
        selectTab(isFromAlbum);
    }

    @Override
    public void initEvent() {
        mTabVideo.setOnClickListener(v -> onTabClick(false));
        mTabAlbum.setOnClickListener(v -> onTabClick(true));
        mAlbumImport.setOnClickListener(v -> toAlbum());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code, such as setProgress in initData, are ignored;
                // only drags move the cover time.
                if (!fromUser) {
                    return;
                }
                mCoverTime = progress;
                CoverConstantHolder.getInstance().setCurrentTime(mCoverTime);
                if (mEditor != null) {
                    mEditor.seekTimeLine(mCoverTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the default cover is refreshed at the chosen time, but only on the
                // video tab.
                if (!isFromAlbum) {
                    mCoverImageViewModel.updateDefaultCover(mCoverTime);
                }
            }
        });
    }

    @Override
    public void initViewModelObserve() {
    }

    private void onTabClick(boolean fromAlbum) {
        // Tapping the active tab does nothing, so the listener hears only real switches.
        if (fromAlbum == isFromAlbum) {
            return;
        }
        isFromAlbum = fromAlbum;
        selectTab(fromAlbum);
        if (mTabSelectListener != null) {
            mTabSelectListener.onTabSelect(fromAlbum);
        }
        // Back on the video tab, the timeline returns to a frame cover and the preview seeks to
        // the last chosen time. Switching to the album tab changes no cover until a picture
        // arrives.
        if (!fromAlbum && mEditor != null && mEditor.getTimeLine() != null) {
            mEditor.getTimeLine().setCoverType(HVETimeLine.HVECoverType.DEFAULT);
            mEditor.seekTimeLine(mCoverTime);
        }
    }

    private void selectTab(boolean fromAlbum) {
        mTabVideo.setSelected(!fromAlbum);
        mTabAlbum.setSelected(fromAlbum);
        // The video tab shows the slider and the album tab shows the import button; never both.
        mSeekBar.setVisibility(fromAlbum ? View.GONE : View.VISIBLE);
        mAlbumImport.setVisibility(fromAlbum ? View.VISIBLE : View.GONE);
    }

    /**
     * The picture comes back to the hosting activity (request 1005).
     */
    private void toAlbum() {
        Intent intent = new Intent(mActivity, MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.ACTION_TYPE, MediaPickActivity.ACTION_ADD_STICKER);
        // Started from the activity, so the result reaches the activity first and must be
        // forwarded to this fragment.
        mActivity.startActivityForResult(intent, REQUEST_ALBUM_CODE);
    }

    /**
     * The picture picked from the album (handed on by the editor's menu) becomes the cover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = data == null ? null : data.getStringExtra("select_result");
        // Needs request 1005, result code 200 and a non-empty select_result path; anything else,
        // including a cancelled pick, is ignored.
        if (requestCode == REQUEST_ALBUM_CODE && resultCode == 200 && !TextUtils.isEmpty(path)) {
            // The path is stored as upload data and as the original cover before the view model
            // switches to a picture cover.
            mCoverImageViewModel.setCoverUploadImageData(path);
            mCoverImageViewModel.setOriginalCover(path);
            mCoverImageViewModel.setImageCover();
        }
    }

    /**
     * Takes the chosen cover as a picture (the frame at the chosen time, or the album picture) and
     * posts the cover time once it is held, which lets the page save it.
     */
    public void saveCover() {
        if (mEditor == null || mEditor.getTimeLine() == null) {
            SmartLog.e(TAG, "saveCover editor is null");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        // A picture cover with a path is decoded straight from the file, and the posted time is
        // the slider's value.
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_IMAGE
            && !TextUtils.isEmpty(timeLine.getCoverImagePath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(timeLine.getCoverImagePath());
            CoverConstantHolder.getInstance().setCoverBitmap(bitmap);
            mCoverImageViewModel.getCoverTime().postValue(mCoverTime);
            return;
        }
        // Frame cover: the chosen time is saved on the timeline before the frame is requested.
        timeLine.setCoverSeekTime(mCoverTime);
        // The frame arrives through the callback; postValue delivers the time whichever thread the
        // callback runs on.
        mEditor.getBitmapAtSelectedTime(mCoverTime, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                CoverConstantHolder.getInstance().setCoverBitmap(bitmap);
                timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
                // Posts the timestamp the editor reports with the frame rather than mCoverTime.
                mCoverImageViewModel.getCoverTime().postValue(timeStamp);
            }

            @Override
            public void onFail(int errorCode) {
                SmartLog.e(TAG, "saveCover get bitmap failed: " + errorCode);
                // Observers of the cover time receive -1 as the failure signal.
                mCoverImageViewModel.getCoverTime().postValue(-1L);
            }
        });
    }

    public interface OnTabSelectListener {
        void onTabSelect(boolean isFromAlbum);
    }
}
