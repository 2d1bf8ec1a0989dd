/*
 * Holds the study-center screen's state in LiveData fields and fills them from asynchronous calls
 * on the StudyCenterCloudDataManager singleton. Each public load or delete method starts one cloud
 * request. On success the callback posts the response, plus the more-pages flag for the paged
 * lists; on failure it posts an error message. Values go out through postValue, so callbacks may
 * run on any thread while observers receive the values on the main thread. Purchased tutorials
 * need two chained requests: first the purchased resource IDs, then the tutorial details for those
 * IDs.
 */
package com.huawei.videoeditor.generate.studycenter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.videoeditor.generate.studycenter.StudyCenterCloudDataManager;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteResp;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordResp;
import com.huawei.videoeditor.generate.studycenter.network.purchased.BaseResource;
import com.huawei.videoeditor.generate.studycenter.network.purchased.PurchasedResp;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsResp;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.UploadRecordResp;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterViewModel extends AndroidViewModel {

    private static final String TAG = "StudyCenterViewModel";

    private final MutableLiveData<StudyRecordResp> mStudyRecordList = new MutableLiveData<>();

    private final MutableLiveData<BaseCloudResp> mDeleteRecordResp = new MutableLiveData<>();

    private final MutableLiveData<FavoriteResp> mFavoriteRespList = new MutableLiveData<>();

    /**
     * Carries tutorial details rather than purchase records, because initPurchasedList resolves
     * the purchased IDs into a TutorialsResp. It receives null when nothing has been purchased.
     */
    private final MutableLiveData<TutorialsResp> mPurchasedRespList = new MutableLiveData<>();

    private final MutableLiveData<UploadRecordResp> mUploadRecordResp = new MutableLiveData<>();

    private final MutableLiveData<TutorialsResp> mTutorialsResp = new MutableLiveData<>();

    /**
     * Shared by the favorite, purchased and study-record loads, so an observer cannot tell which
     * request failed.
     */
    private final MutableLiveData<String> errorMsg = new MutableLiveData<>();

    /**
     * Delete failures post the exception's raw message here instead of localized text, keeping
     * them apart from the list-loading errors.
     */
    private final MutableLiveData<String> deleteErrorMsg = new MutableLiveData<>();

    /**
     * Updated from each study-record page's hasMore so the screen can decide whether to request
     * another page.
     */
    private MutableLiveData<Boolean> hasStudyMoreData = new MutableLiveData<>();

    private MutableLiveData<Boolean> hasFavouriteMoreData = new MutableLiveData<>();

    public StudyCenterViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getDeleteErrorMsg() {
        return deleteErrorMsg;
    }

    public MutableLiveData<String> getErrorMsg() {
        return errorMsg;
    }

    public MutableLiveData<BaseCloudResp> getDeleteRecordResp() {
        return mDeleteRecordResp;
    }

    public MutableLiveData<Boolean> getHasFavouriteMoreData() {
        return hasFavouriteMoreData;
    }

    public MutableLiveData<Boolean> getHasStudyMoreData() {
        return hasStudyMoreData;
    }

    public MutableLiveData<FavoriteResp> getFavoriteRespList() {
        return mFavoriteRespList;
    }

    public MutableLiveData<TutorialsResp> getPurchasedRespList() {
        return mPurchasedRespList;
    }

    public MutableLiveData<StudyRecordResp> getStudyRecordList() {
        return mStudyRecordList;
    }

    public MutableLiveData<TutorialsResp> getTutorialsResp() {
        return mTutorialsResp;
    }

    public MutableLiveData<UploadRecordResp> getUploadRecordResp() {
        return mUploadRecordResp;
    }

    /**
     * Maps a failure to localized text. A MaterialsException with a network error code and any
     * exception of another type both give result_illegal. A MaterialsException with any other code
     * gives service_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> liveData, Exception e) {
        if (e instanceof MaterialsException) {
            if (ErrorCode.isNetworkErrorCode(((MaterialsException) e).getMaterialErrorCode())) {
                liveData.postValue(getApplication().getString(R.string.result_illegal));
            } else {
                liveData.postValue(getApplication().getString(R.string.service_illegal));
            }
        } else {
            liveData.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    /**
     * The ids list is sent unchanged. isDeleteAll affects only which analytics event is logged,
     * and only after the server reports success.
     */
    public void deleteStudyRecord(boolean isDeleteAll, List<String> ids) {
        StudyCenterCloudDataManager.getInstance().deleteRecordList(ids, new CommentCallBackListener<BaseCloudResp>() {
            @Override
            public void onError(MaterialsException e) {
                SmartLog.i(TAG, CommonUtils.newBuilderWith("e is : ")
                    .append(e.getMessage()).toString());
                // Posts the exception message as it is, which may be null.
                deleteErrorMsg.postValue(e.getMessage());
            }

            @Override
            public void onFinish(BaseCloudResp baseCloudResp) {
                SmartLog.d(TAG, "response value is : " + baseCloudResp);
                mDeleteRecordResp.postValue(baseCloudResp);
                // A bulk delete logs the multiple-delete event and a single delete logs the
                // single-delete event, each with its own event code.
                TrackingManagementData.logEvent(isDeleteAll ? "510400000500" : "510400000300",
                        isDeleteAll ? "tutorials_study_center_recently_multiple_delete"
                                : "tutorials_study_center_recently_delete", null);
            }
        });
    }

    /**
     * Requests one page of favorites, passing pageNum and pageSize through to the cloud manager
     * unchanged.
     */
    public void initFavoriteList(int pageNum, int pageSize) {
        StudyCenterCloudDataManager.getInstance().getFavoriteList(pageNum, pageSize,
            new CommentCallBackListener<FavoriteResp>() {
                @Override
                public void onError(MaterialsException e) {
                    SmartLog.i(TAG, CommonUtils.newBuilderWith("e is : ")
                        .append(e.getMessage()).toString());
                    dealErrorMsg(errorMsg, e);
                }

                @Override
                public void onFinish(FavoriteResp favoriteRespList) {
                    SmartLog.d(TAG, "response value is : " + favoriteRespList);
                    // The more-pages flag is posted before the page itself, so its update is
                    // queued first.
                    hasFavouriteMoreData.postValue(favoriteRespList.isHasMore());
                    mFavoriteRespList.postValue(favoriteRespList);
                }
            });
    }

    /**
     * Chains two requests. It fetches purchased resources, passing a fixed first argument of 1000
     * along with the paging values, then fetches tutorial details for their IDs. Only that second
     * result is posted.
     */
    public void initPurchasedList(int pageNum, int pageSize) {
        StudyCenterCloudDataManager.getInstance()
            .getPurchasedList(1000, pageNum, pageSize,
                new CommentCallBackListener<PurchasedResp>() {
                    @Override
                    public void onError(MaterialsException e) {
                        SmartLog.i(TAG, CommonUtils.newBuilderWith("e is : ")
                            .append(e.getMessage()).toString());
                        dealErrorMsg(errorMsg, e);
                    }

                    @Override
                    public void onFinish(PurchasedResp purchasedRespList) {
                        SmartLog.d(TAG, "response value is : " + purchasedRespList);
                        List<String> ids = new ArrayList<>();
                        // Collects the resource IDs in server order, keeping duplicates and any
                        // null IDs from entries without "resourceId".
                        for (BaseResource b : purchasedRespList.getResourceList()) {
                            String id = b.getResourceId();
                            ids.add(id);
                        }
                        // With no purchases it skips the second request and posts null, so
                        // observers must treat null as an empty list.
                        if (ids.size() == 0) {
                            mPurchasedRespList.postValue(null);
                            return;
                        }
                        // The second request sends the collected IDs with the full locale string
                        // from LanguageUtils.getWholeI18N, so the returned tutorial text follows
                        // the device language.
                        StudyCenterCloudDataManager.getInstance().getTutorialList(ids, LanguageUtils.getWholeI18N(),
                            new CommentCallBackListener<TutorialsResp>() {
                                @Override
                                public void onError(MaterialsException e) {
                                    SmartLog.i(TAG, CommonUtils.newBuilderWith("getTutorialList onError ")
                                        .append(e.getMessage()).toString());
                                    // A failure in this second step reports through the same
                                    // shared errorMsg channel as the first step.
                                    dealErrorMsg(errorMsg, e);
                                }

                                @Override
                                public void onFinish(TutorialsResp tutorialsList) {
                                    SmartLog.i(TAG, "getTutorialList onFinish");
                                    mPurchasedRespList.postValue(tutorialsList);
                                }
                            });
                    }
                });

    }

    /**
     * Same flow as initFavoriteList, but onFinish writes no log and updates the study-record flag
     * and list.
     */
    public void initStudyRecordList(final int pageNum, int pageSize) {
        StudyCenterCloudDataManager.getInstance().getStudyRecordList(pageNum, pageSize,
            new CommentCallBackListener<StudyRecordResp>() {
                @Override
                public void onError(MaterialsException e) {
                    SmartLog.i(TAG, CommonUtils.newBuilderWith("e is : ")
                        .append(e.getMessage()).toString());
                    dealErrorMsg(errorMsg, e);
                }

                @Override
                public void onFinish(StudyRecordResp studyRecordResp) {
                    // Posted before the list so the more-pages flag is queued ahead of the page
                    // that it describes.
                    hasStudyMoreData.postValue(studyRecordResp.isHasMore());
                    mStudyRecordList.postValue(studyRecordResp);
                }
            });
    }
}
