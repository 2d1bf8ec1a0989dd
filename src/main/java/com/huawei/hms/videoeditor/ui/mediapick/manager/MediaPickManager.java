/*
 * Holds one process-wide media selection for a picker screen: an ordered list of picked MediaData,
 * a list of template MaterialData slots filled one at a time, and per-slot maps of cloud materials
 * kept for the recently-used history. Picks go through processVideoAndImage, which checks size,
 * duration, resolution and format against rules chosen by destinationType and shows a toast on
 * failure. Accepted items get a 1-based index and listeners are told of each change, so grid cells
 * can redraw their badges. materialAddClick hands the selection on by broadcast or by starting the
 * editor, then destroy resets the state for the next session.
 */
package com.huawei.hms.videoeditor.ui.mediapick.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10005;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.RecentlyMaterialsDataManager;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.EditorRuntimeException;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.bean.TutorialsGenerateConstant;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * cut selection manager
 *
 */
public class MediaPickManager {
    /**
     * local refresh tag
     */
    public static final String ACTION_MEDIA_APPEND = "com.huawei.videoEditor.media.append";
    public static final int TEMPLATE_PICK = 1;
    public static final int MATERIAL_CUT_PICK = 0;
    /**
     * MATERIAL_CUT_PICK and NIL share the value 0; NIL is the value destinationType and item
     * indexes fall back to in clear and destroy.
     */
    public static final int NIL = 0;
    // Preview details.
    public static final String MATERIAL_CLICKED_NAME = "material_clicked_name";
    public static final String MATERIAL_CLICKED_VALUE = "material_clicked_value";
    // Global Editor publishing position 2 = creator page.
    public static final int CREATOR_PAGE = 2;
    /**
     * Selects the stricter tutorial video rules in checkVideoStudyType, and this destination is
     * exempt from the select-count limit in addSelectItemAndSetIndex.
     */
    public static final int DESTINATION_STUDY_TYPE = 3;
    /**
     * Images under this destination are checked by file suffix and by the hncCardType minimums in
     * checkImageType; when a check fails, addSelectItemAndSetIndex returns false without adding a
     * toast of its own.
     */
    public static final int HNC_UPLOAD_TYPE = 9;
    // Other types.
    public static final int OTHER_TYPE = -1;
    // Cut typesetting video selection.
    public static final int MATERIAL_CUT_PICK_PIP_TYPE = 7;
    // Cut typesetting picture selection.
    public static final int MATERIAL_CUT_PICK_REPLACE_TYPE = 8;
    // Publish in myspace.
    public static final int CREATORS_IN_TYPE = 5;
    // Creator replacement function.
    public static final int TEMPLATE_ITEM_REPLACE = 10;
    // goto template upload.
    public static final int MATERILAS_UPLOAD_TYPE = 6;
    public static final String WEBM = ".webm";
    private static final String TAG = "MediaPickManager";
    private static final String REPLACE_STR = ".00";
    // Check the size of the uploaded video (max 500M).
    private static final int FILE_SIZE_STUDY_SIZE = 500;
    // Check the size of multiple uploaded materials (max 200M).
    private static final int MATERIAL_FILE_SIZE_STUDY_SIZE = 200;
    /**
     * Bytes per mebibyte; file sizes are divided by this before being compared with the MB limits,
     * so a limit of 500 means 500 × 1,048,576 = 524,288,000 bytes.
     */
    private static final int RESOURCE_FILE_SIZE = 1024 * 1024;
    /**
     * When true, addSelectItemAndSetIndex suppresses the max-count toast; no method in this class
     * sets it.
     */
    public boolean isAlreadyShow;
    /**
     * Items already imported elsewhere; when positive it is added to the selection size before the
     * limit check, so 290 imported plus 10 selected reaches the default limit of 300.
     */
    public int mImportedSize;
    /**
     * Slot in mMaterialItemList that the next picked media fills; resetCurrentIndex moves it to
     * the first slot whose path is empty.
     */
    public int mCurrentIndex = 0;
    /**
     * Data transmission.
     */
    private List<MediaData> sSelectItemList = new ArrayList<>();
    /**
     * Template slots loaded by initMaterials; a slot counts as filled when its path is non-empty,
     * which canNextStep and resetCurrentIndex rely on.
     */
    private final List<MaterialData> mMaterialItemList = new ArrayList<>();
    /**
     * Vector gives synchronized add and remove; the contains checks in the add methods keep each
     * listener registered at most once.
     */
    public final List<OnSelectItemChangeListener> sOnSelectItemChangeListenerList = new Vector<>();
    private final List<OnSelectItemReplaceListener> onSelectItemReplaceListenerList = new Vector<>();
    private final List<OnMaterialSelectItemChangeLister> onMaterialSelectItemChangeList = new Vector<>();
    /**
     * Limit the number of files to load.
     */
    private int maxSelectCount = 300;
    /**
     * Current status.
     */
    private boolean isFromDraft;
    /**
     * Callback interface.
     */
    // Delete the image listener.
    private WeakReference<OnSelectItemDeleteListener> itemPictureDeleteListener;
    // video delete listener.
    private WeakReference<OnSelectItemDeleteListener> itemVideoDeleteListener;
    /**
     * Callback to refresh the material count.
     */
    private WeakReference<OnRefreshMaterialCallback> mWeakCallback = new WeakReference<>(null);
    // Type cut in, used to distinguish cut in tutorials and creators.
    public int destinationType = NIL;
    /**
     *type of activity
     */
    public int hncCardType = 1;
    /**
     * Preview item stored by setPreviewMediaData and returned by the no-argument getMediaData; it
     * is not part of the selection list.
     */
    private MediaData mediaData;

    /**
     * Cloud materials picked per slot key, kept so saveRecentlyData can record them;
     * removeSelectItemAndSetIndex drops entries by local path and setMaterialRecentlyHistory
     * writes null to unpick.
     */
    private Map<Integer, MaterialsCutContent> mediaPickPictureMap = new HashMap<>();
    private Map<Integer, MaterialsCutContent> mediaPickVideMap = new HashMap<>();

    /**
     * The holder class is initialised on first access, so the JVM creates the single instance
     * lazily and only once, even across threads.
     */
    public static MediaPickManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    // Clear data.
    public static void clearMediaData(MediaData data) {
        // Zeroes the crop rectangle, mirror flags, trim points and rotation so a deselected item
        // starts fresh if picked again; path, size and index are not touched.
        data.setGlLeftBottomX(0);
        data.setGlLeftBottomY(0);
        data.setGlRightTopX(0);
        data.setGlRightTopY(0);
        data.setMirrorStatus(false);
        data.setVerticalMirrorStatus(false);
        data.setCutTrimIn(0L);
        data.setCutTrimOut(0L);
        data.setRotation(0);
    }

    // Picture properties.
    private static void getImageProperty(MediaData data) {
        // Still images get a fixed 3000 ms duration and type 0, the value
        // removeSelectItemAndSetIndex uses to choose the picture map.
        data.setDuration(3000L);
        data.setType(0);
    }

    // get video property.
    private static void getVideoProperty(MediaData data) {
        // When the parser returns null, the item is left as it was, including its type.
        HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(data.getPath());
        if (videoProperty != null) {
            data.setDuration(videoProperty.getDuration());
            data.setWidth(videoProperty.getWidth());
            data.setHeight(videoProperty.getHeight());
            data.setFrameRate(videoProperty.getFrameRate());
            data.setBitRate(videoProperty.getBitRate());
            data.setSampleRate(videoProperty.getSampleRate());
            data.setChannelCount(videoProperty.getChannelCount());
            data.setBitDepth(videoProperty.getBitDepth());
            data.setMime(videoProperty.getMime());
            data.setVideoFormat(videoProperty.getVideoFormat());
            // Type 1 marks a video and matches the video-map branch in
            // removeSelectItemAndSetIndex.
            data.setType(1);
        }
    }

    /**
     * Finds an item by path equality rather than identity, so a different MediaData for the same
     * file still matches; null entries are skipped, and the first match or -1 is returned.
     */
    public static int getPosition(List<MediaData> selectItemList, MediaData target) {
        int position = -1;
        for (int i = 0; i < selectItemList.size(); i++) {
            MediaData mediaData = selectItemList.get(i);
            if (mediaData != null && mediaData.getPath().equals(target.getPath())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Same search as getPosition but over the manager's own list, with the argument as the
     * receiver of equals, so path must be non-null.
     */
    private int getSelectListIndex(String path) {
        int index = -1;
        for (int i = 0; i < sSelectItemList.size(); i++) {
            if (path.equals(sSelectItemList.get(i).getPath())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fills duration, size and type for a file on disk and returns quietly for an empty or missing
     * path. A legal image whose header yields real bounds is treated as a picture; everything
     * else, including an image whose bounds read -1, is probed as a video.
     */
    public static void setAssetProperty(MediaData video) {
        String videoPath = video.getPath();
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return;
        }
        try {
            boolean isImage = false;
            if (HVEUtil.isLegalImage(video.getPath())) {
                BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(video.getPath());
                // A bound of -1 means the header gave no size, so the file falls through to the
                // video probe.
                if (options.outWidth != -1 && options.outHeight != -1) {
                    isImage = true;
                }
            }
            if (!isImage) {
                MediaPickManager.getVideoProperty(video);
            } else {
                MediaPickManager.getImageProperty(video);
            }
        } catch (EditorRuntimeException e) {
            SmartLog.e(TAG, "setAssetProperty: " + e.getMessage());
        }
    }

    /**
     * Replaces any earlier callback; it is held weakly so this singleton does not keep a finished
     * screen reachable.
     */
    public void addRefreshCallback(OnRefreshMaterialCallback onRefreshMaterialCallback) {
        mWeakCallback = new WeakReference<>(onRefreshMaterialCallback);
    }

    /**
     * List data transfer
     */
    public void addMaterialSelectItemAndSetIndex(MediaData mediaData) {
        // Guards against an empty slot list or a cursor past the end, so the get below stays in
        // bounds.
        if (mCurrentIndex >= mMaterialItemList.size()) {
            return;
        }
        int index = mediaData.getIndex();
        // The media is appended before the callback runs, so the count it receives includes this
        // pick.
        sSelectItemList.add(mediaData);
        // Copies the picked media's fields into the current slot object in place; slot fields not
        // set here, such as its valid duration, keep their template values.
        MaterialData materialData = mMaterialItemList.get(mCurrentIndex);
        materialData.setMimeType(mediaData.getMimeType());
        materialData.setDuration(mediaData.getDuration());
        materialData.setPath(mediaData.getPath());
        materialData.setSize(mediaData.getSize());
        materialData.setUri(mediaData.getUri());
        materialData.setWidth(mediaData.getWidth());
        materialData.setHeight(mediaData.getHeight());
        materialData.setType(mediaData.getType());
        materialData.setMediaID(mediaData.getMediaID());
        materialData.setIndex(index);
        // The media's index counts how many slots hold it: the first pick gives the slot 0 and the
        // media 1, and a second pick of the same media gives the slot 1 and the media 2;
        // removeMediaList steps it back down.
        mediaData.setIndex(index + 1);
        OnRefreshMaterialCallback listener = mWeakCallback.get();
        if (listener != null) {
            listener.refreshMaterialCount(sSelectItemList.size());
        }
        // Moves the cursor to the next empty slot before listeners run, so they see the updated
        // position.
        resetCurrentIndex();
        notifyMediaSelectItemChange(mediaData);
        notifyMaterialSelectItemChange(materialData);
    }

    public void addOnSelectItemChangeListener(OnSelectItemChangeListener onSelectItemChangeListener) {
        if (!sOnSelectItemChangeListenerList.contains(onSelectItemChangeListener)) {
            sOnSelectItemChangeListenerList.add(onSelectItemChangeListener);
        }
    }

    public void addOnSelectItemReplaceListener(OnSelectItemReplaceListener onSelectItemReplaceListener) {
        if (!onSelectItemReplaceListenerList.contains(onSelectItemReplaceListener)) {
            onSelectItemReplaceListenerList.add(onSelectItemReplaceListener);
        }
    }

    public void addOnSelectMaterialItemChangeListener(OnMaterialSelectItemChangeLister onMaterialSelectItemChangeLister) {
        if (!onMaterialSelectItemChangeList.contains(onMaterialSelectItemChangeLister)) {
            onMaterialSelectItemChangeList.add(onMaterialSelectItemChangeLister);
        }
    }

    /**
     * Validates the item, then appends it with index size+1 or, under a limit of one, swaps it for
     * the existing pick; returns true only when the selection changed.
     */
    public boolean addSelectItemAndSetIndex(Context context, MediaData mediaData) {
        // On a failed check the branches below only decide which extra toast appears; each of them
        // returns false.
        if (!processVideoAndImage(context, mediaData)) {
            // Currently, global editing function requires the same strategy to check the lower limits of pictures and videos.
            if (destinationType == DESTINATION_STUDY_TYPE || destinationType == CREATOR_PAGE || destinationType == CREATORS_IN_TYPE || destinationType == MATERILAS_UPLOAD_TYPE) {
                if (mediaData.isVideo()) {
                    // A video the parser cannot read gets the unreadable-video toast, and the
                    // duration check below still runs on the stored duration.
                    if (HVEUtil.getVideoProperty(mediaData.getPath()) == null) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.error_file_tips_single_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    // Clips shorter than 500 ms get the minimum-length toast, with 500 formatted
                    // by the default locale's number format.
                    if (mediaData.getDuration() < 500L) {
                        String message = String.format(Locale.ROOT, context.getResources().getString(R.string.pick_video_time_min), NumberFormat.getInstance().format(500L));
                        showToast(context, message);
                        return false;
                    }
                } else {
                    if (!HVEUtil.isLegalImage(mediaData.getPath())) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.error_file_tips_single_image), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
                return false;
                /**
                 * Add HNC entry and verify the picture video type
                 */
            } else if (destinationType == HNC_UPLOAD_TYPE) {
                return false;
            } else {
                // Other destinations show one generic error toast for any rejected item.
                ToastUtils.getInstance().showToast(context, context.getString(R.string.error_file_tips_single_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                return false;
            }
        }
        // Previously imported items count toward the limit: with mImportedSize 5 and 3 selected,
        // selectSize is 8.
        int selectSize = mImportedSize > 0 ? sSelectItemList.size() + mImportedSize : sSelectItemList.size();

        // The tutorial destination has no count limit here and always falls through to the append.
        if (selectSize >= maxSelectCount && destinationType != DESTINATION_STUDY_TYPE) {
            // With a limit of one, a new pick replaces the old one instead of being refused; both
            // items are notified so each cell redraws its badge.
            if (maxSelectCount == 1 && !sSelectItemList.isEmpty()) {
                // If the limit is 1, directly replace it.
                MediaData oldSelectMediaData = sSelectItemList.get(0);
                oldSelectMediaData.setIndex(0);
                oldSelectMediaData.setSetSelected(false);
                sSelectItemList.remove(0);
                mediaData.setIndex(1);
                mediaData.setSetSelected(true);
                sSelectItemList.add(mediaData);
                notifyMediaSelectItemChange(mediaData);
                notifyMediaSelectItemChange(oldSelectMediaData);
                return true;
            } else {
                if (!isAlreadyShow) {
                    ToastUtils.getInstance().showToast(context, context.getResources().getQuantityString(R.plurals.media_max_send_images_or_videos_format,
                            getMaxSelectCount(), getMaxSelectCount()));
                }
                return false;
            }
        }
        // The index is the 1-based position: adding to a list of 2 items gives index 3.
        mediaData.setIndex(sSelectItemList.size() + 1);
        mediaData.setSetSelected(true);
        sSelectItemList.add(mediaData);
        notifyMediaSelectItemChange(mediaData);
        return true;
    }

    /**
     * Adds with no validation and without counting mImportedSize. If the first item carries index
     * 1 the list is treated as sequentially numbered and the new item gets size+1; otherwise the
     * item's own index goes up by one, as in the slot flow.
     */
    public boolean addSelectItemAndSetIndexNum(MediaData mediaData) {
        if (sSelectItemList.size() >= maxSelectCount) {
            return false;
        }
        if (!sSelectItemList.isEmpty() && sSelectItemList.get(0).getIndex() == 1) {
            mediaData.setIndex(sSelectItemList.size() + 1);
        } else {
            mediaData.setIndex(mediaData.getIndex() + 1);
        }
        mediaData.setSetSelected(true);
        sSelectItemList.add(mediaData);
        notifyMediaSelectItemChange(mediaData);
        return true;
    }

    /**
     * Determine if you can move to the next step.
     */
    public boolean canNextStep() {
        // True when every slot has a path; an empty slot list also yields true.
        boolean result = true;
        for (int i = 0; i < mMaterialItemList.size(); i++) {
            if (TextUtils.isEmpty(mMaterialItemList.get(i).getPath())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Unlike destroy, this restores maxSelectCount to 300 and empties all three listener lists,
     * but leaves mImportedSize, item indexes, the delete listeners and the cloud maps unchanged.
     */
    public void clear() {
        mCurrentIndex = 0;
        destinationType = NIL;
        maxSelectCount = 300;
        sOnSelectItemChangeListenerList.clear();
        onSelectItemReplaceListenerList.clear();
        onMaterialSelectItemChangeList.clear();
        if (sSelectItemList != null) {
            sSelectItemList.clear();
        }
        mMaterialItemList.clear();
    }

    /**
     * Clear all cuts.
     */
    public void destroy() {
        // Ends a pick session: each selected item's index and position and every slot's fields are
        // reset before the lists are emptied, so callers still holding those objects see them
        // unselected. Only the select-change listeners are dropped; maxSelectCount and the other
        // listener lists remain.
        mCurrentIndex = 0;
        destinationType = NIL;
        mImportedSize = 0;
        sOnSelectItemChangeListenerList.clear();
        for (MediaData mediaData : sSelectItemList) {
            mediaData.setIndex(NIL);
            mediaData.setPosition(NIL);
        }
        sSelectItemList.clear();
        for (MaterialData materialData : mMaterialItemList) {
            materialData.setIndex(0);
            materialData.setPath("");
            materialData.setMimeType("");
            materialData.setDuration(0L);
            materialData.setSize(0L);
            materialData.setUri(null);
            materialData.setWidth(0);
            materialData.setHeight(0);
        }
        mMaterialItemList.clear();
        mediaPickPictureMap.clear();
        mediaPickVideMap.clear();
    }

    /**
     * Returns the valid duration the current empty slot expects, or 0 when all slots are filled or
     * the cursor is out of range.
     */
    public long getCurrentDuration() {
        if (canNextStep()) {
            return 0;
        }
        if (mCurrentIndex >= mMaterialItemList.size()) {
            return 0;
        }
        return mMaterialItemList.get(mCurrentIndex).getValidDuration();
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    /**
     * Never returns null: a miss yields a new blank MediaData. Either way the result is flagged as
     * from-cloud, which also changes a selected item that was found.
     */
    public MediaData getMediaData(String path) {
        MediaData mediaData = null;
        if (!StringUtil.isEmpty(path)) {
            for (int i = 0; i < sSelectItemList.size(); i++) {
                if (!StringUtil.isEmpty(sSelectItemList.get(i).getPath()) && sSelectItemList.get(i).getPath().equals(path)) {
                    mediaData = sSelectItemList.get(i);
                    break;
                }
            }
        }
        if (mediaData == null) {
            mediaData = new MediaData();
        }
        mediaData.setFromCloud(true);
        return mediaData;
    }

    /**
     * Counts only the local selection, not mImportedSize.
     */
    public int getTotalIndex() {
        if (sSelectItemList == null) {
            return 0;
        }
        return sSelectItemList.size();
    }

    /**
     * Replaces the slots with the given entries; mCurrentIndex is not changed here.
     */
    public void initMaterials(List<MaterialData> entityList) {
        mMaterialItemList.clear();
        mMaterialItemList.addAll(entityList);
    }

    /**
     * Copies the selection into an ArrayList because putParcelableArrayListExtra requires one,
     * then either broadcasts ACTION_MEDIA_APPEND locally for request code 1002 or opens
     * VideoClipsActivity in local-select entry mode. The intent carries its own list, so destroy
     * emptying sSelectItemList afterwards does not empty it.
     */
    public void materialAddClick(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        ArrayList<MediaData> mediaDataList = new ArrayList<>();
        for (int i = 0; i < sSelectItemList.size(); i++) {
            mediaDataList.add(sSelectItemList.get(i));
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_result", mediaDataList);
        if (requestCode == 1002) {
            intent.setAction(ACTION_MEDIA_APPEND);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            destroy();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("clips_entry_mode", EntryMode.LOCAL_MEDIA_SELECT_ENTER);
            intent.putExtras(bundle);
            intent.setClass(activity, VideoClipsActivity.class);
            activity.startActivity(intent);
            destroy();
        }
    }

    /**
     * Null listeners are skipped; each registered listener receives the same slot object.
     */
    private void notifyMaterialSelectItemChange(MaterialData materialData) {
        for (OnMaterialSelectItemChangeLister onSelectItemChangeListener : onMaterialSelectItemChangeList) {
            if (onSelectItemChangeListener != null) {
                onSelectItemChangeListener.onMaterialSelectItemChange(materialData);
            }
        }
    }

    /**
     * Notify the media select item to change.
     */
    public void notifyMediaSelectItemChange(MediaData mediaData) {
        // Called after any change to an item's index or selected state, including deselection and
        // renumbering.
        for (OnSelectItemChangeListener onSelectItemChangeListener : sOnSelectItemChangeListenerList) {
            if (onSelectItemChangeListener != null) {
                onSelectItemChangeListener.onSelectItemChange(mediaData);
            }
        }
    }

    public void notifyReplaceItemChange(MediaData mediaData) {
        for (OnSelectItemReplaceListener onSelectItemReplaceListener : onSelectItemReplaceListenerList) {
            if (onSelectItemReplaceListener != null) {
                onSelectItemReplaceListener.onSelectItemReplace(mediaData);
            }
        }
    }

    /**
     * Derives a name from the text after the last slash when none is set, then dispatches to
     * processVideo or processImage and posts an analytics failure event on rejection. Example:
     * "/sdcard/a/clip.mp4" gives "clip.mp4"; an unnamed path with no slash is refused.
     */
    @SuppressLint("StringFormatInvalid")
    public boolean processVideoAndImage(Context context, MediaData mediaData) {
        String itemPath = mediaData.getPath();
        if (TextUtils.isEmpty(itemPath)) {
            return false;
        }
        String itemName = mediaData.getName();
        if (TextUtils.isEmpty(itemName)) {
            int position = itemPath.lastIndexOf("/");
            if (position == -1) {
                SmartLog.w(TAG, "itemName is null");
                return false;
            }
            itemName = StringUtil.cutString(itemPath, position + 1, itemPath.length());
            mediaData.setName(itemName);
        }
        // A path ending in a slash cuts to an empty name and is refused here.
        if (TextUtils.isEmpty(itemName)) {
            return false;
        }
        if (mediaData.isVideo()) {
            boolean isValidate = processVideo(context, mediaData, itemPath);
            if (!isValidate) {
                // Rejected videos are reported to analytics as local items with a fixed failure
                // code.
                HianalyticsEvent10003 instance = HianalyticsEvent10003.create(itemPath);
                if (instance != null) {
                    instance.postEvent(false, itemPath, "local", String.valueOf(5402));
                }
            }
            return isValidate;
        } else {
            // Pictures must exist and be non-empty before the destination checks; otherwise the
            // generic image error appears here.
            File file = new File(mediaData.getPath());
            if (file.exists() && file.length() > 0) {
                boolean isValidate = processImage(context, mediaData, itemPath, itemName);
                if (!isValidate) {
                    HianalyticsEvent10005.postEvent(false, "local", itemPath, String.valueOf(5404));
                }
                return isValidate;
            }
            ToastUtils.getInstance().showToast(context, context.getString(R.string.error_file_tips_single_image), Toast.LENGTH_SHORT, Gravity.CENTER);
            return false;
        }
    }

    /**
     * Empties one slot: drops the matching selection entry by path, clears the slot's path so
     * resetCurrentIndex can point back at it, then notifies. index must be non-negative.
     */
    public void removeMaterialSelectItemAndSetIndex(int index) {
        if (index >= mMaterialItemList.size()) {
            SmartLog.w(TAG, "IndexOutOfBoundsException");
            return;
        }
        MaterialData materialData = mMaterialItemList.get(index);
        materialData.setIndex(0);
        // Only the first selection entry with this path is removed, matching the single append
        // made by addMaterialSelectItemAndSetIndex.
        int selectMediaIndex = getSelectListIndex(materialData.getPath());
        if (selectMediaIndex >= 0 && selectMediaIndex < sSelectItemList.size()) {
            removeMediaList(selectMediaIndex);
        }
        materialData.setPath("");
        mMaterialItemList.set(index, materialData);
        resetCurrentIndex();
        notifyMaterialSelectItemChange(materialData);
        OnRefreshMaterialCallback listener = mWeakCallback.get();
        if (listener != null) {
            listener.refreshMaterialCount(sSelectItemList.size());
        }
    }

    /**
     * Decrements the item's slot count, floored at 0; the video or picture delete listener is told
     * only when it reaches 0, before the entry leaves the list. Example: a media in two slots has
     * index 2, and the first removal leaves 1 and notifies nobody.
     */
    public void removeMediaList(int index) {
        MediaData mediaData = sSelectItemList.get(index);
        mediaData.setIndex(Math.max(mediaData.getIndex() - 1, 0));
        // Both delete listeners are reached only when a video delete listener has been set.
        if (mediaData.getIndex() == 0 && itemVideoDeleteListener != null) {
            if (mediaData.isVideo()) {
                OnSelectItemDeleteListener listener = itemVideoDeleteListener.get();
                if (listener != null) {
                    listener.onSelectItemDelete(sSelectItemList.get(index));
                }
            } else {
                OnSelectItemDeleteListener listener = itemPictureDeleteListener == null ? null : itemPictureDeleteListener.get();
                if (listener != null) {
                    listener.onSelectItemDelete(sSelectItemList.get(index));
                }
            }
        }
        sSelectItemList.remove(index);
    }

    public void removePictureItemDeleteListener() {
        if (itemPictureDeleteListener == null) {
            return;
        }
        itemPictureDeleteListener = null;
    }

    /**
     * Deselects an item: clears its index and flag, removes the matching selection entry, drops
     * cloud map entries whose local path matches, resets crop and trim, then notifies so the grid
     * redraws.
     */
    public void removeSelectItemAndSetIndex(MediaData mediaData) {
        mediaData.setIndex(0);
        mediaData.setSetSelected(false);
        // Items named "material" use a search that skips entries with empty paths; the others go
        // through getPosition.
        if ("material".equals(mediaData.getName())) {
            for (int i = 0; i < sSelectItemList.size(); i++) {
                if (!StringUtil.isEmpty(sSelectItemList.get(i).getPath()) && sSelectItemList.get(i).getPath().equals(mediaData.getPath())) {
                    sSelectItemList.remove(i);
                    break;
                }
            }
        } else {
            int removeIndex = getPosition(sSelectItemList, mediaData);
            if (removeIndex != -1) {
                sSelectItemList.remove(removeIndex);
            }
        }
        // Type 0 selects the picture map and type 1 the video map; removing through the iterator
        // avoids a ConcurrentModificationException while scanning.
        if (mediaData.getType() == 0) {
            if (!mediaPickPictureMap.isEmpty()) {
                Iterator<Map.Entry<Integer, MaterialsCutContent>> iterator = mediaPickPictureMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, MaterialsCutContent> entry = iterator.next();
                    if (entry != null && entry.getValue() != null && entry.getValue().getLocalPath() != null && entry.getValue().getLocalPath().equals(mediaData.getPath())) {
                        iterator.remove();
                    }
                }
            }
        } else if (mediaData.getType() == 1) {
            Iterator<Map.Entry<Integer, MaterialsCutContent>> iterator = mediaPickVideMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MaterialsCutContent> entry = iterator.next();
                if (entry != null && entry.getValue() != null && entry.getValue().getLocalPath() != null && entry.getValue().getLocalPath().equals(mediaData.getPath())) {
                    iterator.remove();
                }
            }
        }
        // Editing state is wiped before notifying, so listeners receive the item already reset.
        clearMediaData(mediaData);
        notifyMediaSelectItemChange(mediaData);
    }

    public void removeVideoItemDeleteListener() {
        if (itemVideoDeleteListener == null) {
            return;
        }
        itemVideoDeleteListener = null;
    }

    /**
     * Moves mCurrentIndex to the first slot with an empty path; when every slot is filled the
     * cursor keeps its previous value. Example: paths [a, "", ""] set it to 1.
     */
    public void resetCurrentIndex() {
        int firstEmpty = -1;
        for (int i = 0; i < mMaterialItemList.size(); i++) {
            if (firstEmpty == -1 && TextUtils.isEmpty(mMaterialItemList.get(i).getPath())) {
                firstEmpty = i;
                mCurrentIndex = i;
            }
        }
    }

    /**
     * Records each non-null cloud material in both maps as recently used for the current account
     * user, videos first; null entries left by setMaterialRecentlyHistory are skipped.
     */
    public void saveRecentlyData() {
        // Set the recently used assets.
        RecentlyMaterialsDataManager recentlyMaterialsDataManager = new RecentlyMaterialsDataManager();
        if (!mediaPickVideMap.isEmpty()) {
            Iterator<Map.Entry<Integer, MaterialsCutContent>> videoIterator = mediaPickVideMap.entrySet().iterator();
            while (videoIterator.hasNext()) {
                Map.Entry<Integer, MaterialsCutContent> entry = videoIterator.next();
                if (entry.getValue() != null) {
                    recentlyMaterialsDataManager.updateRecentlyMaterialsContent(entry.getValue(), MemberSPUtils.getInstance().getAccountUserId());
                }
            }
        }
        if (!mediaPickPictureMap.isEmpty()) {
            Iterator<Map.Entry<Integer, MaterialsCutContent>> iterator = mediaPickPictureMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MaterialsCutContent> entry = iterator.next();
                if (entry.getValue() != null) {
                    recentlyMaterialsDataManager.updateRecentlyMaterialsContent(entry.getValue(), MemberSPUtils.getInstance().getAccountUserId());
                }
            }
        }
    }

    /**
     * Type 1 targets the video map and any other type the picture map. Unpicking stores null under
     * the key instead of removing it, so saveRecentlyData skips it while the key stays; a later
     * pick with the same key overwrites it.
     */
    public void setMaterialRecentlyHistory(int type, int index, MaterialsCutContent materialContent, boolean added) {
        if (added) {
            if (type == 1) {
                mediaPickVideMap.put(index, materialContent);
            } else {
                mediaPickPictureMap.put(index, materialContent);
            }
        } else {
            if (type == 1) {
                mediaPickVideMap.put(index, null);
            } else {
                mediaPickPictureMap.put(index, null);
            }
        }
    }

    /**
     * Notifies so the item's badge number redraws.
     */
    public void setNewIndexForSelectItem(MediaData mediaData, int index) {
        mediaData.setIndex(index);
        notifyMediaSelectItemChange(mediaData);
    }

    /**
     * Find the selected media data by path.
     */
    public MediaData updateSelectMediaData(String filePath) {
        // Only looks up: returns the first selected item whose path equals filePath, or null;
        // nothing is changed.
        MediaData mediaData = null;
        Iterator<MediaData> iterator = sSelectItemList.iterator();
        while (iterator.hasNext()) {
            MediaData media = iterator.next();
            if (media.getPath().equals(filePath)) {
                mediaData = media;
                break;
            }
        }
        return mediaData;
    }

    /**
     * Renumbers so each item's index equals its position plus one and notifies only items whose
     * number changed. Example: indexes [1, 3, 4] become [1, 2, 3] with two notifications.
     */
    public void updateSortedIndex() {
        for (int i = 0; i < sSelectItemList.size(); i++) {
            MediaData mediaData = sSelectItemList.get(i);
            if (mediaData == null) {
                continue;
            }
            if (mediaData.getIndex() - 1 != i) {
                setNewIndexForSelectItem(mediaData, i + 1);
            }
        }
    }

    /**
     * Refuses files over 15,000,000 bytes, showing the limit formatted by Formatter. Otherwise
     * hncCardType picks a minimum, and an image fails only when both sides fall below it, so
     * 250x400 passes card type 1. A passing image must still be legal per HVEUtil.
     */
    private boolean checkImageType(Context context, MediaData image, final double width, final double height, String itemPath, String itemName) {
        // The picture cannot exceed 15M.
        final long maxSize = 15000000L;
        long filesize = FileUtil.getFileSize(itemPath);
        String formatSize = Formatter.formatShortFileSize(context, maxSize);
        if (filesize > maxSize) {
            String toastText = String.format(Locale.ROOT, context.getResources().getString(R.string.hnc_pic_size_error), formatSize);
            ToastUtils.getInstance().showToast(context, toastText, Toast.LENGTH_SHORT, Gravity.CENTER);
            return false;
        } else {
            switch (hncCardType) {
                // Picture min 300x300.
                case 1:
                    if (width < 300 && height < 300) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.hnc_pic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return false;
                    }
                    break;
                    // Cover picture 300x200.
                case 2:
                    if (width < 300 && height < 200) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.hnc_pic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return false;
                    }
                    break;
                    // Picture 300x350.
                case 3:
                    if (width < 300 && height < 350) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.hnc_pic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return false;
                    }
                    break;
                    // Picture 480x480.
                case 4:
                    if (width < 480 && height < 480) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.hnc_pic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return false;
                    }
                    break;
                // Card type 5 needs a width of at least 480 or a height of at least 270.
                case 5:
                    if (width < 480 && height < 270) {
                        ToastUtils.getInstance().showToast(context, context.getString(R.string.hnc_pic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return false;
                    }
                    break;
            }
        }
        return HVEUtil.isLegalImage(image.getPath());
    }

    /**
     * Tutorial rules, in order: shorter side at least 720, exact resolution listed in
     * VIDEO_SIZE_MAP, at most 600,000 ms, and at most 500 MB. The same message serves the first
     * two checks and is shown as a long toast for a ratio miss; the result is false when the
     * parser gave no properties.
     */
    private boolean checkVideoStudyType(Context context, HVEVisibleFormatBean mediaData, String itemPath, double width, double height, long duration) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Grouping is off so that numbers such as 1080 print without a separator in any locale.
        numberFormat.setGroupingUsed(false);
        String violationPromptStr = String.format(Locale.ROOT, ResUtils.getResources(context).getString(R.string.upload_error_tutorials_scale_new,
                numberFormat.format((int) width), numberFormat.format((int) height), numberFormat.format(720L),
                numberFormat.format(1080L), numberFormat.format(9L), numberFormat.format(16L),
                numberFormat.format(720L), numberFormat.format(1080L)));
        if (Math.min(width, height) < 720.0) {
            showToast(context, violationPromptStr);
            return false;
        }
        boolean scaleValidate = false;
        for (Map.Entry<Integer, Integer> entry : TutorialsGenerateConstant.VIDEO_SIZE_MAP.entrySet()) {
            // The map key is the longer side and the value the shorter, so 1080x1920 and 1920x1080
            // match the same entry.
            if (Math.min(width, height) == entry.getValue() && Math.max(width, height) == entry.getKey()) {
                scaleValidate = true;
                break;
            }
        }
        if (!scaleValidate) {
            showLongToast(context, violationPromptStr);
            return false;
        }
        // 600,000 ms is 600 seconds, the number shown in the message.
        if (duration > 600000L) {
            String message = String.format(Locale.ROOT, context.getResources().getString(R.string.pick_video_time),
                    NumberFormat.getInstance().format(600L));
            showToast(context, message);
            return false;
        }
        // Bytes are divided by 1,048,576 before comparing with 500: a 600 MB file gives 600 > 500
        // and is refused.
        if (Double.parseDouble(BigDecimal.valueOf((double) FileUtil.getFileSize(itemPath) / RESOURCE_FILE_SIZE).toString()) > FILE_SIZE_STUDY_SIZE) {
            showToast(context, context.getString(R.string.pick_video_size), 524288000L, 500000000L);
            return false;
        }
        return mediaData != null;
    }

    /**
     * Empty messages are ignored; long duration for messages that need more reading time.
     */
    private void showLongToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.getInstance().showToast(context, message, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * Substitutes standardSize, formatted by Formatter.formatShortFileSize, into the message's
     * placeholder; empty messages are ignored.
     */
    private void showToast(Context context, String message, long filesize, long standardSize) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String size = Formatter.formatShortFileSize(context, standardSize);
        String toastText = String.format(Locale.ROOT, message, size);
        ToastUtils.getInstance().showToast(context, toastText, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    private void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.getInstance().showToast(context, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Creator, creators-in and material-upload destinations check crop-adjusted dimensions between
     * 480 and 4096 and a 20 MB or 10 MB cap, then fall through to the legal-image check. HNC
     * checks the suffix and then checkImageType; other destinations only require a legal image.
     */
    private boolean processImage(Context context, MediaData mediaData, String itemPath, String itemName) {
        // Verify that the image is within 4096 and does not exceed the size limit.
        if (destinationType == CREATOR_PAGE || destinationType == CREATORS_IN_TYPE || destinationType == MATERILAS_UPLOAD_TYPE) {
            double width = mediaData.getWidth();
            double height = mediaData.getHeight();
            // With a crop set, the effective size is its normalized span times the full size: a
            // crop from 0.25 to 0.75 on a 2000-wide image gives 1000.
            if (mediaData.getGlRightTopX() > mediaData.getGlLeftBottomX()) {
                width = (int) ((mediaData.getGlRightTopX() - mediaData.getGlLeftBottomX()) * mediaData.getWidth());
            }
            if (mediaData.getGlRightTopY() > mediaData.getGlLeftBottomY()) {
                height = (int) ((mediaData.getGlRightTopY() - mediaData.getGlLeftBottomY()) * mediaData.getHeight());
            }
            // Too large and too small show the same message with the 480 to 4096 range.
            if (Math.max(width, height) > 4096.0) {
                showToast(context, String.format(Locale.getDefault(), ResUtils.getResources(context).getString(R.string.pick_picture_dimension_new),
                        NumberFormat.getInstance().format((int) width), NumberFormat.getInstance().format((int) height),
                        NumberFormat.getInstance().format(480L), NumberFormat.getInstance().format(4096L)));
                return false;
            }
            if (Math.min(width, height) < 480.0) {
                showToast(context, String.format(Locale.getDefault(), ResUtils.getResources(context).getString(R.string.pick_picture_dimension_new),
                        NumberFormat.getInstance().format((int) width), NumberFormat.getInstance().format((int) height),
                        NumberFormat.getInstance().format(480L), NumberFormat.getInstance().format(4096L)));
                return false;
            }

            // Creator page and material upload allow 20 MB, creators-in 10 MB.
            int maxSize = destinationType == CREATOR_PAGE || destinationType == MATERILAS_UPLOAD_TYPE ? 20 : 10;
            if (Double.parseDouble(BigDecimal.valueOf((double) FileUtil.getFileSize(itemPath) / RESOURCE_FILE_SIZE).toString()) > maxSize) {
                /*
                  Distinguish between material library upload and cut selection.
                 */
                if (destinationType == CREATOR_PAGE || destinationType == MATERILAS_UPLOAD_TYPE) {
                    showToast(context, context.getString(R.string.pick_pic_size), 20971520L, 20000000L);
                } else if (destinationType == CREATORS_IN_TYPE) {
                    showToast(context, context.getString(R.string.pick_pic_size), 10485760L, 10000000L);
                }
                return false;
            }
            /*
              Detect hnc cards and verify that the image suffix is legal.
             */
        } else if (destinationType == HNC_UPLOAD_TYPE) {
            double width = mediaData.getWidth();
            double height = mediaData.getHeight();
            // Case-insensitive suffix check: .JPG and .jpeg pass, while .webp is refused.
            if (!itemName.toLowerCase(Locale.ENGLISH).endsWith(".jpg") && !itemName.toLowerCase(Locale.ENGLISH).endsWith(".png") && !itemName.toLowerCase(Locale.ENGLISH).endsWith(".jpeg")
                    && !itemName.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                ToastUtils.getInstance().showToast(context, context.getString(R.string.error_file_tips_single_image), Toast.LENGTH_SHORT, Gravity.CENTER);
                return false;
            }
            return checkImageType(context, mediaData, width, height, itemPath, itemName);
        }
        return HVEUtil.isLegalImage(mediaData.getPath());
    }

    /**
     * Parses the file, copies width, height and duration onto the item, and reports unsupported
     * codecs to analytics without refusing them. It then refuses clips under 500 ms, longer side
     * over 4096, zero size, or a missing or empty file; creator destinations add further limits,
     * and tutorial defers to checkVideoStudyType.
     */
    private boolean processVideo(Context context, MediaData mediaData, String itemPath) {
        // Load media tools to detect videos.
        HVEVisibleFormatBean mediaParsingBean = HVEUtil.getVideoProperty(itemPath);
        // When the parser returns null, the item keeps the dimensions and duration it already had,
        // and the checks below run on those values.
        if (mediaParsingBean != null) {
            mediaData.setWidth(mediaParsingBean.getWidth());
            mediaData.setHeight(mediaParsingBean.getHeight());
            mediaData.setDuration(mediaParsingBean.getDuration());
            String videoFormat = mediaParsingBean.getVideoFormat();
            String audioFormat = mediaParsingBean.getMime();
            if (!TextUtils.isEmpty(videoFormat) && !FileTypeUtil.supportVideoFormat(videoFormat)) {
                SmartLog.w(TAG, " Unsupported video format:" + videoFormat);
                HianalyticsEvent10000.postEvent(5402L, "mimeType:" + videoFormat);
            }
            if (!TextUtils.isEmpty(audioFormat) && !FileTypeUtil.supportAudioFormat(audioFormat)) {
                SmartLog.w(TAG, " Unsupported audio format:" + audioFormat);
                HianalyticsEvent10000.postEvent(5403L, "mimeType:" + audioFormat);
            }
            // The failed 10003 event is posted once when the audio is unsupported, or when the
            // audio is fine but the video codec is not.
            if (TextUtils.isEmpty(audioFormat) || FileTypeUtil.supportAudioFormat(audioFormat)) {
                if (!TextUtils.isEmpty(videoFormat) && !FileTypeUtil.supportVideoFormat(videoFormat)) {
                    HianalyticsEvent10003 instance = HianalyticsEvent10003.getInstance(itemPath);
                    if (instance != null) {
                        instance.postEvent(false, itemPath, "local", "0");
                    }
                }
            } else {
                HianalyticsEvent10003 instance = HianalyticsEvent10003.getInstance(itemPath);
                if (instance != null) {
                    instance.postEvent(false, itemPath, "local", "0");
                }
            }
        }

        double width = mediaData.getWidth();
        double height = mediaData.getHeight();
        long duration = mediaData.getDuration();
        // Too-short clips are refused silently here; addSelectItemAndSetIndex shows the duration
        // toast for creator and tutorial destinations.
        if (duration < 500L) {
            return false;
        }
        // Check the ratio and width-to-height ratio.
        if (Math.max(width, height) > 4096.0) {
            if (destinationType == CREATOR_PAGE || destinationType == CREATORS_IN_TYPE || destinationType == MATERILAS_UPLOAD_TYPE) {
                showToast(context, String.format(Locale.ROOT,
                        ResUtils.getResources(context).getString(R.string.pick_video_dimension_new),
                        NumberFormat.getInstance().format((int) width), NumberFormat.getInstance().format((int) height),
                        NumberFormat.getInstance().format(480L),
                        NumberFormat.getInstance().format(4096L)));
            } else if (destinationType == DESTINATION_STUDY_TYPE) {
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setGroupingUsed(false);
                String toastText = String.format(Locale.ROOT, ResUtils.getResources(context).getString(R.string.upload_error_tutorials_scale_new,
                        numberFormat.format((int) width), numberFormat.format((int) height), numberFormat.format(720L),
                        numberFormat.format(1080L), numberFormat.format(9L),
                        numberFormat.format(16L), numberFormat.format(720L),
                        numberFormat.format(1080L)));
                showToast(context, toastText);
            }
            return false;
        }
        // A zero or negative size means no usable picture size, and the clip is refused without a
        // message.
        if (width <= 0.0 || height <= 0.0) {
            return false;
        }
        File file = new File(itemPath);
        if (!file.exists() || file.length() <= 0) {
            return false;
        }
        // In the global editor entry, the constraints of the specific functional attributes of the video are added.
        if (destinationType == CREATOR_PAGE || destinationType == CREATORS_IN_TYPE || destinationType == MATERILAS_UPLOAD_TYPE) {
            if (Math.min(width, height) < 480.0) {
                showToast(context, String.format(Locale.ROOT, ResUtils.getResources(context).getString(R.string.pick_video_dimension_new),
                        NumberFormat.getInstance().format((int) width), NumberFormat.getInstance().format((int) height),
                        NumberFormat.getInstance().format(480L), NumberFormat.getInstance().format(4096L)));
                return false;
            }
            if (duration > 600000L) {
                String message = String.format(Locale.ROOT, context.getResources().getString(R.string.pick_video_time), NumberFormat.getInstance().format(600L));
                showToast(context, message);
                return false;
            }
            // 200 MB cap: a 250 MB file gives 250 > 200 and is refused.
            if (Double.parseDouble(BigDecimal.valueOf((double) FileUtil.getFileSize(itemPath) / RESOURCE_FILE_SIZE).toString()) > MATERIAL_FILE_SIZE_STUDY_SIZE) {
                showToast(context, context.getString(R.string.pick_video_size), 209715200L, 200000000L);
                return false;
            }
        } else if (destinationType == DESTINATION_STUDY_TYPE) {
            return checkVideoStudyType(context, mediaParsingBean, itemPath, width, height, duration);
        }
        // Reached by creator destinations after their checks pass and by destinations with no
        // extra rules; acceptance then depends only on whether parsing succeeded.
        return mediaParsingBean != null;
    }

    /**
     * Unlike addSelectItemAndSetIndex, this ignores mImportedSize.
     */
    public boolean checkMaxCountOver() {
        return sSelectItemList.size() >= maxSelectCount;
    }

    public static class SingleTonHolder {
        private static final MediaPickManager INSTANCE = new MediaPickManager();

        private SingleTonHolder() {
        }
    }


    /**
     * monitor callback interface
     */
    public interface OnSelectItemChangeListener {
        void onSelectItemChange(MediaData mediaData);
    }

    public interface OnSelectItemReplaceListener {
        /**
         * Fired only through notifyReplaceItemChange.
         */
        void onSelectItemReplace(MediaData mediaData);
    }

    public interface OnMaterialSelectItemChangeLister {
        /**
         * Receives a slot after it is filled or emptied.
         */
        void onMaterialSelectItemChange(MaterialData materialData);
    }

    public interface OnRefreshMaterialCallback {
        /**
         * count is the local selection size and excludes mImportedSize.
         */
        void refreshMaterialCount(int count);
    }

    public interface OnSelectItemDeleteListener {
        /**
         * Called when an item's slot count drops to zero in removeMediaList, before it leaves the
         * list.
         */
        void onSelectItemDelete(MediaData mediaData);
    }

    /*
      getter and setter
     */
    public List<MediaData> getSelectItemList() {
        // Returns the live list, not a copy; changes made by callers bypass index bookkeeping and
        // listeners.
        return sSelectItemList;
    }

    public void setsSelectItemList(List<MediaData> selectItemList) {
        // Replaces the backing list, after which the manager changes the caller's list directly.
        this.sSelectItemList = selectItemList;
    }

    public List<MaterialData> getMaterialItemList() {
        return mMaterialItemList;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int count) {
        // Counts of zero or below are ignored and the previous limit stays.
        if (count > 0) {
            this.maxSelectCount = count;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getDestinationType() {
        return destinationType;
    }

    /**
     * Every validation branch reads this, so it must be set before picking; clear and destroy
     * reset it to NIL.
     */
    public void setDestinationType(int destinationTypeStr) {
        this.destinationType = destinationTypeStr;
    }

    /**
     * Reset to 0 by destroy but not by clear.
     */
    public void setImportedSize(int importedSize) {
        this.mImportedSize = importedSize;
    }

    public boolean isFromDraft() {
        return isFromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        isFromDraft = fromDraft;
    }

    public void removeOnSelectItemChangeListener(OnSelectItemChangeListener listener) {
        sOnSelectItemChangeListenerList.remove(listener);
    }

    public void removeOnSelectItemReplaceListener(OnSelectItemReplaceListener listener) {
        onSelectItemReplaceListenerList.remove(listener);
    }

    public void removeOnSelectMaterialItemChangeListener(OnMaterialSelectItemChangeLister listener) {
        onMaterialSelectItemChangeList.remove(listener);
    }

    /**
     * Held weakly, like the refresh callback, so the listener's owner is not kept alive.
     */
    public void setPictureItemDeleteListener(OnSelectItemDeleteListener listener) {
        itemPictureDeleteListener = new WeakReference<>(listener);
    }

    /**
     * Besides video deletions, its presence also gates picture delete notifications in
     * removeMediaList.
     */
    public void setVideoItemDeleteListener(OnSelectItemDeleteListener listener) {
        itemVideoDeleteListener = new WeakReference<>(listener);
    }

    /**
     * Stores the item returned by the no-argument getMediaData.
     */
    public void setPreviewMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

    /**
     * Read by checkImageType; values outside 1 to 5 skip the minimum-size check.
     */
    public void setHncCardType(int hncCardType) {
        this.hncCardType = hncCardType;
    }
}
