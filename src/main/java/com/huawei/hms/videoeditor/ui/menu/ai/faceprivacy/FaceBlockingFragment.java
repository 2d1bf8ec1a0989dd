/*
 * Lists the faces from FaceBlockingViewModel's face list as thumbnails and keeps the faces the
 * user tapped in hiddenFaces. After each tap the whole hidden list goes to AIHandleViewModel for
 * tracking, or, once the list is empty, the face effect is cleared from the timeline. The hide
 * mode is mosaic or sticker. The sticker path is the first entry of AIHandleViewModel's blocking
 * sticker list, and a finished download adds to that list through onDownloadInfoChanged.
 * AIHandleViewModel's face blocking status is set when the observers start and cleared on confirm
 * and in onDestroy. Each new face list rebuilds faces and drops all earlier choices.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.FaceBlockingObserver;
import com.huawei.hms.videoeditor.commonutils.SafeBase64;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.download.download.MaterialDownloadViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The faces found in the part searched: tapping a face hides it on the video (a mosaic, or the sticker added last:
 * an image file, or a downloaded sticker folder) or shows it again; the check mark keeps the result.
 */
public class FaceBlockingFragment extends MenuBaseFragment implements View.OnClickListener {
    public static final String TAG = "FaceBlockingFragment";

    private static final String OPERATE_ID = "operate_id";

    private static final String CACHE_STATUS = "cache_status";

    /**
     * Type codes stored into FaceBlockingInfo. mType only ever holds "0" or "2"; "1" is given to a
     * face only when the sticker path is a directory.
     */
    private static final String TYPE_STICKER = "0";

    private static final String TYPE_STICKER_FOLDER = "1";

    private static final String TYPE_MOSAIC = "2";

    /**
     * The adapter's rows, one per template, in the order the templates came.
     */
    private final List<FaceBlockingInfo> faces = new ArrayList<>();

    /**
     * The tapped faces, in tap order. FaceBlockingInfo does not override equals, so contains and
     * remove match by reference to the objects in faces.
     */
    private final List<FaceBlockingInfo> hiddenFaces = new ArrayList<>();

    private FaceBlockingViewModel mFaceBlockingViewModel;

    private AIHandleViewModel mAIHandleViewModel;

    private MaterialDownloadViewModel mMaterialDownloadViewModel;

    private FaceAdapter mFaceAdapter;

    private TextView mMosaicView;

    private TextView mStickerView;

    /**
     * The first entry of the sticker list, or null when the list is null or empty.
     */
    private String mSticker;

    /**
     * Mosaic until the user, or a finished download, picks sticker.
     */
    private String mType = TYPE_MOSAIC;

    public static FaceBlockingFragment newInstance(int operateId, int cacheStatus) {
        Bundle args = new Bundle();
        args.putInt(OPERATE_ID, operateId);
        args.putInt(CACHE_STATUS, cacheStatus);
        FaceBlockingFragment fragment = new FaceBlockingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_face_blocking;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.face_blocking_title);
        view.findViewById(R.id.iv_certain).setOnClickListener(this);
        mMosaicView = view.findViewById(R.id.tv_mosaic);
        mStickerView = view.findViewById(R.id.tv_sticker);
        mMosaicView.setOnClickListener(this);
        mStickerView.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_face);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFaceAdapter = new FaceAdapter();
        recyclerView.setAdapter(mFaceAdapter);
        showType();
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mFaceBlockingViewModel = new ViewModelProvider(mActivity, mFactory).get(FaceBlockingViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        // The download view model is scoped to this fragment, while the other two come from the
        // activity and are shared with whatever else asks the same activity for them.
        mMaterialDownloadViewModel = new ViewModelProvider(this, mFactory).get(MaterialDownloadViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        // Set as soon as observing starts; onClick's confirm and onDestroy both set it back to
        // false.
        mAIHandleViewModel.setFaceBlockingStatus(true);
        mFaceBlockingViewModel.getFaceBlockingList().observe(this, this::onFacesFound);
        // Download updates go to an observer that holds this fragment and reports back through the
        // static methods below.
        mMaterialDownloadViewModel.getDownloadInfo().observe(this, new FaceBlockingObserver(this, 1));
        mAIHandleViewModel.getBlockingStickerList().observe(this, stickers -> {
            // Every change to the sticker list picks its first entry again and redraws the mode
            // buttons.
            mSticker = stickers == null || stickers.isEmpty() ? null : stickers.get(0);
            showType();
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Missing arguments or a missing key give -1, which is logged as not from the cache. Only
        // 0 counts as cache.
        int cacheStatus = args == null ? -1 : args.getInt(CACHE_STATUS, -1);
        SmartLog.i(TAG, "faces from cache: " + (cacheStatus == 0));
    }

    private void onFacesFound(List<FacePrivacyEngine.AIFaceTemplates> templates) {
        // Each new list clears both lists, so earlier hidden choices are lost, and every new face
        // starts with the current mType.
        faces.clear();
        hiddenFaces.clear();
        if (templates != null) {
            for (FacePrivacyEngine.AIFaceTemplates template : templates) {
                faces.add(new FaceBlockingInfo(template, mType));
            }
        }
        mFaceAdapter.notifyDataSetChanged();
    }

    /**
     * A message for the user.
     */
    public static void onTextChanged(FaceBlockingFragment fragment, String text) {
        // Nothing is shown for an empty text or when the fragment's activity is no longer valid.
        if (StringUtil.isEmpty(text) || !fragment.isValidActivity()) {
            return;
        }
        ToastWrapper.makeText(fragment.mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A sticker material downloaded: it becomes the sticker faces are hidden under.
     */
    public static void onDownloadInfoChanged(FaceBlockingFragment fragment, MaterialsDownloadInfo info) {
        // Only a successful download with a local path counts; progress updates and failures are
        // ignored.
        if (info == null || info.getState() != MaterialDownloadViewModel.DOWNLOAD_SUCCESS
            || StringUtil.isEmpty(info.getContentLocalPath())) {
            return;
        }
        // showType is not called here, so the mode buttons only show the change on the next
        // showType call, such as from the sticker list observer.
        fragment.mType = TYPE_STICKER;
        fragment.mAIHandleViewModel.addBlockingSticker(info.getContentLocalPath());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_certain) {
            TrackingManagementData.logEvent("300101219020", "faceMask_faces_confirm", null);
            // The status is cleared before going back; onDestroy clears it again.
            mAIHandleViewModel.setFaceBlockingStatus(false);
            mActivity.onBackPressed();
        } else if (id == R.id.tv_mosaic) {
            mType = TYPE_MOSAIC;
            showType();
        } else if (id == R.id.tv_sticker) {
            // Sticker mode is refused while there is no sticker, so mType stays as it was.
            if (mSticker == null) {
                ToastWrapper.makeText(mActivity, R.string.face_blocking_no_sticker, Toast.LENGTH_SHORT).show();
                return;
            }
            mType = TYPE_STICKER;
            showType();
        }
    }

    private void showType() {
        // Views are null before initView, and the observers can call this earlier.
        if (mMosaicView == null) {
            return;
        }
        mMosaicView.setSelected(TYPE_MOSAIC.equals(mType));
        mStickerView.setSelected(TYPE_STICKER.equals(mType));
        mMosaicView.setTextColor(TYPE_MOSAIC.equals(mType) ? Color.YELLOW : Color.WHITE);
        mStickerView.setTextColor(TYPE_STICKER.equals(mType) ? Color.YELLOW : Color.WHITE);
    }

    private void onFaceClick(FaceBlockingInfo face) {
        // A second tap on a hidden face shows it again. A new hide takes its type at tap time. In
        // sticker mode a directory path gives "1" and any other path gives "0". Mosaic mode, or
        // sticker mode without a sticker, gives "2".
        if (hiddenFaces.contains(face)) {
            hiddenFaces.remove(face);
        } else {
            if (TYPE_STICKER.equals(mType) && mSticker != null && new File(mSticker).isDirectory()) {
                face.setType(TYPE_STICKER_FOLDER);
                face.setLocalStickerFolder(mSticker);
            } else if (TYPE_STICKER.equals(mType) && mSticker != null) {
                face.setType(TYPE_STICKER);
                face.setLocalSticker(mSticker);
            } else {
                face.setType(TYPE_MOSAIC);
            }
            hiddenFaces.add(face);
        }
        // With nothing left hidden, the face effect is cleared on the timeline. Otherwise the full
        // list is sent again, copied, so later taps do not change what this run received.
        if (hiddenFaces.isEmpty()) {
            if (mAIHandleViewModel.getTimeLine() != null) {
                mAIHandleViewModel.getTimeLine().clearFacePrivacyEffect();
            }
        } else {
            mAIHandleViewModel.startFaceBlockingTracking(new ArrayList<>(hiddenFaces));
        }
        // The face button shows while at least one face is hidden.
        mFaceBlockingViewModel.setIsShowFaceButton(!hiddenFaces.isEmpty());
        mFaceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags are reset when the fragment goes; the null checks cover a fragment whose view
        // models were never fetched.
        if (mAIHandleViewModel != null) {
            mAIHandleViewModel.setFaceBlockingStatus(false);
        }
        if (mFaceBlockingViewModel != null) {
            mFaceBlockingViewModel.setIsShowFaceButton(false);
        }
    }

    private class FaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Thumbnails are 56 dp square. At density 3.0 that is 168 px, with a 24 px end margin
            // and 12 px padding.
            int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMarginEnd(size / 7);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = size / 14;
            imageView.setPadding(padding, padding, padding, padding);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FaceBlockingInfo face = faces.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // The image is decoded again on every bind; a null bitmap leaves the thumbnail blank.
            imageView.setImageBitmap(decodeFace(face.getFaceTemplates().getBase64Img()));
            // Yellow marks a hidden face, dark grey a visible one.
            imageView.setBackgroundColor(hiddenFaces.contains(face) ? Color.YELLOW : Color.DKGRAY);
            // The listener captures the face bound here, not a position.
            imageView.setOnClickListener(v -> onFaceClick(face));
        }

        @Override
        public int getItemCount() {
            return faces.size();
        }
    }

    /**
     * Returns null for an empty string, Base64 that fails to decode, or bytes that BitmapFactory
     * cannot read as an image.
     */
    private static Bitmap decodeFace(String base64Img) {
        if (StringUtil.isEmpty(base64Img)) {
            return null;
        }
        try {
            byte[] bytes = SafeBase64.decode(base64Img, android.util.Base64.NO_WRAP);
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "face image: " + e.getMessage());
            return null;
        }
    }
}
