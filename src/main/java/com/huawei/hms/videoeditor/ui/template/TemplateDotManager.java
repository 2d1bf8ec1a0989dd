/*
 * Keeps template analytics context in one shared-preferences store and turns it into tracking
 * events. Static setters record the template source, pool segment, 1-based list position, AB info
 * and the opened template's details (name, id, column, start time) before a preview page opens.
 * The static getters then read these values back to fill event payloads, and
 * dottingTemplatePreView logs one preview event per content id. An instance handles list exposure:
 * calculateItemVisiblePercent captures the visible range and posts a MyRunnable to the main
 * looper, which measures each item later. MyRunnable logs items at least half visible through
 * dottingTemplateList, which uses mLastArrayLists to avoid duplicates.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.google.gson.JsonParseException;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.ha.datainfo.bean.AbInfoJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.BaseJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.ExposureTemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateDetailData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is the list element type; the exposure code acts only on TemplatePageData,
 * MaterialsCutContent, UserMaterialsCutContent and TemplateBean elements and ignores any other
 * type.
 */
public class TemplateDotManager<T> {
    private static final String TAG = "TemplateDotManager";

    /**
     * Preferences file name used by every get and put in this class, so all the keys below share
     * one store.
     */
    public static final String SP_NAME_TEMPLATE_DOTTING = "TEMPLATE_DOTTING";

    public static final String TEMPLATE_FROM_KEY = "TEMPLATE_FROM";//模版来源Key

    public static final String TEMPLATE_POSITION = "TEMPLATE_POSITION";//模版位置

    public static final String TEMPLATE_SEGMENT_KEY = "TEMPLATE_SEGMENT";//所属池id Key

    public static final String TEMPLATE_PREVIEW_KEY = "TEMPLATE_PREVIEW_KEY";//模版是否预览过

    public static final String TEMPLATE_CONTENT_ID = "TEMPLATE_CONTENT_ID";//当前模板ID

    public static final String TEMPLATE_START_PLAY_TIME = "TEMPLATE_START_PLAY_TIME";//记录模板播放开始时间

    public static final String TEMPLATE_AB_INFO = "TEMPLATE_AB_INFO";//记录templateABInfo

    public static final String TEMPLATE_MOMENT = "TEMPLATE_MOMENT";

    public static final String START_USER ="start_user";//模版来源

    public static final String TEMPLATE_LIST =  "template_list";//模版列表

    public static final String TEMPLATE_BANNER =  "template_banner";//Banner

    public static final String TEMPLATE_EXPOSURE =  "template_exposure";//模版曝光

    public static final String TEMPLATE_SEARCH =  "template_search";//搜索页

    public static final String EXPORT =  "export";//模版导出

    public static final String REPLACE =  "replace";//替换素材

    public static final String CROPPING =  "cropping";//模版剪辑

    public static final String SYNTHESIS_FAILED = "template_fail";//模板合成失败

    public static final String AUTO_TEMPLATE_RECOMMEND =  "AUTO_TEMPLATE_RECOMMEND";

    public static final String PREVIEW =  "preview";//模版预览
    public static final String CANNOT_IMPORT =  "cannot_import";//不可导入

    /**
     * Event ids; within this class only PREVIEW_500100001000 and TRACK_500100002000 are passed to
     * TrackingManagementData.logEvent.
     */
    public static final String TRACK_510200001100 = "510200001100";
    public static final String TRACK_510200001000 = "510200001000";
    public static final String TRACK_510200000900 = "510200000900";
    public static final String TRACK_510200000800 = "510200000800";
    public static final String TRACK_510200000700 = "510200000700";
    public static final String TRACK_510200000600 = "510200000600";
    public static final String TRACK_510200000500 = "510200000500";
    public static final String TRACK_510200000400 = "510200000400";
    public static final String TRACK_510200000300 = "510200000300";
    public static final String TRACK_510200000200 = "510200000200";
    public static final String TRACK_510200000100 = "510200000100";
    public static final String TRACK_510200000000 = "510200000000";

    public static final String IMPORT_AUDIO_500100003002 = "500100003002";
    public static final String CANNOT_IMPORT_500100003003 = "500100003003";
    public static final String NEXT_STEP_500100003004 = "500100003004";
    public static final String REPLACE_500100003009 = "500100003009";
    public static final String SYNTHESIS_50010000300 = "50010000300";
    public static final String CROPPING_500100003010 = "500100003010";//剪辑素材
    public static final String CROPPING_500100003014 = "500100003014";//剪辑素材
    public static final String CROPPING_500100003020 = "500100003020";
    public static final String EXPORT_500100003011 = "500100003011";
    public static final String START_USER_500100003000 = "500100003000";
    public static final String PREVIEW_500100001000 = "500100001000";//模板预览
    public static final String TAB_SWITCH_500100000000 = "500100000000";//tab切换
    public static final String TRACK_500100002000 = "500100002000";//模版曝光
    public static final String TEMPLATE_500100003040 = "500100003040";

    public static final String TEMPLATE_SHARE_H5 =  "template_shareH5";//H5调起分享
    public static final String TEMPLATE_PUSH =  "template_push";//push推送
    public static final String TEMPLATE_FAVOR =  "template_favor";//用户收藏
    public static final String TEMPLATE_DETAIL =  "template_detail";//模版详情
    public static final String TEMPLATE_DETAIL_LIKE =  "template_detail_like";//点赞
    public static final String TEMPLATE_DETAIL_UNLIKE =  "template_detail_unlike";//点踩
    public static final String TEMPLATE_DETAIL_COMMENT_LIKE =  "template_detail_comment_like";//评论点赞
    public static final String TEMPLATE_DETAIL_COMMENT_UNLIKE =  "template_detail_comment_unlike";//评论取消点赞
    public static final String TEMPLATE_DETAIL_COMMENT =  "template_detail_comment";//评论
    public static final String TEMPLATE_DETAIL_MORE =  "template_detail_more";//更多点击
    public static final String TEMPLATE_DETAIL_MORE_SAVE =  "template_detail_more_save";//收藏点击
    public static final String TEMPLATE_DETAIL_MORE_REPORT =  "template_detail_more_report";//举报
    public static final String TEMPLATE_DETAIL_MORE_SHARE =  "template_detail_more_share";//分享
    public static final String TEMPLATE_DETAIL_MORE_REPORT_COMMIT =  "template_detail_more_report_commit";//举报提交
    public static final String TEMPLATE_DETAIL_MORE_SAVE_CANCEL =  "template_detail_more_save_cancel";//收藏取消点击
    public static final String TEMPLATE_BACKGROUND_BLUR =  "background_blur";//背景模糊
    public static final String TEMPLATE_FORM =  "template_from";//模版来源

    /**
     * Passed to postDelayed, so it is in milliseconds: visibility is measured 2 seconds after
     * calculateItemVisiblePercent is called.
     */
    private static final int DELAY_SECOND = 2000;

    /**
     * Content ids already reported as exposed. MyRunnable reads and trims this list through its
     * weak reference, and dottingTemplateList adds to it, so an id is reported again only after it
     * is removed or the list is cleared.
     */
    private final ArrayList<String> mLastArrayLists = new ArrayList<>();
    /**
     * Bound to the main looper, so every MyRunnable runs on the UI thread, where it reads views
     * from the layout manager.
     */
    private final Handler mHandler;

    public TemplateDotManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请在打开模版预览页前，将对应的数据写入SP中
     */
    public static BaseJsonData getBaseJsonData(){
        // The segment is copied only when one was stored, because getSegment returns -1 when the
        // key is absent.
        TemplateJsonData templateJsonData = new TemplateJsonData();
        String currentTemplateFrom = getTemplateFrom();
        int currentSegment = getSegment();
        templateJsonData.setTemplateFrom(currentTemplateFrom);
        if(currentSegment != -1){
            templateJsonData.setSegment(currentSegment);
        }
        return templateJsonData;
    }

    /**
     * Builds the same source and segment payload as getBaseJsonData, then adds AB info and the
     * 1-based template position.
     */
    public static BaseJsonData getBaseABJsonData(){
        TemplateJsonData templateJsonData = new TemplateJsonData();
        String currentTemplateFrom = getTemplateFrom();
        int currentSegment = getSegment();
        templateJsonData.setTemplateFrom(currentTemplateFrom);
        if(currentSegment != -1){
            templateJsonData.setSegment(currentSegment);
        }
        AbInfoJsonData templateAbInfo = getTemplateAbInfo();
        // getTemplateAbInfo returns a new AbInfoJsonData instead of null when nothing is stored or
        // parsing fails, so an AB info object is attached in those cases too.
        if (templateAbInfo != null){
            templateJsonData.setAbInfo(templateAbInfo);
        }
        //模板页面位置
        int templatePosition = getTemplatePosition();
        // The stored value is already 1-based through setTemplatePosition, and it is 1 if no
        // position was ever written.
        templateJsonData.setTemplateIndex(templatePosition);
        return templateJsonData;
    }

    public static AbInfoJsonData getTemplateAbInfo() {
        // Reads the JSON written by setTemplateAbInfo; an empty value or a JsonParseException
        // falls through to a fresh default object.
        String templateABinfo = SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getString(TEMPLATE_AB_INFO, "");
        try{
            if(!TextUtils.isEmpty(templateABinfo)){
                return new Gson().fromJson(templateABinfo, AbInfoJsonData.class);
            }
        }catch (JsonParseException e){
            SmartLog.w(TAG, e.getMessage());
        }
        return new AbInfoJsonData();
    }

    public static int getTemplatePosition() {
        // The default of 1 matches the 1-based numbering written by setTemplatePosition.
        return SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getInt(TEMPLATE_POSITION, 1);
    }

    public static void setTemplateAbInfo(AbInfoJsonData abInfoData) {
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_AB_INFO , new Gson().toJson(abInfoData));
    }

    /**
     * 模版位置从1开始
     * @param position
     */
    public static void setTemplatePosition(int position) {
        // Converts a 0-based adapter index to the stored 1-based position, for example index 0 is
        // stored as 1 and index 4 as 5.
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_POSITION, position+1);
    }

    public static String getTemplateFrom() {
        // Falls back to TEMPLATE_LIST when no source has been stored.
        return SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getString(TEMPLATE_FROM_KEY, TemplateDotManager.TEMPLATE_LIST);
    }

    public static void setTemplateFrom(String templateFrom) {
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_FROM_KEY , templateFrom);
    }

    public static int getSegment() {
        // -1 marks "no segment stored". The payload builders skip it, but dottingTemplatePreView
        // sends it unchanged.
        return SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getInt(TEMPLATE_SEGMENT_KEY, -1);
    }

    public static void setTemplateSegment(int segment) {
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_SEGMENT_KEY , segment);
    }

    public static void setTemplateDetailInfo(MaterialsCutContent item,String columnName, long startTime) {
        // Records the opened template as JSON under TEMPLATE_START_PLAY_TIME. A null item, an
        // empty name or id, or an empty column is stored as an empty string, so these fields are
        // always present when read back.
        TemplateDetailData templateDetailData = new TemplateDetailData();
        if(item != null && !TextUtils.isEmpty(item.getContentName())){
            templateDetailData.setContentName(item.getContentName());
        }else {
            templateDetailData.setContentName("");
        }
        if(item != null && !TextUtils.isEmpty(item.getContentId())){
            templateDetailData.setContentId(item.getContentId());
        }else {
            templateDetailData.setContentId("");
        }
        if (!TextUtils.isEmpty(columnName)){
            templateDetailData.setColumnName(columnName);
        }else {
            templateDetailData.setColumnName("");
        }
        // dottingTemplatePreView subtracts this value from System.currentTimeMillis, so callers
        // must pass epoch milliseconds.
        templateDetailData.setStartPlayTime(startTime);
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_START_PLAY_TIME, new Gson().toJson(templateDetailData));
    }

    public static TemplateDetailData getTemplateDetailInfo() {
        // Reverse of setTemplateDetailInfo: a missing value or a JsonParseException yields a new
        // TemplateDetailData instead of null.
        String templateInfo = SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getString(TEMPLATE_START_PLAY_TIME, "");
        try {
            if (!TextUtils.isEmpty(templateInfo)) {
                return new Gson().fromJson(templateInfo, TemplateDetailData.class);
            }
        } catch (JsonParseException e) {
            SmartLog.w(TAG, e.getMessage());
        }
        return new TemplateDetailData();
    }

    public static void dottingTemplatePreView() {
        // Logs one preview event built from the stored template details, source and segment, and
        // adds the browsing time in whole seconds.
        TemplateDetailData templateDetailInfo = getTemplateDetailInfo();
        boolean templatePreview = SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getBoolean(TEMPLATE_PREVIEW_KEY, false);
        String contentId = templateDetailInfo.getContentId();
        String currentTemplateId = SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).getString(TEMPLATE_CONTENT_ID, "");
        //防止模板预览打点多次上报
        if (templatePreview && currentTemplateId.equals(contentId)) {
            return;
        }

        TemplateJsonData templateEventJsonData = new TemplateJsonData();
        templateEventJsonData.setTemplateName(templateDetailInfo.getContentName());
        templateEventJsonData.setTemplateID(templateDetailInfo.getContentId());
        templateEventJsonData.setTemplateType(templateDetailInfo.getColumnName());

        String currentTemplateFrom = getTemplateFrom();
        int currentSegment = getSegment();
        templateEventJsonData.setTemplateFrom(currentTemplateFrom);
        // Unlike the payload builders, this sets the segment even when it is the -1 default.
        templateEventJsonData.setSegment(currentSegment);

        long endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds. For example, a start of 10000 and an end of
        // 12500 give 2500 / 1000 = 2, sent as the string "2".
        long playPreviewTime = (endTime - templateDetailInfo.getStartPlayTime()) / 1000;
        String reNull = String.valueOf(playPreviewTime);
        templateEventJsonData.setTemplateBrowsingTime(reNull);
        TrackingManagementData.logEvent(PREVIEW_500100001000, PREVIEW, templateEventJsonData);

        // The flag and id are written only after logEvent, so an early return above never marks a
        // template as previewed.
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_PREVIEW_KEY, true);
        SharedPreferenceUtil.get(SP_NAME_TEMPLATE_DOTTING).put(TEMPLATE_CONTENT_ID, contentId);
    }


    public void calculateItemVisiblePercent(RecyclerView recyclerView, String from, List<T> lists) {
        // Nothing happens for a null view, a null list or a missing layout manager. A layout
        // manager that is neither staggered nor linear keeps the 0..0 range and vertical
        // orientation, so only position 0 is checked.
        if (null != recyclerView && lists != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            int firstVisibleItem = 0;
            int lastVisibleItem = 0;
            int orientation = RecyclerView.VERTICAL;
            if (layoutManager instanceof MStaggeredGridLayoutManager) {
                MStaggeredGridLayoutManager staggeredGridLayoutManager = (MStaggeredGridLayoutManager) layoutManager;
                // Staggered managers report one position per span. The first span's entry is used
                // as the first item, and the last item is the larger of the first two entries, so
                // {7, 8} gives 8.
                firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                if (ArrayUtil.isEmpty(lastPositions)) {
                    SmartLog.i(TAG, "lastPosition is empty");
                    return;
                }
                lastVisibleItem = (lastPositions.length > 1) ? Math.max(lastPositions[0], lastPositions[1]) : lastPositions[0];
                orientation = staggeredGridLayoutManager.getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                orientation = linearLayoutManager.getOrientation();
            }

            // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) when nothing is laid out;
            // such ranges, and inverted ones, are dropped.
            if (firstVisibleItem < 0 || lastVisibleItem < 0 || firstVisibleItem > lastVisibleItem) {
                return;
            }

            // The list's on-screen rectangle is captured now, but item rectangles are measured
            // when the runnable runs. Percentages compare the later item positions with this
            // earlier snapshot.
            Rect rvRect = new Rect();
            recyclerView.getGlobalVisibleRect(rvRect);
            //延迟执行
            mHandler.postDelayed(new MyRunnable<T>(this, firstVisibleItem, lastVisibleItem, layoutManager, rvRect, lists, from, orientation), DELAY_SECOND);
        }
    }

    public void removeAllHandlerRunnable() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, so all
            // queued measurements are dropped.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void clearExistTemplateIdLists() {
        // Empties the dedupe list so every visible template can be reported as exposed again.
        mLastArrayLists.clear();
    }

    private void dottingTemplateList(T data, String from, int position) {
        // Reports one exposure per content id. A TemplatePageData must already be unwrapped to its
        // MaterialsCutContent, and a null unwrap result stops here.
        if (data == null) {
            return;
        }

        String contentId = "";
        //兼容对应的模板数据类型
        if (data instanceof MaterialsCutContent){
            contentId = ((MaterialsCutContent) data).getContentId();
        }else if (data instanceof TemplateBean){
            contentId = ((TemplateBean) data).getId();
        }

        SmartLog.d(TAG, "contentId is " + contentId + "  mLastArrayLists is " + mLastArrayLists);
        // Checks and then adds the id, so the same id is not reported twice while it stays in
        // mLastArrayLists.
        if (!mLastArrayLists.contains(contentId)) {
            ExposureTemplateJsonData exposureData = new ExposureTemplateJsonData();
            exposureData.setTemplateID(contentId);
            exposureData.setTemplateFrom(from);
            SmartLog.d(TAG, "开始打点  500100002000 ,position is " + position);
            TrackingManagementData.logEvent(TRACK_500100002000, TEMPLATE_EXPOSURE, exposureData);
            mLastArrayLists.add(contentId);
            SmartLog.d(TAG, "mLastArrayLists is " + mLastArrayLists);
        }
    }

    /**
     * Static, and it holds the manager only through a WeakReference, so a pending post does not
     * keep the manager alive. If the manager has been collected, run does nothing.
     */
    public static class MyRunnable<T> implements Runnable {
        public int firstPosition;
        public int lastVisibleItem;
        public RecyclerView.LayoutManager layoutManager;
        public Rect rvRect;
        public List<T> lists;
        public String from;
        public int orientation;
        private WeakReference<TemplateDotManager> templateDotManagerWeakReference = new WeakReference<>(null);

        public MyRunnable(TemplateDotManager templateDotManager, int firstPosition, int lastVisibleItem, RecyclerView.LayoutManager layoutManager, Rect rvRect, List<T> lists, String from, int orientation) {
            this.templateDotManagerWeakReference = new WeakReference<>(templateDotManager);
            this.firstPosition = firstPosition;
            this.lastVisibleItem = lastVisibleItem;
            this.layoutManager = layoutManager;
            this.rvRect = rvRect;
            this.lists = lists;
            this.from = from;
            this.orientation = orientation;
        }

        /**
         * Resolves the content id at position i with the same type rules as run and removes every
         * matching entry, so a template whose view is gone can be reported again when it comes
         * back.
         */
        private void removeTemplateIdFromExistList(List<String> existList, int i) {
            if (ArrayUtils.isEmpty(existList)) {
                return;
            }

            String existTemplateId = null;
            // An index outside lists leaves the dedupe list unchanged.
            if (i < 0 || i >= lists.size()) { //防止list越界
                return;
            }
            T data = lists.get(i);

            if(data instanceof TemplatePageData) {
                MaterialsCutContent materialsCutContent = ((TemplatePageData) data).getData();
                if (materialsCutContent == null) {
                    return;
                }
                existTemplateId = materialsCutContent.getContentId();
            }
            if (data instanceof TemplateBean){
                existTemplateId = ((TemplateBean) data).getId();
            }
            if (data instanceof UserMaterialsCutContent || data instanceof MaterialsCutContent) {
                MaterialsCutContent materialsCutContent = (MaterialsCutContent) data;
                if (materialsCutContent == null) {
                    return;
                }
                existTemplateId = materialsCutContent.getContentId();
            }

            SmartLog.d(TAG, "remove existTemplateId is" + existTemplateId);
            Iterator<String> iterator = existList.iterator();
            // Removing through the iterator avoids ConcurrentModificationException and clears
            // duplicate entries of the same id.
            while (iterator.hasNext()) {
                String templateId = iterator.next();
                if (templateId != null && templateId.equals(existTemplateId)) {
                    iterator.remove();
                }
            }
            SmartLog.d(TAG, "last existList is" + existList);
        }

        @Override
        public void run() {
            TemplateDotManager templateDotManager = templateDotManagerWeakReference.get();
            if (templateDotManager == null) {
                return;
            }

            ArrayList<String> lastList = templateDotManager.mLastArrayLists;

            int percent;
            // The range was captured at post time, so after scrolling some positions may no longer
            // have views; these are treated as hidden.
            for (int i = firstPosition; i <= lastVisibleItem; i++) {
                percent = 0;
                View itemView = layoutManager.findViewByPosition(i);
                // findViewByPosition returns null for positions that are not currently laid out,
                // so their ids are forgotten instead of measured.
                if (itemView == null) {
                    if (i >= firstPosition && i <= lastVisibleItem) {
                        FrameworkDrmFactory.logDebugConcat("itemView == null i is ", i, TAG);
                        removeTemplateIdFromExistList(lastList, i);
                    }
                    SmartLog.d(TAG, "itemView == null  invisible position is " + i + ">>>mLastArrayLists is " + lastList);
                    continue;
                }

                //获取可视部分所占的百分比
                int height = itemView.getHeight();
                int width = itemView.getWidth();

                Rect itemRect = new Rect();
                itemView.getGlobalVisibleRect(itemRect);

                // The visible share is the part inside the list's edge on the overflow side. With
                // list top 200, bottom 1200 and item top 1000, bottom 1200, height 400, the result
                // is 100 * 200 / 400 = 50. An item wholly inside can exceed 100 and is capped
                // below.
                if (orientation == RecyclerView.VERTICAL) {

                    if (itemRect.bottom >= rvRect.bottom) {
                        percent = 100 * (rvRect.bottom - itemRect.top) / height;
                    } else {
                        percent = 100 * (itemRect.bottom - rvRect.top) / height;
                    }
                }

                // Same computation along the horizontal axis, using left and right edges and the
                // item width.
                if (orientation == RecyclerView.HORIZONTAL) {
                    if (itemRect.right >= rvRect.right) {
                        percent = 100 * (rvRect.right - itemRect.left) / width;
                    } else {
                        percent = 100 * (itemRect.right - rvRect.left) / width;
                    }
                }

                // Caps at 100; the item counts as exposed from 50 percent, so exactly half visible
                // qualifies.
                percent = percent > 100 ? 100 : percent;
                if (percent >= 50) {
                    // An index past the end of lists returns from run, so the remaining positions
                    // in the range are not checked in this pass.
                    if (i < 0 || i >= lists.size()) {
                        return;
                    }

                    T data = lists.get(i);
                    // TemplatePageData wraps a MaterialsCutContent; a null wrapped value is
                    // dropped by dottingTemplateList's null check.
                    if(data instanceof TemplatePageData) {
                        templateDotManager.dottingTemplateList(((TemplatePageData) data).getData(), from, i);
                    }
                        if (data instanceof UserMaterialsCutContent || data instanceof MaterialsCutContent) {
                            templateDotManager.dottingTemplateList((MaterialsCutContent) data, from, i);
                        }if (data instanceof TemplateBean){
                        templateDotManager.dottingTemplateList((TemplateBean) data, from, i);
                    }
                }
            }

            SmartLog.d(TAG, "lastList is " + lastList);
        }
    }
}
