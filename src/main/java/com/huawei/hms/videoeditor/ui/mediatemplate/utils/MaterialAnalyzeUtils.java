/*
 * Turns a user's picked photos and videos into template recommendations, then places those media
 * into the editable slots of a chosen template. Both request flows first run analyzeMaterials to
 * count usable images and videos and send a segment request. They keep only the templates that
 * pass isTemplateValid, then either open TemplateRecommendActivity or, for the PHOTO_LIB_TIME
 * source, report through TemplateCallBackListener; the newer flow runs in a background task and
 * also sends feature or label vectors. The arrangement methods sort videos by playable length
 * (duration minus both cut trims) and build one media item per editable element, either by
 * repeating resources or by matching videos to slots by duration. They then write each element's
 * URL and a random trim window. No mutable static state is kept; shared state lives in the
 * loading-dialog and MediaAsyncTaskThreadPool singletons.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.request.base.AbInfo;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.GalleryContentLabelFeatureUtils;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.bean.AnalyzeErrorMsg;
import com.huawei.hms.videoeditor.ui.mediatemplate.bean.ImageAnalyze;
import com.huawei.hms.videoeditor.ui.mediatemplate.bean.MaterialAnalyzeResult;
import com.huawei.hms.videoeditor.ui.mediatemplate.bean.VideoAnalyze;
import com.huawei.hms.videoeditor.ui.mediatemplate.exception.TemplateBySegmentException;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsCallBackListener;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsManager;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsManagerOld;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsResp;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsEvent;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsEventOld;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.videoeditor.ha.datainfo.bean.AbInfoJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Material Analyze Utils
 *
 */
public class MaterialAnalyzeUtils {
    private static final String TAG = "MaterialAnalyzeUtils";

    /**
     * Source value that switches handlerTemplateData into callback mode: with it, valid templates,
     * empties and errors go to the TemplateCallBackListener, and the toasts and the recommendation
     * screen are skipped. The server callbacks compare the same text as a literal.
     */
    public static final String PHOTO_LIB_TIME = "PHOTO_LIB_TIME";

    /**
     * Cap on how many valid templates the old flow keeps out of the 20 it requests; filtering
     * stops as soon as 10 pass isTemplateValid.
     */
    private static final int MAX_TEMPLATE_SIZE_2 = 10;

    /**
     * Used twice by the new flow: as the topNum sent with the request and as the cap on templates
     * that pass isTemplateValid, so at most 80 reach the recommendation screen or the listener.
     */
    private static final int MAX_TEMPLATE_SIZE_3 = 80;

    /**
     * Analyze imported materials
     * @param dataList
     * @return
     */
    public static MaterialAnalyzeResult analyzeMaterials(List<MediaData> dataList) {
        MaterialAnalyzeResult result = new MaterialAnalyzeResult();
        // Null or empty input fails at once with error code 3 and empty lists, so callers that
        // only count imageInfoList and videoInfoList see zero usable media.
        if (dataList == null || dataList.isEmpty()) {
            result.analyzeSucceeded = false;
            AnalyzeErrorMsg errorMsg = new AnalyzeErrorMsg(null, 3);
            result.errorMsgList.add(errorMsg);
            SmartLog.w(TAG, "analyzeMaterials list empty return " + dataList);
            return result;
        }
        // Starts as success; any rejected item below flips it to false, but the loop keeps going,
        // so accepted items are still collected next to the errors for rejected ones.
        result.analyzeSucceeded = true;
        for (MediaData data : dataList) {
            if (data.getType() == 0) {
                result.imageInfoList.add(new ImageAnalyze(data.getWidth(), data.getHeight()));
            } else if (data.getType() == 1) {
                // Playable length is the full duration minus both cut trims. For example, 5000 ms
                // with 1000 trimmed in and 3500 trimmed out leaves 500 ms, which the next check
                // rejects with code 1.
                long duration = data.getDuration() - data.getCutTrimIn() - data.getCutTrimOut();
                if (duration < 1000) { // Video shorter than 1s can not be used as template material in intelligent processing
                    result.analyzeSucceeded = false;
                    AnalyzeErrorMsg errorMsg = new AnalyzeErrorMsg(data.getPath(), 1);
                    result.errorMsgList.add(errorMsg);
                    SmartLog.w(TAG, "analyzeMaterials too short file :" + data.getPath());
                } else {
                    // Only the playable duration is stored; the old and new flows send these
                    // values to the service as segment durations.
                    result.videoInfoList.add(new VideoAnalyze(data.getWidth(), data.getHeight(), data.getFrameRate(),
                        duration));
                }
            } else {
                // Any type other than 0 (image) and 1 (video) is rejected with code 2.
                result.analyzeSucceeded = false;
                AnalyzeErrorMsg errorMsg = new AnalyzeErrorMsg(data.getPath(), 2);
                result.errorMsgList.add(errorMsg);
                SmartLog.w(TAG, "analyzeMaterials unsupported file :" + data.getPath());
            }
        }
        return result;
    }

    /**
     * convert the AB info to json data
     * @param abInfo
     * @return
     */
    static AbInfoJsonData changeToAbJsonData(AbInfo abInfo) {
        AbInfoJsonData abInfoJsonData = new AbInfoJsonData();

        // A null AbInfo yields an object whose lists were never set; non-null input yields two
        // non-null lists.
        if (abInfo == null) {
            return abInfoJsonData;
        }

        // Null or empty id arrays are replaced by fresh empty lists, so both lists are set even
        // when the response carried none.
        if (!ArrayUtil.isEmpty(abInfo.getArrBucketId())) {
            abInfoJsonData.setArrBucketId(abInfo.getArrBucketId());
        } else {
            abInfoJsonData.setArrBucketId(new ArrayList<String>());
        }
        if (!ArrayUtil.isEmpty(abInfo.getArrStrategyId())) {
            abInfoJsonData.setArrStrategyId(abInfo.getArrStrategyId());
        } else {
            abInfoJsonData.setArrStrategyId(new ArrayList<String>());
        }
        return abInfoJsonData;
    }

    /**
     * action
     * @param activity
     * @param e
     * @return
     */
    static String dealErrorMsg(Activity activity, Exception e) {
        String errorMsg;
        // Only segment-request exceptions carry an error code. A network-class code maps to
        // result_illegal and any other code to service_illegal; every other exception type falls
        // back to result_illegal.
        if (e instanceof TemplateBySegmentException) {
            boolean flag = ErrorCode.isNetworkErrorCode(((TemplateBySegmentException) e).getErrorCode());
            errorMsg = activity.getString(flag ? R.string.result_illegal : R.string.service_illegal);
        } else {
            errorMsg = activity.getString(R.string.result_illegal);
        }
        return errorMsg;
    }

    /**
     * dismiss dialog
     * @param activity
     */
    static void dismissDialog(Activity activity) {
        // LoadingDialogUtils is one shared instance, so this dismisses whatever dialog it is
        // showing. The check skips the call once the activity is finishing or destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            LoadingDialogUtils.getInstance().dismiss();
        }
    }

    /**
     * dot
     * @param totalStartTime
     * @param summarizes
     * @param retCode
     */
    static void dotting(long totalStartTime, String summarizes, String retCode) {
        // Elapsed time runs from the start stamp the caller took before analysis, so it covers
        // analysis, feature work and the network round trip.
        long totalCostTime = System.currentTimeMillis() - totalStartTime;
        // The summary and return code are merged into one failure reason. It is posted both as a
        // failed AiVideoSelection_videoSelection event with the elapsed time and as a plain event
        // carrying the reason.
        String failReason = LogMessageBuilder2.build(summarizes, retCode);
        HianalyticsEvent10012.postEvent(false, "AiVideoSelection_videoSelection", 0, failReason, 1, "",
            totalCostTime);
        HianalyticsEvent10000.postEvent(failReason);
    }

    /**
     * handlerTemplateData
     * @return
     */
    public static void handlerTemplateData(WeakReference<AppCompatActivity> weakActivity, ArrayList<MediaData> mediaDataList, String source,
        boolean isVideoEditorFaCard) {
        // Delegates with scene 0, so the content-based branch picks the features. The loading
        // dialog is requested, and with no listener given nothing is reported back to the caller.
        MaterialAnalyzeUtils.handlerTemplateData(weakActivity, mediaDataList, 0, source, true, isVideoEditorFaCard, null);
    }

    /**
     * for old
     * @return
     */
    public static void handlerTemplateDataOld(WeakReference<AppCompatActivity> weakActivity, ArrayList<MediaData> mediaDataList,
        String source) {
        // Old flow: unlike the newer entry, analysis and request setup run on the calling thread.
        // Only the count of usable media and their video durations are sent, with no feature
        // vectors.
        if(weakActivity == null){
            SmartLog.e(TAG, "handlerTemplateData is null !");
            return;
        }
        AppCompatActivity activity = weakActivity.get();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // Start stamp for the failure analytics posted through dotting.
        long totalStartTime = System.currentTimeMillis();

        // parse data
        MaterialAnalyzeResult analyzeResult = analyzeMaterials(mediaDataList);
        // Only accepted videos contribute durations; images add to size but not to this list.
        ArrayList<Long> durations = new ArrayList<>();
        final List<VideoAnalyze> videoInfoList = analyzeResult.videoInfoList;
        for (VideoAnalyze videoAnalyze : videoInfoList) {
            durations.add(videoAnalyze.duration);
        }

        final List<ImageAnalyze> imageInfoList = analyzeResult.imageInfoList;
        // size
        int size = imageInfoList.size() + videoInfoList.size();

        if (size == 0) {
            ToastWrapper.makeText(activity, activity.getString(R.string.tempalte_recommend_faid),
                Toast.LENGTH_SHORT).show();
            SmartLog.e(TAG, "analyze size is zero !");
            return;
        }

        // The dialog is shown only after the zero-size check, so that early return never leaves it
        // open; the callbacks below post its dismissal.
        LoadingDialogUtils.getInstance().showDialog(activity, activity.getString(R.string.intelligent_processing),
            true);
        TemplateBySegmentsEventOld event = new TemplateBySegmentsEventOld();
        event.setSegments(size);
        event.setDurations(durations);
        event.setOffset(0);
        // Requests 20 templates from offset 0; MAX_TEMPLATE_SIZE_2 later trims the valid ones to
        // 10.
        event.setCount(20);
        TemplateBySegmentsManagerOld.getInstance().getTemplateBySegmentList(event,
            new TemplateBySegmentsCallBackListener<TemplateBySegmentsResp>() {
                @Override
                public void onFinish(TemplateBySegmentsResp templateBySegmentsResp) {
                    SmartLog.i(TAG, "loadMaterials onFinish.");
                    if (activity == null) {
                        return;
                    }
                    // Dismissal is posted to the UI thread; the checks and launch below go ahead
                    // without waiting for it.
                    activity.runOnUiThread(() -> dismissDialog(activity));

                    if (templateBySegmentsResp == null || templateBySegmentsResp.getContentList() == null || templateBySegmentsResp.getContentList().isEmpty()) {
                        ToastWrapper.makeText(activity, activity.getString(R.string.tempalte_recommend_faid),
                            Toast.LENGTH_SHORT).show();
                        SmartLog.e(TAG, "templateBySegmentsResp  is empty !");
                        dotting(totalStartTime, "238", "26");
                        return;
                    }
                    ArrayList<MaterialsCutContent> templateContentList = new ArrayList<>();
                    // Each server item is converted and kept only if the picked media fit its
                    // segment durations. The scan stops once 10 are kept, so later items are never
                    // checked.
                    for (CutContent cutContent : templateBySegmentsResp.getContentList()) {
                        MaterialsCutContent content = DataConvert.content2MTSContent(cutContent);
                        if (isTemplateValid(mediaDataList, content)) {
                            templateContentList.add(content);
                        }
                        if (templateContentList.size() >= MAX_TEMPLATE_SIZE_2) {
                            break;
                        }
                    }

                    if (templateContentList.size() == 0) {
                        ToastWrapper.makeText(activity, activity.getString(R.string.tempalte_recommend_faid),
                            Toast.LENGTH_SHORT).show();
                        SmartLog.e(TAG, "TemplateValid   is empty !");
                        dotting(totalStartTime, "238", "26");
                        return;
                    }

                    // The recommendation screen receives the full picked list and the filtered
                    // templates; its result returns under request code 1016.
                    Intent intent = new Intent();
                    intent.setClass(activity, TemplateRecommendActivity.class);
                    intent.putParcelableArrayListExtra("select_result", mediaDataList);
                    intent.putParcelableArrayListExtra("HVEAutoTemplateList", templateContentList);

                    intent.putExtra("source", source);
                    intent.putExtra("activity_page_source", source);

                    intent.putExtra("template_detail_entrance", 1001);
                    activity.startActivityForResult(intent, 1016);
                    // When launched from the media picker, the picker is finished so it does not
                    // stay beneath the recommendation screen.
                    if (activity instanceof MediaPickActivity) {
                        activity.finish();
                    }
                }

                @Override
                public void onEmpty() {
                    SmartLog.e(TAG, "templateBySegmentsResp  is empty !");
                    if (activity == null) {
                        return;
                    }
                    // An empty response is reported with the same summary and return code as an
                    // empty or fully filtered list in onFinish.
                    dotting(totalStartTime, "238", "26");
                    activity.runOnUiThread(() -> {
                        dismissDialog(activity);
                        ToastUtils.getInstance().showToast(activity, activity.getString(R.string.tempalte_recommend_faid),
                            Toast.LENGTH_SHORT);
                    });
                }

                @Override
                public void onError(Exception e) {
                    if (activity == null) {
                        return;
                    }
                    // Errors use a different return code from empties, and dealErrorMsg picks the
                    // toast text from the exception.
                    dotting(totalStartTime, "238", "03");
                    activity.runOnUiThread(() -> {
                        dismissDialog(activity);
                        String errorMsg = dealErrorMsg(activity, e);
                        ToastUtils.getInstance().showToast(activity, errorMsg, Toast.LENGTH_SHORT);
                    });
                    SmartLog.e(TAG, e.getMessage());
                }
            });
    }

    /**
     * handlerTemplateData
     * @return
     */

    public static void handlerTemplateData(WeakReference<AppCompatActivity> weakActivity, ArrayList<MediaData> dataList, int scene, String source,
        boolean displayLoading, TemplateCallBackListener callBackListener) {
        // Delegates with showEditorFaCardResult set to false, which is the only difference from
        // the full overload.
        MaterialAnalyzeUtils.handlerTemplateData(weakActivity, dataList, scene, source, displayLoading, false, callBackListener);
    }

    /**
     * Arrange Materials By Template
     *
     * for old template
     * @param list imported media data list
     * @param templateProperty template properties analyzed
     * @return Arrange result. True for success, false for failure.
     */
    public static boolean arrangeMaterialsByTemplateOld(ArrayList<MediaData> list, HVEDataTemplateProperty templateProperty) {
        ArrayList<MediaData> arrangedImageVideoList = new ArrayList<>(); // Arrangement result list
        // Invalid input returns false and leaves the template's elements untouched.
        if (list == null || list.isEmpty()) {
            SmartLog.w(TAG, "isTemplateValid list empty return " + list);
            return false;
        }
        if (templateProperty == null) {
            SmartLog.w(TAG, "isTemplateValid templateProperty empty return");
            return false;
        }
        final List<HVEEditableElement> elements = templateProperty.getEditableVIElements();
        if (elements == null || elements.isEmpty()) {
            SmartLog.w(TAG, "isTemplateValid elements empty return " + elements);
            return false;
        }

        // Analyze and arrange materials
        ArrayList<MediaData> sortedVideoList = sortMaterials(list);
        // sortedVideoList holds only videos, shortest playable first, and the choice compares the
        // longest element with the shortest video. With elements of 2 s, 3 s and 5 s, a shortest
        // video of 6 s can fill any slot, so the normal repeat is used. With a 4 s shortest video,
        // the special slot matching runs instead.
        if (sortedVideoList.size() > 0) {
            ArrayList<HVEEditableElement> sortedEditableElements = sortEditableElements(elements);
            if (sortedEditableElements.get(sortedEditableElements.size() - 1).getDuration()
                    <= sortedVideoList.get(0).getDuration() - sortedVideoList.get(0).getCutTrimIn() - sortedVideoList.get(0).getCutTrimOut()) {
                arrangedImageVideoList.addAll(arrangeNormalOld(elements, list, sortedVideoList));
            } else {
                arrangedImageVideoList.addAll(arrangeSpecialOld(elements, sortedEditableElements, list, sortedVideoList));
            }
        } else {
            // All images
            for (int i = 0; i < elements.size(); i++) {
                // With no videos, images are cycled in order: 3 images A, B, C and 5 elements give
                // A, B, C, A, B.
                arrangedImageVideoList.add(new MediaData(list.get(i % list.size())));
            }
        }

        // Assign materials to element
        ArrayList<MediaData> materialsList = new ArrayList<>(list);
        // Elements are filled in template order from the front of the arranged list. If that list
        // runs short, getMediaData takes from a copy of the input, so the caller's list is not
        // changed.
        for (int i = 0; i < elements.size(); i++) {
            MediaData data;
            if (arrangedImageVideoList.size() > 0) {
                data = arrangedImageVideoList.remove(0);
            } else {
                data = getMediaData(elements.get(i).getDuration(), materialsList);
            }
            // An element with no usable media is skipped, keeping whatever URL and trims it
            // already had.
            if (data == null) {
                continue;
            }
            elements.get(i).setUrl(data.getPath());
            long videoPlayDuration = data.getDuration() - data.getCutTrimIn() - data.getCutTrimOut();
            long editableDuration = elements.get(i).getDuration();
            // Only a video longer than its slot is trimmed, and a random start within the slack
            // picks which part plays. For example, duration 10000, cut trims 1000 and 1000, slot
            // 3000: playable 8000, slack 5000, random r from 0 to 4999, trimIn = 1000 + r. With r
            // = 1000, trimIn is 2000 and trimOut is 10000 - 2000 - 3000 = 5000. Even r = 4999
            // leaves trimOut at 1001, still inside the cut range.
            if (data.getType() == 1 && videoPlayDuration > editableDuration) {
                long trimIn = data.getCutTrimIn() + getRandom(videoPlayDuration - editableDuration);
                elements.get(i).setTrimIn(trimIn);
                long trimOut = data.getDuration() - trimIn - editableDuration;
                elements.get(i).setTrimOut(trimOut);
            }
        }
        return true;
    }

    /**
     * Returns the image at position randomIndex, counting only images (type 0) in list order, or
     * null when there are fewer images. For example, list V, A, V, B with index 1 gives B. Used to
     * fill empty special slots with successive images.
     */
    private static MediaData getImageMediaFromList(int randomIndex, ArrayList<MediaData> list) {
        int datatype = 0;
        for (int i = 0; i < list.size(); i++) {
            MediaData data = list.get(i);
            if (data.getType() == 0) {
                if (datatype == randomIndex) {
                    return data;
                } else {
                    datatype++;
                }
            }
        }
        return null;
    }

    /**
     * Arrange Materials By Template
     *
     * @param list imported media data list
     * @param templateProperty template properties analyzed
     * @return Arrange result. True for success, false for failure.
     */
    public static boolean arrangeMaterialsByTemplate(ArrayList<MediaData> list, HVEDataTemplateProperty templateProperty) {
        // Same input checks as the old variant; returning false leaves the elements untouched.
        if (list == null || list.isEmpty()) {
            SmartLog.w(TAG, "isTemplateValid list empty return " + list);
            return false;
        }
        if (templateProperty == null) {
            SmartLog.w(TAG, "isTemplateValid templateProperty empty return");
            return false;
        }
        final List<HVEEditableElement> elements = templateProperty.getEditableVIElements();
        if (elements == null || elements.isEmpty()) {
            SmartLog.w(TAG, "isTemplateValid elements empty return " + elements);
            return false;
        }
        SmartLog.i(TAG, "arrangeMaterialsByTemplate start");

        // Analyze and arrange materials
        ArrayList<MediaData> sortedVideoList = sortMaterials(list);
        // Normal repeat is tried first for every input, all-image lists included. It is replaced
        // by special matching only when isArrangementValid finds a count mismatch or a video
        // shorter than the slot at its position.
        ArrayList<MediaData> arrangedImageVideoList = arrangeNormal(elements, list,sortedVideoList); // Arrangement result list
        if (!isArrangementValid(arrangedImageVideoList, elements)) {
            ArrayList<HVEEditableElement> sortedEditableElements = sortEditableElements(elements);
            arrangedImageVideoList =
                    arrangeSpecial(elements, sortedEditableElements, list,sortedVideoList);
        }

        // Assign materials to element
        ArrayList<MediaData> materialsList = new ArrayList<>(list);
        ArrayList<HVEEditableElement> hveEditableElements = new ArrayList<>();
        ArrayList<MediaData> hveMaterials = new ArrayList<>();
        // Assignment mirrors the old variant, but each element that receives a trimmed video is
        // also recorded.
        for (HVEEditableElement element : elements) {
            MediaData data;
            if (arrangedImageVideoList.size() > 0) {
                data = arrangedImageVideoList.remove(0);
            } else {
                data = getMediaData(element.getDuration(), materialsList);
            }
            if (data == null) {
                continue;
            }
            element.setUrl(data.getPath());
            long videoPlayDuration = data.getDuration() - data.getCutTrimIn() - data.getCutTrimOut();
            long editableDuration = element.getDuration();
            // The random trim window is computed as in arrangeMaterialsByTemplateOld. Only
            // elements given such a trim are collected, paired by index with their media.
            if (data.getType() == 1 && videoPlayDuration > editableDuration) {
                long trimIn = data.getCutTrimIn() + getRandom(videoPlayDuration - editableDuration);
                element.setTrimIn(trimIn);
                long trimOut = data.getDuration() - trimIn - editableDuration;
                element.setTrimOut(trimOut);
                hveEditableElements.add(element);
                hveMaterials.add(data);
            }
        }
        // Hands the paired lists to the MediaAsyncTaskThreadPool singleton; images and untrimmed
        // videos are not included.
        MediaAsyncTaskThreadPool.getInstance().setMaterialsAndElements(hveMaterials, hveEditableElements);
        return true;
    }

    /**
     * Normal arrangement for the new version
     *
     * 1.each material out once
     * 2.each material out min one
     * 3.All final tracks are filled
     *
     * @param materials list
     * @param resources Material resource
     * @return The organized list
     */
    private static ArrayList<MediaData> arrangeNormal(List<HVEEditableElement> materials,
                                                               ArrayList<MediaData> resources, ArrayList<MediaData> sortedVideoList) {
        ArrayList<MediaData> result = new ArrayList<>();
        // Empty inputs give an empty result rather than an error.
        if (materials.size() == 0 || resources.size() == 0) {
            return result;
        }
        // times is how many slots exceed one per resource. With no surplus, or with no videos to
        // repeat, the else branch simply cycles the resources.
        int times = materials.size() - resources.size();
        if (times > 0 && sortedVideoList.size()!=0) {
            // Each resource appears once in input order, and a video in the repeat map is followed
            // by count-1 extra copies. For example, image A, a 30 s video V and 5 elements give
            // times 3; the map gives V a count of 4, so the result is A, V, V, V, V and times
            // reaches 0.
            HashMap<MediaData, Integer> videoRepeatMap = getVideoRepeatMap(materials,resources,sortedVideoList);
            for (MediaData resource : resources) {
                result.add(new MediaData(resource));
                if(videoRepeatMap.containsKey(resource)){
                    for(int i = 0;i<videoRepeatMap.get(resource)-1;i++){
                        result.add(new MediaData(resource));
                        times--;
                    }
                }
            }


            // Slots the map left unassigned, because of the caps in getVideoRepeatMap, are filled
            // round-robin over all resources, images included. Filling stops exactly when times
            // reaches 0.
            while (times>0){
                for (MediaData resource : resources) {
                    result.add(new MediaData(resource));
                    times--;
                    if(times==0){
                        break;
                    }
                }
            }
        } else {
            // Without surplus, the first materials.size() resources are taken one each. If there
            // is surplus but no videos, resources cycle, e.g. 3 images and 5 elements give A, B,
            // C, A, B.
            for (int i = 0; i < materials.size(); i++) {
                result.add(new MediaData(resources.get(i % resources.size())));
            }
        }
        return result;
    }

    /**
     * Normal arrangement for OLD version.
     * Normal arrangement can only be executed when the playable duration of all videos is not less than
     * the minimum value.
     *
     * @param materials list
     * @param resources Material resource
     * @return The organized list
     */
    private static ArrayList<MediaData> arrangeNormalOld(List<HVEEditableElement> materials,
                                                               ArrayList<MediaData> resources, ArrayList<MediaData> sortedVideoList) {
        ArrayList<MediaData> result = new ArrayList<>();
        // times is nonzero whenever the counts differ, including when there are fewer elements
        // than resources; the trim step below removes any excess.
        int times = materials.size() - resources.size();
        if (times != 0) {
            // Expand video materials
            int revTimes = materials.size() / resources.size();
            int lastTimes = materials.size() % resources.size();

            // find the last
            HashMap<MediaData, String> lastVideoMap = new HashMap<>();
            // If the leftovers fit among the videos, each of the lastTimes longest videos gets one
            // extra copy. Otherwise all videos are listed with the empty marker, and the leftover
            // count drops by the number of videos for the image pass.
            if (lastTimes <= sortedVideoList.size()) {
                for (int i = sortedVideoList.size() - 1; i >= sortedVideoList.size() - lastTimes; i--) {
                    lastVideoMap.put(sortedVideoList.get(i), "MaterialAnalyzeUtils");
                }
                lastTimes = 0;
            } else {
                for (int i = 0; i < sortedVideoList.size(); i++) {
                    lastVideoMap.put(sortedVideoList.get(i), "");
                }
                lastTimes -= sortedVideoList.size();
            }

            // First pass: one copy of each resource in order, with a marked video repeated right
            // after itself.
            for (int i = 0; i < resources.size(); i++) {
                MediaData resource = resources.get(i);
                result.add(new MediaData(resource));
                if (!TextUtils.isEmpty(lastVideoMap.get(resource))) {
                    result.add(new MediaData(resource));
                }
            }

            // Then revTimes more full rounds in input order. For example, image A, video V and 5
            // elements: V is marked, the first pass gives A, V, V, and the rounds add A, V, A, V,
            // making 7 items before trimming to A, V, V, A, V.
            for (int i = 0; i < revTimes; i++) {
                for (int j = 0; j < resources.size(); j++) {
                    MediaData resource = resources.get(j);
                    result.add(new MediaData(resource));
                }
            }

            // Expand image materials
            int imagePtr = 0;
            // Leftover slots still open take images scanned from the start of resources. The scan
            // stops early when it reaches the end after a non-image.
            while (lastTimes > 0) {
                MediaData resource = resources.get(imagePtr);
                imagePtr++;
                if (resource.getType() == 0) { // image
                    result.add(new MediaData(resource));
                    lastTimes--;
                } else if (imagePtr == resources.size()) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < materials.size(); i++) {
                result.add(new MediaData(resources.get(i % resources.size())));
            }
        }

        // Trim excess materials
        while (result.size() > materials.size()) {
            result.remove(result.size() - 1);
        }
        // Auxiliary: Expand image fragments
        int sup = materials.size() - result.size();
        // Any shortfall is padded with the resource at index sup modulo the resource count, the
        // same item for every padded slot.
        if (sup > 0) {
            for (int i = 0; i < sup; i++) {
                result.add(new MediaData(resources.get(sup % resources.size())));
            }
        }
        return result;
    }

    /**
     * special arrangement
     *
     * Special arrangement can only be executed when there are videos with a playable duration less
     * than the minimum value
     *
     * for the new version
     * @param materials Material list
     * @param sortedElements sorted Editable Elements
     * @param resources Material resource
     * @param sortedVideoList
     */
    private static ArrayList<MediaData> arrangeSpecial(List<HVEEditableElement> materials,
                                                       ArrayList<HVEEditableElement> sortedElements, ArrayList<MediaData> resources, ArrayList<MediaData> sortedVideoList) {
        ArrayList<MediaData> result = new ArrayList<>();

        // Slots matched by duration come back in element order, with nulls where nothing fit.
        MediaData[] specialKeepOrder = arrangeSpecialKeepOrder(materials, sortedElements, resources, sortedVideoList);
        int localIndex = 0;
        // Null slots take images in order of appearance and, once images run out, the longest
        // video. These are the resource objects themselves, not new MediaData instances.
        for (int i = 0; i < specialKeepOrder.length; i++) {
            if (specialKeepOrder[i] == null) {
                MediaData imageMediaFromList = getImageMediaFromList(localIndex,resources);
                if (imageMediaFromList != null) {
                    result.add(imageMediaFromList);
                } else {
                    result.add(sortedVideoList.get(sortedVideoList.size() - 1));
                }
                localIndex++;
            } else {
                result.add(specialKeepOrder[i]);
            }
        }
        return result;
    }

    /**
     * Returns how many times each video should be used in total. Without surplus, every video gets
     * 1. Otherwise the surplus is shared out from the longest video down: each share is
     * proportional to playable length, rounded up, and capped at one extra per full 10 s and by
     * what is left. Videos reached after the surplus is used up are absent from the map.
     */
    private static HashMap<MediaData, Integer> getVideoRepeatMap(List<HVEEditableElement> materials,ArrayList<MediaData> resources,ArrayList<MediaData> sortedVideoList) {
        HashMap<MediaData, Integer> result = new HashMap<>();
        if(materials.size()<=resources.size()){
            for (MediaData data:sortedVideoList){
                result.put(data,1);
            }
            return result;
        }

        int repeatSum = materials.size()-resources.size();
        long allDuration = 0;
        for (MediaData data:sortedVideoList){
            allDuration += getTrimmedDuration(data);
        }
        int remainingDis = repeatSum;
        for(int i = sortedVideoList.size()-1;i>=0;i--){
            MediaData data = sortedVideoList.get(i);
            // For example, surplus 4 and videos of 12 s and 25 s, 37 s in total. The 25 s video
            // gets ceil(4*25/37)=3, capped at 2, stored as 3, leaving 2. The 12 s video gets
            // ceil(4*12/37)=2, capped at 1, stored as 2, leaving 1 for the round-robin in
            // arrangeNormal.
            int baseDis = (int)Math.ceil(((float) repeatSum )* getTrimmedDuration(data) /((float) allDuration));
            baseDis = Math.min(baseDis,(int) (getTrimmedDuration(data) / 10000));
            baseDis = Math.min(baseDis,remainingDis);
            // The stored count includes the video's first use, hence the added 1.
            result.put(data,baseDis+1);
            remainingDis-=baseDis;
            if(remainingDis<=0){
                break;
            }
        }
        return result;
    }

    /**
     * Builds one slot per element in template order and fills slots with videos matched by
     * duration, so a short video lands only in a slot it can cover.
     */
    private static MediaData[] arrangeSpecialKeepOrder(List<HVEEditableElement> materials,
                                                       ArrayList<HVEEditableElement> sortedElements,
                                                       ArrayList<MediaData> resources,
                                                       ArrayList<MediaData> sortedVideoList
    ) {
        MediaData[] result = new MediaData[materials.size()];
        int times = 1;
        // needDuration is the longest slot; a video at least that long can take any slot.
        long needDuration = sortedElements.get(sortedElements.size() - 1).getDuration();
        // Working copies of the remaining sorted videos, remaining resources, remaining elements
        // and their original indexes; they shrink together as matches are made.
        ArrayList<MediaData> mediaDataList = new ArrayList<>(sortedVideoList);
        ArrayList<MediaData> tempVideoList = new ArrayList<>(resources);
        ArrayList<HVEEditableElement> tempEditableElementList = new ArrayList<>(materials);
        ArrayList<Integer> tempEditableElementIntegerList = new ArrayList<>();
        for(int i = 0;i<materials.size();i++){
            tempEditableElementIntegerList.add(i);
        }
        HashMap<MediaData, Integer> videoRepeatMap = getVideoRepeatMap(materials,resources,sortedVideoList);

        int xd = 0;
        // Videos are visited shortest first. Once one reaches needDuration, all later ones can
        // too, so the remaining elements are arranged normally with the remaining resources. The
        // results are poured into the empty slots in order, and the loop ends.
        for(MediaData mediaData:sortedVideoList){
            if(getTrimmedDuration(mediaData) >= needDuration){
                ArrayList<MediaData> arrangeMedia = arrangeNormal(tempEditableElementList,tempVideoList,mediaDataList);
                for(int u = 0;u<result.length;u++){
                    if(result[u] == null){
                        if(arrangeMedia.size()>0){
                            MediaData remove = arrangeMedia.remove(0);
                            if(remove != null){
                                result[u] = remove;
                            }
                        }

                    }
                }
                break;
            }
            // A video may fill as many slots as its repeat count, or 1 when it has no entry.
            if (videoRepeatMap.containsKey(mediaData)) {
                times = videoRepeatMap.get(mediaData);
            }
            for(int i = 0;i<times;i++){
                // xd points at the shortest slot not yet taken, and the video fills it only if
                // long enough. It is placed at the first remaining element of exactly that
                // duration, under that element's original index. For example, elements 4 s, 2 s, 6
                // s with image A and a 3 s video: the 2 s slot is shortest and fits, so slot 1
                // gets the video and slots 0 and 2 stay null.
                if (getTrimmedDuration(mediaData) >= sortedElements.get(xd).getDuration()) {
                int position = getElementIndexByDuration(sortedElements.get(xd).getDuration(), tempEditableElementList);
                if (position >= 0) {
                    result[tempEditableElementIntegerList.get(position)] =
                            mediaData;
                    tempEditableElementList.remove(position);
                    tempEditableElementIntegerList.remove(position);
                }
                xd++;
                }
            }
            // The handled video leaves both remaining lists. Videos are visited in sorted order,
            // so removing index 0 of the sorted copy drops this same video.
            mediaDataList.remove(0);
            tempVideoList.remove(mediaData);
            times = 1;
        }
        return result;
    }

    /**
     * Old counterpart of the slot matching. Each video shorter than the longest slot tries up to
     * elements/resources slots instead of using the repeat map. The normal arrangement for the
     * rest is collected in a separate list and poured into the empty slots after the loop.
     */
    private static MediaData[] arrangeSpecialKeepOrderOld(List<HVEEditableElement> elements,
                                                       ArrayList<HVEEditableElement> sortedElements,
                                                       ArrayList<MediaData> resources,
                                                       ArrayList<MediaData> sortedVideoList
    ) {
        MediaData[] result = new MediaData[elements.size()];
        ArrayList<MediaData> list = new ArrayList<>();
        long needDuration = sortedElements.get(sortedElements.size() - 1).getDuration();
        int index = 0;
        ArrayList<MediaData> tempVideoList = new ArrayList<>(sortedVideoList);
        ArrayList<MediaData> forNormalVideoList = new ArrayList<>(resources);
        ArrayList<HVEEditableElement> forNormalElements = new ArrayList<>(elements);
        ArrayList<Integer> forNormalIndexes = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            forNormalIndexes.add(i);
        }
        // Integer division: 7 elements and 3 resources let each short video try 2 slots. With
        // fewer elements than resources, it is 0 and no short video is placed.
        int length = forNormalElements.size() / forNormalVideoList.size();
        for (int i = 0; i < sortedVideoList.size(); i++) {
            MediaData data = sortedVideoList.get(i);
            if (getTrimmedDuration(data) >= needDuration) {
                list.addAll(arrangeNormal(forNormalElements, forNormalVideoList,tempVideoList));
                break;
            }
            for (int j = 0; j < length; j++) {
                if (getTrimmedDuration(data) >= sortedElements.get(index).getDuration()) {
                    int position = getElementIndexByDuration(sortedElements.get(index).getDuration(), forNormalElements);
                    if (position >= 0) {
                        result[forNormalIndexes.get(position)] = data;
                        forNormalElements.remove(position);
                        forNormalIndexes.remove(position);
                    }
                    index++;
                }
            }
            // Drops the handled video from the sorted copy and the resource copy, so a later
            // normal arrangement only sees what is left.
            tempVideoList.remove(0);
            forNormalVideoList.remove(data);
        }

        // Fill with normal arrangement
        for (int i = 0; i < result.length; i++) {
            // Fill empty slots
            if (result[i] == null && list.size() > 0) {
                MediaData removed = list.remove(0);
                if (removed != null) {
                    result[i] = removed;
                }
            }
        }
        // Normal results that found no empty slot are logged and discarded.
        if (list.size() > 0) {
            SmartLog.e(TAG, "arrangeSpecialKeepOrder list remain !");
            list.clear();
        }
        return result;
    }

    /**
     * special arrangement
     *
     * @param materials Material list
     * @param sortedElements sorted Editable Elements
     * @param resources Material resource
     * @param sortedVideoList
     */
    private static ArrayList<MediaData> arrangeSpecialOld(List<HVEEditableElement> materials,
                                                       ArrayList<HVEEditableElement> sortedElements, ArrayList<MediaData> resources, ArrayList<MediaData> sortedVideoList) {
        ArrayList<MediaData> result = new ArrayList<>();
        // Same null-slot filling as arrangeSpecial, applied on top of the old slot matching.
        MediaData[] specialKeepOrder = arrangeSpecialKeepOrderOld(materials, sortedElements, resources, sortedVideoList);
        int localIndex = 0;
        for (int i = 0; i < specialKeepOrder.length; i++) {
            if (specialKeepOrder[i] == null) {
                MediaData imageMediaFromList = getImageMediaFromList(localIndex,resources);
                if (imageMediaFromList != null) {
                    result.add(imageMediaFromList);
                } else {
                    result.add(sortedVideoList.get(sortedVideoList.size() - 1));
                }
                localIndex++;
            } else {
                result.add(specialKeepOrder[i]);
            }
        }
        return result;
    }

    /**
     * Take a random value between 0 and range-1
     *
     * @param range between 0 and range-1
     * @return Random value
     */
    private static long getRandom(long range) {
        // Callers ask for a value only when a video's playable length exceeds its slot, so range
        // is positive there.
        return SafeRandom.nextInt((int) range);
    }

    /**
     * Sort editable element list by duration. The longest is at the end
     *
     * @param elements Original HVEEditableElement list
     * @return Sorted HVEEditableElement list
     */
    private static ArrayList<HVEEditableElement> sortEditableElements(List<HVEEditableElement> elements) {
        // Insertion sort through the helper, ascending by duration, into a new list; the input
        // list keeps its order for assignment.
        ArrayList<HVEEditableElement> result = new ArrayList<>();
        for (HVEEditableElement element : elements) {
            addHVEEditableElement2ListWithSort(element, result);
        }
        return result;
    }

    /**
     * Sort editable element list by duration. The longest is at the end
     *
     * @param hveEditableElement to be insert
     * @param list to be added
     */
    private static void addHVEEditableElement2ListWithSort(HVEEditableElement hveEditableElement,
                                                           ArrayList<HVEEditableElement> list) {
        // Scanning from the end, the element goes after the last entry not longer than it, so with
        // two or more entries equal durations keep arrival order. With exactly one entry, an equal
        // duration is put in front.
        if (list.size() == 0) {
            list.add(hveEditableElement);
        } else if (list.size() == 1) {
            if (hveEditableElement.getDuration() > list.get(0).getDuration()) {
                list.add(hveEditableElement);
            } else {
                list.add(0, hveEditableElement);
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getDuration() <= hveEditableElement.getDuration()) {
                    list.add(i + 1, hveEditableElement);
                    break;
                }
                if (i == 0) {
                    list.add(0, hveEditableElement);
                }
            }
        }
    }

    /**
     * Sort material list by duration, and return new list. The longest is at the end
     *
     * @param dataList Original MaterialsCutData list
     * @return Sorted MaterialsCutData list
     */
    private static ArrayList<MediaData> sortMaterials(List<MediaData> dataList) {
        // Images are dropped, so an all-image input yields an empty list, which callers treat as
        // the no-video case.
        ArrayList<MediaData> result = new ArrayList<>();
        // Sort
        for (MediaData data : dataList) {
            if (data.getType() == 1) {
                addMediaData2ListWithSort(data, result);
            }
        }
        return result;
    }

    /**
     * Sort material list by duration, and return new list. The longest is at the end
     *
     * @param aimData to be inserted
     * @param list to be added
     */
    private static void addMediaData2ListWithSort(MediaData aimData, ArrayList<MediaData> list) {
        // Same insertion rule as for elements, but ordered by playable duration (duration minus
        // both cut trims) instead of raw duration.
        if (list.size() == 0) {
            list.add(aimData);
        } else if (list.size() == 1) {
            if (aimData.getDuration() - aimData.getCutTrimIn() - aimData.getCutTrimOut()
                    > list.get(0).getDuration() - list.get(0).getCutTrimIn() - list.get(0).getCutTrimOut()) {
                list.add(aimData);
            } else {
                list.add(0, aimData);
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                MediaData anchorData = list.get(i);
                long aimDuration = aimData.getDuration() - aimData.getCutTrimIn() - aimData.getCutTrimOut();
                long anchorDuration = anchorData.getDuration() - anchorData.getCutTrimIn() - anchorData.getCutTrimOut();
                if (aimDuration >= anchorDuration) {
                    list.add(i + 1, aimData);
                    break;
                }
                if (i == 0) {
                    list.add(0, aimData);
                }
            }
        }
    }

    /**
     * Sort long list by duration.
     * The longest is at the end
     *
     * @param segmentDurations
     * @return ArrayList<Long>
     */
    private static ArrayList<Long> sortSegmentDurations(long[] segmentDurations) {
        // Builds an ascending copy of the segment durations so they can be paired with videos by
        // rank.
        ArrayList<Long> sortedDuration = new ArrayList<>();
        // clear cache
        sortedDuration.clear();
        for (long segmentDuration : segmentDurations) {
            addSegmentDurations2ListWithSort(segmentDuration, sortedDuration);
        }
        return sortedDuration;
    }

    /**
     * Sort long list by duration. The longest is at the end
     *
     * @param aimData to be inserted
     * @param list to be added
     */
    private static void addSegmentDurations2ListWithSort(long aimData, ArrayList<Long> list) {
        // Same insertion rule again, on plain long values.
        if (list.size() == 0) {
            list.add(aimData);
        } else if (list.size() == 1) {
            if (aimData > list.get(0)) {
                list.add(aimData);
            } else {
                list.add(0, aimData);
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                long anchor = list.get(i);
                if (aimData >= anchor) {
                    list.add(i + 1, aimData);
                    break;
                }
                if (i == 0) {
                    list.add(0, aimData);
                }
            }
        }
    }

    /**
     * Validate template
     *
     * @param mediaDataList imported media data list
     * @param materialsCutContent template properties analyzed, include segmentDurations
     * @return Validate result. true for valid, false for invalid.
     */
    public static boolean isTemplateValid(List<MediaData> mediaDataList, MaterialsCutContent materialsCutContent) {
        if (mediaDataList == null || mediaDataList.isEmpty()) {
            SmartLog.w(TAG, "isTemplateValid list empty return " + mediaDataList);
            return false;
        }

        if (materialsCutContent == null) {
            SmartLog.w(TAG, "isTemplateValid MaterialsCutContent null return");
            return false;
        }

        long[] segmentDurations = materialsCutContent.getSegmentDurationsAdapterTools();

        if (segmentDurations == null || segmentDurations.length == 0) {
            SmartLog.w(TAG, "isTemplateValid segmentDurations empty return");
            return false;
        }

        // A template needs at least one segment per picked item; with fewer segments some picks
        // would have no place.
        if (segmentDurations.length < mediaDataList.size()) {
            SmartLog.w(TAG, "isTemplateValid elements size  small " + segmentDurations.length + " " + mediaDataList.size());
            return false;
        }

        ArrayList<MediaData> sortedMediaDataList = sortMaterials(mediaDataList);

        ArrayList<Long> sortedSegmentDurations = sortSegmentDurations(segmentDurations);

        // When every pick is a video, the longest video must cover the longest segment.
        if (sortedMediaDataList.size() == mediaDataList.size()
                && (sortedMediaDataList.get(sortedMediaDataList.size() - 1).getDuration() - sortedMediaDataList.get(sortedMediaDataList.size() - 1).getCutTrimIn() - sortedMediaDataList.get(sortedMediaDataList.size() - 1).getCutTrimOut()) < sortedSegmentDurations.get(sortedSegmentDurations.size() - 1)) {
            return false;
        }

        // The i-th shortest video is paired with the i-th shortest segment and must cover it. For
        // example, videos of 3 s and 8 s against segments of 2 s, 4 s and 7 s: 8 ≥ 7, 2 ≤ 3 and 4
        // ≤ 8, so the template is valid. Segments of 4 s, 5 s and 7 s fail at the first pair.
        // Images are not compared.
        for (int i = 0; i < sortedMediaDataList.size(); i++) {
            MediaData materials = sortedMediaDataList.get(i);
            long duration = materials.getDuration() - materials.getCutTrimIn() - materials.getCutTrimOut();
            if (sortedSegmentDurations.get(i) > duration) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts an arrangement only if it has one item per element and every video covers the slot
     * at the same position; images pass without a check. Videos are detected here with isVideo
     * rather than the type value.
     */
    private static boolean isArrangementValid(ArrayList<MediaData> list, List<HVEEditableElement> elements) {
        if (list.size() != elements.size()) {
            return false;
        }
        for (int i = 0; i < elements.size(); i++) {
            MediaData data = list.get(i);
            if (data.isVideo()) {
                long duration = getTrimmedDuration(data);
                if (duration < elements.get(i).getDuration()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Playable length: full duration minus both cut trims, the same measure other methods compute
     * inline.
     */
    private static long getTrimmedDuration(MediaData data) {
        return data.getDuration() - data.getCutTrimIn() - data.getCutTrimOut();
    }

    /**
     * Consumes the list from the front and returns the first image, or the first video strictly
     * longer than duration. Skipped videos are removed for good, and null comes back once the list
     * is empty.
     */
    private static MediaData getMediaData(long duration, ArrayList<MediaData> list) {
        while (list.size() > 0) {
            MediaData data = list.remove(0);
            if (data.getType() == 0) {
                return data;
            } else if (data.getDuration() - data.getCutTrimIn() - data.getCutTrimOut() > duration) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns the first element whose duration equals the given one exactly, or -1; used to find
     * the original slot behind a sorted element.
     */
    private static int getElementIndexByDuration(long duration, List<HVEEditableElement> elements) {
        for (int i = 0; i < elements.size(); i++) {
            if (duration == elements.get(i).getDuration()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Result channel for the new flow. onFinish gets the valid templates and the start stamp, but
     * only for the PHOTO_LIB_TIME source. onEmpty fires for zero usable media, an empty response
     * or no valid template, and for the service's own empty signal only with PHOTO_LIB_TIME.
     * onError only fires for PHOTO_LIB_TIME. The zero-media onEmpty is called inside the submitted
     * task rather than on the UI thread.
     */
    public interface TemplateCallBackListener {
        void onFinish(List<MaterialsCutContent> contentList, long totalStartTime);

        void onEmpty();

        void onError(Exception e);
    }

    /**
     * Full entry of the new flow. It checks the activity and shows the loading dialog, then, in a
     * submitted task, analyzes the picks, builds the feature or label vector and sends the segment
     * request; the callback below handles the reply.
     */
    public static void handlerTemplateData(WeakReference<AppCompatActivity> weakActivity, ArrayList<MediaData> dataList,
                                    int scene, String source, boolean displayLoading, boolean showEditorFaCardResult, TemplateCallBackListener callBackListener) {
        LogUtil.logJoined("[handlerTemplateData] source is ", source, TAG);
        if(weakActivity == null){
            SmartLog.e(TAG, "handlerTemplateData is null !");
            return;
        }
        AppCompatActivity activity = weakActivity.get();
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "activity is null or finished, destroyed !");
            return;
        }
        long totalStartTime = System.currentTimeMillis();

        // The dialog is shown only when requested and not already showing, so a caller whose
        // dialog is already open does not get a second one.
        if(!LoadingDialogUtils.getInstance().isShowing() && displayLoading) {
            LoadingDialogUtils.getInstance().showDialog(activity, activity.getString(R.string.intelligent_processing),
                    true);
        }

        // Everything below runs in the submitted task, and UI work inside it is posted with
        // runOnUiThread.
        ThreadPoolUtil.backgroundSubmit(() -> {
            // parse data
            MaterialAnalyzeResult analyzeResult = analyzeMaterials(dataList);
            ArrayList<Long> durations = new ArrayList<>();
            final List<VideoAnalyze> videoInfoList = analyzeResult.videoInfoList;
            for (VideoAnalyze videoAnalyze : videoInfoList) {
                durations.add(videoAnalyze.duration);
            }
            final List<ImageAnalyze> imageInfoList = analyzeResult.imageInfoList;

            // size
            int size = imageInfoList.size() + videoInfoList.size();
            // With no usable media: a toast unless the source is PHOTO_LIB_TIME, a dialog
            // dismissal and onEmpty. No failure analytics are posted on this path.
            if (size == 0) {
                if (!PHOTO_LIB_TIME.equals(source)) {
                    activity.runOnUiThread(() -> ToastWrapper.makeText(activity,
                            activity.getString(R.string.tempalte_recommend_faid), Toast.LENGTH_SHORT).show());
                }
                activity.runOnUiThread(() -> dismissDialog(activity));
                if (callBackListener != null) {
                    callBackListener.onEmpty();
                }
                SmartLog.e(TAG, "analyze size is zero !");
                return;
            }
            // Defaults are a 512-long zero vector and a zero label vector of the utility's length;
            // they are sent unchanged when a branch does not replace them.
            List<Float> features = new ArrayList<>();
            for (int i = 0; i < 512; i++) {
                features.add(0f);
            }
            List<Float> labelFeatureList = new ArrayList<>();
            boolean isFeatureExtractionFail = false;
            for (int i = 0; i < GalleryContentLabelFeatureUtils.getFeatureLength(); i++) {
                labelFeatureList.add(0f);
            }
            ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
            // Scene 0 lets the picks' own content decide; any other scene maps straight to a label
            // vector.
            if(scene == 0) {
                // The model-feature path runs only when this combined flag is false, that is,
                // unless areInformative and isFeatureExtractionPercentageLow both return true.
                boolean isNoInformativeGalleryContent = GalleryContentLabelFeatureUtils.areInformative(contentResolver, dataList)
                        && MediaAsyncTaskThreadPool.getInstance().isFeatureExtractionPercentageLow(dataList);
                if (!isNoInformativeGalleryContent) {
                    SmartLog.i(TAG, "使用模型语义特征做模板推荐");
                    long getFeatureStartTime = System.currentTimeMillis();
                    features = MediaAsyncTaskThreadPool.getInstance().getFeature(dataList);
                    boolean isZero = true;
                    // An all-zero vector, with each square equal to 0, counts as a failed
                    // extraction; the loop reads 512 entries, so getFeature must return at least
                    // that many. On failure the gallery label vector is used, while features keeps
                    // the zero vector.
                    for (int i = 0; i < 512; i++) {
                        if (features.get(i) * features.get(i) != 0.0f) {
                            isZero = false;
                            break;
                        }
                    }
                    if (isZero) {
                        SmartLog.i(TAG, "模型语义特征提取失败，使用图库标签向量做模板推荐");
                        labelFeatureList = GalleryContentLabelFeatureUtils.getLabelFeatureList(contentResolver, dataList);
                        isFeatureExtractionFail = true;
                    }
                    SmartLog.i(TAG, "getFeature total cost time：" + (System.currentTimeMillis() - getFeatureStartTime) + "ms");
                    // Success analytics are posted only on this model-feature path, with the time
                    // since the start stamp.
                    HianalyticsEvent10012.postEvent(true, "AiVideoSelection_videoSelection", System.currentTimeMillis() - totalStartTime, "", 1, "",
                            0);
                } else {
                    SmartLog.i(TAG, "使用图库标签向量做模板推荐");
                    labelFeatureList = GalleryContentLabelFeatureUtils.getLabelFeatureList(contentResolver, dataList);
                    isFeatureExtractionFail = true;
                }
            } else {
                labelFeatureList = GalleryContentLabelFeatureUtils.convertSceneToLabelFeatureList(scene);
                isFeatureExtractionFail = true;
            }
            int horizontal = GalleryContentLabelFeatureUtils.getHorizontal(dataList);

            long segmentStartTime = System.currentTimeMillis();
            TemplateBySegmentsEvent segmentEvent = new TemplateBySegmentsEvent();
            segmentEvent.setSegments(size);
            segmentEvent.setDuration(durations);
            segmentEvent.setTopNum(MAX_TEMPLATE_SIZE_3);
            segmentEvent.setFeatures(features);
            // featureNum is 1 only when model features were used; every label path sends 0, and
            // the dimension stays 512 either way.
            segmentEvent.setFeatureNum(isFeatureExtractionFail ? 0 : 1);
            segmentEvent.setFeatureDim(512);
            segmentEvent.setLabelFeature(labelFeatureList);
            segmentEvent.setHorizontal(horizontal);
            segmentEvent.setAdditionalInfo("additionalInfo");
            segmentEvent.setOffset(0);
            TemplateBySegmentsManager.getTemplateBySegmentList(segmentEvent, new TemplateBySegmentsCallBackListener<TemplateBySegmentsResp>() {
                @Override
                public void onFinish(TemplateBySegmentsResp templateBySegmentsResp) {
                    SmartLog.i(TAG, "loadMaterials onFinish.");
                    if (activity == null) {
                        return;
                    }

                    // Dismissal is posted first, so every outcome below runs with the dialog on
                    // its way out.
                    activity.runOnUiThread(() -> dismissDialog(activity));

                    SmartLog.i(TAG, "request recommended list cost time：" + (System.currentTimeMillis() - segmentStartTime)
                            + "ms");
                    if (templateBySegmentsResp != null && templateBySegmentsResp.getContentList() != null && !templateBySegmentsResp.getContentList().isEmpty()) {
                        // The AB info from a non-empty response is stored for later template
                        // tracking before any filtering.
                        TemplateDotManager.setTemplateAbInfo(changeToAbJsonData(templateBySegmentsResp.getAbInfo()));
                        ArrayList<MaterialsCutContent> templateContentList = new ArrayList<>();
                        // Keeps, in server order, up to 80 converted items whose segments the
                        // picks can fill.
                        for (CutContent cutContent : templateBySegmentsResp.getContentList()) {
                        MaterialsCutContent content = DataConvert.content2MTSContent(cutContent);
                            if (isTemplateValid(dataList, content)) {
                                templateContentList.add(content);
                            }

                            if (templateContentList.size() >= MAX_TEMPLATE_SIZE_3) { // recommendation
                                break;
                            }
                        }

                        // All items filtered out: a toast unless the source is PHOTO_LIB_TIME,
                        // failure analytics and onEmpty.
                        if (templateContentList.size() == 0) {
                            if (!PHOTO_LIB_TIME.equals(source)) {
                                activity.runOnUiThread(() -> ToastUtils.getInstance().showToast(activity,
                                        activity.getString(R.string.tempalte_recommend_faid), Toast.LENGTH_SHORT));
                            }
                            SmartLog.e(TAG, "TemplateValid   is empty !");
                            dotting(totalStartTime, "214", "26");
                            if (callBackListener != null) {
                                callBackListener.onEmpty();
                            }
                            return;
                        }

                        // PHOTO_LIB_TIME hands the list to the listener and launches nothing.
                        // Other sources open the recommendation screen with the start stamp, the
                        // FA card flag and entrance 3003, after setting the template origin and
                        // logging the recommend event.
                        if (PHOTO_LIB_TIME.equals(source)) {
                            if (callBackListener != null) {
                                callBackListener.onFinish(templateContentList, totalStartTime);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, TemplateRecommendActivity.class);
                            intent.putParcelableArrayListExtra("select_result", dataList);
                            intent.putParcelableArrayListExtra("HVEAutoTemplateList", templateContentList);
                            intent.putExtra("AIStartTime", totalStartTime);
                            intent.putExtra("source", source);
                            intent.putExtra("activity_page_source", source);
                            intent.putExtra("is_video_editor_fa_card", showEditorFaCardResult);
                            intent.putExtra("template_detail_entrance", 3003);
                            TemplateDotManager.setTemplateFrom("AUTO_TEMPLATE_RECOMMEND");
                            TrackingManagementData.logEvent("300800007000", "recommend_template", TemplateDotManager.getBaseABJsonData());
                            activity.startActivityForResult(intent, 1016);
                            SmartLog.i(TAG, "AI processing total cost time:" + (System.currentTimeMillis() - totalStartTime) + "ms");
                        }
                    } else {
                        // A null or empty content list: a toast unless the source is
                        // PHOTO_LIB_TIME, then onEmpty, then failure analytics with the same code
                        // as the filtered-out case.
                        if (!PHOTO_LIB_TIME.equals(source)) {
                            activity.runOnUiThread(() ->  ToastWrapper.makeText(activity, activity.getString(R.string.tempalte_recommend_faid),
                                    Toast.LENGTH_SHORT).show());
                        }
                        if (callBackListener != null) {
                            callBackListener.onEmpty();
                        }
                        SmartLog.e(TAG, "templateBySegmentsResp  is empty !");
                        dotting(totalStartTime, "214", "26");
                    }
                }

                @Override
                public void onEmpty() {
                    SmartLog.e(TAG, "templateBySegmentsResp  is empty !");
                    if (activity == null) {
                        return;
                    }
                    // Failure analytics are posted for every source. For PHOTO_LIB_TIME with a
                    // listener, onEmpty replaces the toast, and both run on the UI thread after
                    // the dismissal.
                    dotting(totalStartTime, "214", "26");
                    activity.runOnUiThread(() -> {
                        dismissDialog(activity);
                        if ("PHOTO_LIB_TIME".equals(source) && callBackListener != null) {
                            callBackListener.onEmpty();
                            return;
                        }
                        ToastUtils.getInstance().showToast(activity, activity.getString(R.string.tempalte_recommend_faid),
                                Toast.LENGTH_SHORT);
                    });
                }

                @Override
                public void onError(Exception e) {
                    if (activity == null) {
                        return;
                    }

                    // Failure analytics are posted for every source. PHOTO_LIB_TIME forwards the
                    // exception to the listener and returns, so this path neither dismisses the
                    // dialog nor shows a toast here.
                    dotting(totalStartTime, "214", "03");
                    if ("PHOTO_LIB_TIME".equals(source)) {
                        if (callBackListener != null) {
                            callBackListener.onError(e);
                        }
                        return;
                    }

                    activity.runOnUiThread(() -> {
                        dismissDialog(activity);
                        String errorMsg = dealErrorMsg(activity, e);
                        ToastUtils.getInstance().showToast(activity, errorMsg, Toast.LENGTH_SHORT);
                        SmartLog.e(TAG, e.getMessage());
                    });
                }
            });
        });
    }
}
