/*
 * Shows a horizontal list of materials, one per page, taken either from MediaDataManager's detail
 * list or from a single MaterialInfo extra. Each material has one MediaData at the same index.
 * When scrolling settles, showPage fills in the title and author, asks the view model for the like
 * state and count, and starts the page's download if it has no local path yet. Only one download
 * runs at a time. onMaterialDownloaded stores the result on that page's MediaData and then
 * re-shows the current page, so a page reached in the meantime gets its own download. "Use"
 * returns the shown MediaData as the result once it has a real path.
 */
package com.huawei.hms.videoeditor.ui.materialshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.MaterialDetailAdapter;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.MaterialMediaListPlayDetector;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.materialshop.viewmodel.MaterialDetailViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewLayout;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of the material shop's materials: the materials of the list it was opened from, one a page, each
 * downloaded and previewed when its page shows; its author and likes; "use" hands the material back to the screen
 * that opened this one (the pick of an editing session) as its result.
 */
public class MaterialDetailActivity extends BaseUiActivity {
    private static final String TAG = "MaterialDetailActivity";

    private static final String MATERIAL_DATA = "MATERIAL_DATA";

    private static final String DATA_FROM_TYPE = "data_from_type";

    private static final String CURRENT_POSITION = "media_current_position";

    private static final String PREVIEW_RESULT = "preview_result";

    /**
     * The path the adapter shows as a failed load.
     */
    private static final String DOWNLOAD_ERROR = "downLoadError";

    private static final int RESOURCE_TYPE_VIDEO = 1;

    private final List<MaterialInfo> mMaterialList = new ArrayList<>();

    private final List<MediaData> mMediaList = new ArrayList<>();

    private MediaPLayDetectorListener mDetectorListener;

    private MaterialDetailViewModel mViewModel;

    private MaterialDetailAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private TextView mTitleView;

    private TextView mAuthorView;

    private TextView mLikeView;

    private TextView mLikeCountView;

    /**
     * -1 means no page is shown. showPage skips a position equal to this field, so resetting it to
     * -1 forces a reload.
     */
    private int mCurrentPosition = -1;

    /**
     * The position whose material is being downloaded, -1 when none is.
     */
    private int mDownloadingPosition = -1;

    private boolean isLiked;

    private int mLikeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        mViewModel = new ViewModelProvider(this).get(MaterialDetailViewModel.class);
        initData(getIntent());
        initView();
        initViewModelObserve();
    }

    private void initData(Intent intent) {
        // With no type extra, the default 0 takes the single-material branch unless it equals
        // MEDIA_SPACE.
        if (intent.getIntExtra(DATA_FROM_TYPE, 0) == MediaDataManager.MEDIA_SPACE) {
            mMaterialList.addAll(MediaDataManager.getInstance().getDetailList());
        } else {
            Parcelable data = intent.getParcelableExtra(MATERIAL_DATA);
            if (data instanceof MaterialInfo) {
                mMaterialList.add((MaterialInfo) data);
            }
        }
        for (MaterialInfo info : mMaterialList) {
            // Every material gets a MediaData, even one without cut content, so both lists keep
            // matching indices.
            MediaData mediaData = new MediaData();
            UserMaterialsCutContent content = info.getCutContent();
            if (content != null) {
                mediaData.setName(content.getContentName());
                // Type 1 counts as video; any other value counts as image.
                mediaData.setType(content.getType() == RESOURCE_TYPE_VIDEO ? MediaData.MEDIA_VIDEO : MediaData.MEDIA_IMAGE);
                mediaData.setDuration(content.getDuration());
            }
            mMediaList.add(mediaData);
        }
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.material_detail_list);
        mTitleView = findViewById(R.id.material_detail_title);
        mAuthorView = findViewById(R.id.material_detail_author);
        mLikeView = findViewById(R.id.material_detail_like);
        mLikeCountView = findViewById(R.id.material_detail_like_count);
        findViewById(R.id.material_detail_back).setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        mLikeView.setOnClickListener(new OnClickRepeatedListener(v -> onLikeClick()));
        findViewById(R.id.material_detail_use).setOnClickListener(new OnClickRepeatedListener(v -> onUseClick()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each page view that attaches hands its preview layout to the detector listener, if one
        // is registered by then.
        mAdapter = new MaterialDetailAdapter(this, mMediaList, R.layout.adapter_material_detail_item) {
            @Override
            public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                if (mDetectorListener != null) {
                    mDetectorListener.onMediaLoad(holder.getView(R.id.preview_layout));
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // The snap helper lands each swipe on one page, so the first completely visible item is
        // the page being shown.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        // No reference to the detector is kept in this class.
        new MaterialMediaListPlayDetector(this, mRecyclerView, this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // RecyclerView.NO_POSITION (-1) is returned when no item is fully visible;
                    // showPage ignores it.
                    showPage(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        int position = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // An out-of-range start position falls back to the first page. With an empty list,
        // showPage then does nothing.
        if (position < 0 || position >= mMaterialList.size()) {
            position = 0;
        }
        layoutManager.scrollToPosition(position);
        showPage(position);
    }

    private void initViewModelObserve() {
        mViewModel.getCutContentData().observe(this, this::onMaterialDownloaded);
        mViewModel.getLikeState().observe(this, state -> {
            // Only state 1 counts as liked; null or any other value shows as not liked.
            isLiked = state != null && state == 1;
            mLikeView.setSelected(isLiked);
        });
        mViewModel.getTotalLikeCount().observe(this, count -> {
            mLikeCount = count == null ? 0 : count;
            mLikeCountView.setText(String.valueOf(mLikeCount));
        });
        mViewModel.getLikeWorkData().observe(this, resp -> {
            if (resp == null) {
                return;
            }
            // A like response flips the local state instead of reading it from the response. The
            // count moves by one but never below 0, so an unlike at 0 stays 0.
            isLiked = !isLiked;
            mLikeCount = Math.max(0, mLikeCount + (isLiked ? 1 : -1));
            mLikeView.setSelected(isLiked);
            mLikeCountView.setText(String.valueOf(mLikeCount));
        });
    }

    /**
     * Shows the page's title, author and likes, and downloads its material unless it is loaded or loading.
     */
    private void showPage(int position) {
        if (position < 0 || position >= mMaterialList.size() || position == mCurrentPosition) {
            return;
        }
        mCurrentPosition = position;
        MaterialInfo info = mMaterialList.get(position);
        UserMaterialsCutContent content = info.getCutContent();
        mTitleView.setText(content == null ? "" : content.getContentName());
        mAuthorView.setText(info.getUserInfo() == null ? "" : info.getUserInfo().getDisplayName());
        if (content == null) {
            return;
        }
        int dataFrom = NetworkUtil.isNetworkConnected() ? 1002 : 1001;
        mViewModel.getLikeStatus(content.getContentId(), dataFrom);
        mViewModel.getTotalLikeCounts(content.getContentId(), dataFrom);
        MediaData mediaData = mMediaList.get(position);
        // A download starts only if this page has no path and no other download is running. A
        // failed page holds the error marker, which is not empty, so it is not retried here.
        if (TextUtils.isEmpty(mediaData.getPath()) && mDownloadingPosition < 0) {
            mDownloadingPosition = position;
            mViewModel.downloadMaterial(content, false);
        }
    }

    private void onMaterialDownloaded(MaterialsCutContent content) {
        // The result is matched to its page through mDownloadingPosition, which relies on only one
        // download running at a time.
        int position = mDownloadingPosition;
        mDownloadingPosition = -1;
        if (position < 0 || position >= mMediaList.size()) {
            return;
        }
        boolean isLoaded = content != null && !TextUtils.isEmpty(content.getLocalPath());
        // A missing result or an empty local path stores the error marker, which onUseClick
        // refuses.
        mMediaList.get(position).setPath(isLoaded ? content.getLocalPath() : DOWNLOAD_ERROR);
        mAdapter.notifyItemChanged(position);
        if (mDetectorListener != null) {
            mDetectorListener.onMediaReady(isLoaded);
        }
        // The page shown now may have been reached while another one was loading.
        int current = mCurrentPosition;
        // Clearing the field first gets past showPage's same-position check. The current page then
        // reloads its likes and starts its download if it is still missing.
        mCurrentPosition = -1;
        showPage(current);
    }

    private void onLikeClick() {
        if (mCurrentPosition < 0) {
            return;
        }
        // Asks for the opposite of the current state; the views change only when getLikeWorkData
        // answers.
        mViewModel.likeWorks(!isLiked, mMaterialList.get(mCurrentPosition).getCutContent());
    }

    /**
     * Hands the shown material back, once it is loaded.
     */
    private void onUseClick() {
        if (mCurrentPosition < 0) {
            return;
        }
        MediaData mediaData = mMediaList.get(mCurrentPosition);
        // A material whose download has not finished or has failed can't be used.
        if (TextUtils.isEmpty(mediaData.getPath()) || DOWNLOAD_ERROR.equals(mediaData.getPath())) {
            SmartLog.w(TAG, "the material is not loaded");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(PREVIEW_RESULT, mediaData);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void registerMediaPLayDetectorListener(MediaPLayDetectorListener listener) {
        // Only one listener is kept; a new registration replaces the old one.
        mDetectorListener = listener;
    }

    /**
     * Told when a page's preview is laid out and when a material finished loading, so the shown page plays.
     */
    public interface MediaPLayDetectorListener {
        void onMediaLoad(PreviewLayout previewLayout);

        void onMediaReady(boolean isReady);
    }
}
