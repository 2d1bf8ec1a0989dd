package com.huawei.hms.videoeditor.ui.mediaeditor.fold;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.net.Uri;
import android.text.TextUtils;
import android.view.DragEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.UriPathUtils;
import com.huawei.hms.videoeditor.ui.common.bean.DragData;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the editor and the media panel it shows beside the preview on foldable and wide
 * screens: the media picked there (to append, or to add as picture-in-picture after
 * down-sampling), the "original quality" choice, media dragged from the panel and drops on the
 * editor.
 */
public class FoldViewModel extends AndroidViewModel {
    private static final String TAG = "FoldViewModel";

    private static final int ACTION_ADD_PIP = 1016;

    private final MutableLiveData<List<MediaData>> mediaDataList = new MutableLiveData<>();

    private final MutableLiveData<Boolean> quality = new MutableLiveData<>(false);

    private final MutableLiveData<DragEventWrapper> dropEvent = new MutableLiveData<>();

    private final MutableLiveData<ArrayList<MediaData>> pipCompressMediaData = new MutableLiveData<>();

    private final MutableLiveData<ArrayList<MediaData>> addCompressMediaData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isShowPipFold = new MutableLiveData<>();

    private final MutableLiveData<DragData> dragData = new MutableLiveData<>();

    private int choseLayoutHeight;

    public FoldViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MediaData>> getMediaDataList() {
        return mediaDataList;
    }

    public void setMediaDataList(List<MediaData> list) {
        mediaDataList.setValue(list);
    }

    /**
     * true when the user chose to add media in original quality, without down-sampling.
     */
    public MutableLiveData<Boolean> getQuality() {
        return quality;
    }

    public MutableLiveData<DragEventWrapper> getDropEvent() {
        return dropEvent;
    }

    public void setDropEvent(DragEventWrapper event) {
        dropEvent.setValue(event);
    }

    public MutableLiveData<ArrayList<MediaData>> getPipCompressMediaData() {
        return pipCompressMediaData;
    }

    public MutableLiveData<ArrayList<MediaData>> getAddCompressMediaData() {
        return addCompressMediaData;
    }

    public MutableLiveData<Boolean> getIsShowPipFold() {
        return isShowPipFold;
    }

    public void setIsShowPipFold(boolean isShow) {
        isShowPipFold.setValue(isShow);
    }

    public MutableLiveData<DragData> getDragData() {
        return dragData;
    }

    public void setDragData(DragData data) {
        dragData.setValue(data);
    }

    /**
     * The height of the panel's row of chosen media, which the folder list leaves free.
     */
    public int getChoseLayoutHeight() {
        return choseLayoutHeight;
    }

    public void setChoseLayoutHeight(int height) {
        choseLayoutHeight = height;
    }

    /**
     * Down-samples the media and hands them on: one media (mediaData) as picture-in-picture for
     * action 1016, else the list to insert at the drop time.
     */
    public void getCompressData(Activity activity, MediaData mediaData, ArrayList<MediaData> list, int actionType) {
        ArrayList<MediaData> dataList = new ArrayList<>();
        if (mediaData != null) {
            dataList.add(mediaData);
        }
        if (list != null) {
            dataList.addAll(list);
        }
        if (dataList.isEmpty()) {
            return;
        }
        new MediaDataDownSampleManager(activity).downSampleList(dataList,
            new MediaDataDownSampleManager.DownSampleCallBack() {
                @Override
                public void onSuccess(ArrayList<MediaData> result) {
                    if (actionType == ACTION_ADD_PIP) {
                        pipCompressMediaData.setValue(result);
                    } else {
                        addCompressMediaData.setValue(result);
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    SmartLog.e(TAG, "getCompressData failed: " + errorMsg);
                }

                @Override
                public void onCancel() {
                    SmartLog.w(TAG, "getCompressData canceled");
                }
            });
    }

    /**
     * The media of a drop: each item of the dropped clip (a file path as text or a content URI,
     * read with the drop's permissions), or, when it holds none, the media long-pressed in the
     * panel.
     */
    public List<MediaData> getFoldDropDate(Activity activity, DragEvent dragEvent) {
        List<MediaData> result = new ArrayList<>();
        ClipData clipData = dragEvent.getClipData();
        if (clipData != null && activity != null) {
            activity.requestDragAndDropPermissions(dragEvent);
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                String path = uri != null ? UriPathUtils.getPath(activity, uri)
                    : (item.getText() == null ? null : item.getText().toString());
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                MediaData data = MediaDataUtils.createMediaData(path, false);
                if (data != null) {
                    result.add(data);
                }
            }
        }
        DragData data = dragData.getValue();
        if (result.isEmpty() && data != null && data.getMediaData() != null) {
            result.add(data.getMediaData());
        }
        return result;
    }
}
