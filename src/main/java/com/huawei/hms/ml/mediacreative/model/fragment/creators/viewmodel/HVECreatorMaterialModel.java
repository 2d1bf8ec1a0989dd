/*
 * Gathers a creator's uploaded materials for display. It merges the server's list with templates
 * saved on the device, pages uploaded materials from the cloud, and fetches favorite counts.
 * getUploadData runs synchronously and reads files. initMaterialLiveData and initMaterialsLikeData
 * are asynchronous and post their results from callbacks into LiveData fields the UI observes: the
 * material list, like counts, hasMore, and empty and error messages.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesCount;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserUploadMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HVECreatorMaterialModel extends AndroidViewModel {

    private static final String TAG = "HVECreatorMaterialModel";
    /**
     * Holds the latest non-empty page of uploaded materials. An empty page goes to emptyString
     * instead, so this keeps its earlier value.
     */
    private MutableLiveData<List<UserMaterialsCutContent>> mMaterialsCutContentList = new MutableLiveData<>();
    private MutableLiveData<List<MaterialsCutContent>> mDetailsMaterialsCutContentList = new MutableLiveData<>();
    /**
     * Receives the same list object passed to initMaterialsLikeData after like counts are written
     * into its items.
     */
    private MutableLiveData<List<UserMaterialsCutContent>> mMaterialsLikeCount = new MutableLiveData<>();
    public MutableLiveData<String> errorString = new MutableLiveData<>();
    public MutableLiveData<Boolean> hasMore = new MutableLiveData<>();
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();
    /**
     * FILE_SAVE and FILE_LOCAL_SAVE_NAME give the folder and file name that getUploadData
     * searches: subfolders of <context>/save/ that hold localInfo.json.
     */
    public static final String FILE_SAVE = "save";
    public static final String FILE_LOCAL_SAVE_NAME = "localInfo.json";
    public static final String FILE_TYPE_NAME = "info.json";
    public static final String IMAGE_FORMAT = ".png";
    public static final String IMAGE_TYPE_NAME = "poster.png";
    public static final String VIDEO_TYPE_NAME = "preview.mp4";

    public HVECreatorMaterialModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Builds the upload list to show from the server list and saved local templates. The context
     * argument is a directory path. Items that have a content name are kept as they are. Items
     * with no name are matched by code against localInfo.json files, and each match produces a new
     * item filled from its template. Null or empty input gives an empty list.
     */
    public ArrayList<UserMaterialsCutContent> getUploadData(String context, List<UserMaterialsCutContent> list) {
        ArrayList<UserMaterialsCutContent> materialsCutContentArrayList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return materialsCutContentArrayList;
        }
        for (int i = 0; i < list.size(); i++) {
            UserMaterialsCutContent materialsCutContent = list.get(i);
            if (materialsCutContent == null || materialsCutContent.getContentName() == null) {
                continue;
            }
            // Records the item's position in the input list, counting skipped entries. For
            // example, if item 0 is null, the first kept item gets index 1.
            materialsCutContent.setUploadIndex(i);
            materialsCutContentArrayList.add(materialsCutContent);
        }
        StringBuilder localPath = CommonUtils.newBuilderWith(context).append(File.separator)
                .append(FILE_SAVE).append(File.separator);
        // With no saved template folders, only the named server items are returned.
        ArrayList<String> pathLists = FileUtil.getPathLists(localPath.toString(), FILE_LOCAL_SAVE_NAME);
        if (pathLists == null || pathLists.isEmpty()) {
            return materialsCutContentArrayList;
        }
        ArrayList<LocalParamsBean> arrayList = new ArrayList<>();
        // Reset for each item: an item without any comparable template gets no match
        String localJson = null;
        for (int i = 0; i < list.size(); i++) {
            UserMaterialsCutContent materialsCutContent = list.get(i);
            localJson = null;
            if (materialsCutContent == null) {
                continue;
            }
            //Server code
            String contentCode = materialsCutContent.getCode();
            //Material contentName
            String contentName = materialsCutContent.getContentName();
            // Scans the templates in pathLists order and stops at the first whose code equals the
            // item's code. Only items whose contentName is null can match, and each template file
            // is reread for every item.
            for (int j = 0; j < pathLists.size(); j++) {
                String path = pathLists.get(j);
                String readJsonFile = FileUtil.readJsonFile(path + File.separator + FILE_LOCAL_SAVE_NAME);
                TemplateInfo templateInfo = LogUtils.fromJson(readJsonFile, TemplateInfo.class);
                if (templateInfo == null) {
                    continue;
                }
                String code = templateInfo.getCode();
                if (contentCode == null || code == null) {
                    continue;
                }

                SmartLog.d(TAG, "contentName===" + materialsCutContent.getContentName());
                SmartLog.d(TAG, "uploadStatus===" + materialsCutContent.getUploadStatus());
                if (contentName == null && contentCode.equals(code)) {
                    SmartLog.d(TAG, "j===" + j + ">>!=null");
                    StringBuilder append = new StringBuilder().append(pathLists.get(j)).append(File.separator)
                            .append(FILE_LOCAL_SAVE_NAME).append("&");
                    // Packs the path and the upload status into one string, for example
                    // ".../save/t1/localInfo.json&2". The last loop splits this on "&" back into
                    // the path and the status 2.
                    localJson = append.append(materialsCutContent.getUploadStatus()).toString();
                    break;
                } else {
                    FrameworkDrmFactory.logDebugConcat("j===", j, TAG);
                    // A non-matching template clears localJson, so it stays set only after a match
                    // followed by break.
                    localJson = null;
                }
            }

            if (localJson == null) {
                continue;
            }

            // Keeps the packed string and the item's index in the input list until the template is
            // read again below.
            LocalParamsBean localParamsBean = new LocalParamsBean();
            localParamsBean.setPath(localJson);
            localParamsBean.setUploadIndex(i);
            arrayList.add(localParamsBean);
        }

        if(arrayList.isEmpty()) {
            return materialsCutContentArrayList;
        }

        for (int i = 0; i < arrayList.size(); i++) {
            // Builds a fresh item instead of filling in the server item, so the unnamed server
            // item itself is never added to the result.
            UserMaterialsCutContent materialsCutContent = new UserMaterialsCutContent();
            String localDataPath = arrayList.get(i).getPath();
            int uploadIndex = arrayList.get(i).getUploadIndex();
            String[] localLists = localDataPath.split("&");
            if (localLists.length < 1) {
                continue;
            }
            String path = localLists[0];
            String uploadStatus = localLists[1];
            // Reads the template file a second time to take its display fields.
            String readJsonFile = FileUtil.readJsonFile(path);
            TemplateInfo info = LogUtils.fromJson(readJsonFile, TemplateInfo.class);
            if (info == null) {
                continue;
            }
            String aspectRatio = info.getAspectRatio();
            String elementName = info.getElementName();
            String videoPath = info.getVideoPath();
            long duration = info.getDuration();
            String code = info.getCode();
            String coverImage = info.getCoverImage();
            // Keeps only the text after the last comma, so "a,b,clip" gives "clip". A name without
            // a comma, or a null name, becomes an empty string.
            if (elementName != null && elementName.contains(",")) {
                String[] split = elementName.split(",");
                if (split.length > 0) {
                    elementName = split[split.length - 1];
                }
            } else {
                SmartLog.d(TAG, "The data format is incorrect.");
                elementName = "";
            }
            // Sets state 0 on every locally built item. The upload status comes from the packed
            // string, so "2" parses to 2.
            materialsCutContent.setState(0);
            materialsCutContent.setUploadStatus(Integer.parseInt(uploadStatus));
            // The template's code serves as both the content id and the code.
            materialsCutContent.setContentId(code);
            materialsCutContent.setCode(code);
            materialsCutContent.setAspectRatio(aspectRatio);
            materialsCutContent.setContentName(elementName);
            materialsCutContent.setPreviewImageUrl(coverImage);
            materialsCutContent.setLocalPath(videoPath);
            materialsCutContent.setDuration(duration);
            materialsCutContent.setUploadIndex(uploadIndex);
            materialsCutContentArrayList.add(materialsCutContent);
        }

        // Sorts with UserMaterialsCutContent's own ordering, so the final order depends on that
        // class and not on the insertion order above.
        Collections.sort(materialsCutContentArrayList);
        return materialsCutContentArrayList;
    }

    /**
     * Requests one page of the user's uploaded materials of the given type. isLocalData selects
     * data source 1003; otherwise the source is 1002. The callback posts hasMore first, then
     * either the list or the localized result_empty string. Failures are logged and post
     * result_illegal to errorString.
     */
    public void initMaterialLiveData(int resourceType, int pageSize, int pageIndex, boolean isLocalData) {
        UserUploadMaterialsReq userMaterialsCutContentReq = new UserUploadMaterialsReq();
        userMaterialsCutContentReq.setPageSize(pageSize);
        userMaterialsCutContentReq.setPageNum(pageIndex);
        userMaterialsCutContentReq.setType(String.valueOf(resourceType));
        if (isLocalData) {
            userMaterialsCutContentReq.setDataFrom(1003);
        } else {
            userMaterialsCutContentReq.setDataFrom(1002);
        }
        UserMaterialsCloudDataManager.getUserUploadMaterialsByType(userMaterialsCutContentReq, new UserCallBackListener<UserMaterialsResp>() {
            @Override
            public void onFinish(UserMaterialsResp materialsResp) {
                // hasMore is posted for every response, including empty pages.
                hasMore.postValue(materialsResp.getHasMore());
                List<UserMaterialsCutContent> materialInfo = materialsResp.getMaterialInfo();
                if (materialInfo == null || materialInfo.isEmpty()) {
                    emptyString.postValue(getApplication().getString(com.huawei.hms.ml.mediacreative.R.string.result_empty));
                } else {
                    mMaterialsCutContentList.postValue(materialInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }
        });
    }


    /**
     * Collects the content ids of items in state 3 or 4 and requests their favorite counts. When
     * the reply arrives, each item whose trimmed id equals a returned resource id gets that count.
     * The same list object, changed in place, is then posted to mMaterialsLikeCount. A null reply
     * or an empty count list posts nothing, and errors are only logged.
     */
    public void initMaterialsLikeData(List<UserMaterialsCutContent> materialsCutContentList, int type) {
        ArrayList<String> contentIdList = new ArrayList<>();
        for (UserMaterialsCutContent materialsCutContent : materialsCutContentList) {
            // Items in other states are left out of the request but remain in the posted list with
            // their like count unchanged.
            if (materialsCutContent.getState() == 4 || materialsCutContent.getState() == 3) {
                contentIdList.add(materialsCutContent.getContentId());
            }
        }
        CommentCloudDataManager commentCloudDataManager = new CommentCloudDataManager();
        commentCloudDataManager.getCollectTotalCount(contentIdList, type, new CommentCallBackListener<CollectTotalCountListResp>() {
            @Override
            public void onFinish(CollectTotalCountListResp countListResp) {
                if (countListResp == null || countListResp.getFavoritesCountList().isEmpty()) {
                    return;
                }
                List<FavoritesCount> favoritesCountList = countListResp.getFavoritesCountList();
                for (UserMaterialsCutContent materialsCutContent : materialsCutContentList) {
                    for (FavoritesCount favoritesCount : favoritesCountList) {
                        // Both ids are trimmed before comparing, so surrounding spaces on either
                        // side do not prevent a match. If several counts share an id, the last one
                        // wins.
                        if (favoritesCount.getResourceId().trim().equals(materialsCutContent.getContentId().trim())) {
                            materialsCutContent.setLikeCount(favoritesCount.getCount());
                        }
                    }
                }
                mMaterialsLikeCount.postValue(materialsCutContentList);
            }

            @Override
            public void onError(MaterialsException e) {
                SmartLog.e(TAG, "get like count failed" + e.getMessage());
            }
        });

    }


    /**
     * Returns true when the preview image URL begins with "http", which also covers "https"
     * addresses. A null URL or any other value, such as a local path, gives false.
     */
    public boolean isParseVideoLoading(UserMaterialsCutContent contentList) {
        String previewImageUrl = contentList.getPreviewImageUrl();
        if (previewImageUrl != null && (previewImageUrl.startsWith("http") || previewImageUrl.startsWith("https"))) {
            return true;
        }
        return false;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public MutableLiveData<List<UserMaterialsCutContent>> getMaterialsCutContentList() {
        return mMaterialsCutContentList;
    }

    public MutableLiveData<List<UserMaterialsCutContent>> getMaterialsLikeCount() {
        return mMaterialsLikeCount;
    }


    /**
     * Pairs the packed "path&status" string built in getUploadData with the index of the server
     * item it came from.
     */
    public static class LocalParamsBean {
        private String path;
        private int uploadIndex;

        /**
         * Private, so only the enclosing class can create instances.
         */
        private LocalParamsBean() {}

        public String getPath() {
            return path;
        }

        public int getUploadIndex() {
            return uploadIndex;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUploadIndex(int uploadIndex) {
            this.uploadIndex = uploadIndex;
        }
    }
}
