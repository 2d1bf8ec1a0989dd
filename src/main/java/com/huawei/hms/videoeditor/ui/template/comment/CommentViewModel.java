/*
 * Connects the comment screens to CommentCloudDataManager. Each public request method gives the
 * singleton a callback that logs the outcome and posts it into a MutableLiveData, and the UI reads
 * that holder through the matching getter. Successful deletes, likes and unlikes all land in the
 * same mActionResp, but their failures go to different holders: a text for deletes and the
 * original LikeEvent for likes. Every error path first runs isShowCommentCloseToast, which on the
 * closed-comment code turns off the CommentSwitchManager switch for template or course comments,
 * and that switch change is global. Results are posted with postValue, so callbacks may arrive on
 * any thread.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.LikeEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchReplyListResp;

public class CommentViewModel extends AndroidViewModel {

    private static final String TAG = "HVETemplateModel";
    private final MutableLiveData<SearchCommentListResp> mCommentResp = new MutableLiveData<>();

    /**
     * Holds the raw code from MaterialsException rather than a message, so observers can branch on
     * specific codes; getCommentErrorString exposes it.
     */
    private final MutableLiveData<Long> mCommentErrorCode = new MutableLiveData<>();
    private final MutableLiveData<SearchReplyListResp> mReplyResp = new MutableLiveData<>();

    private final MutableLiveData<String> mReplyErrorString = new MutableLiveData<>();

    private final MutableLiveData<UploadCommentResp> mUploadCommentResp = new MutableLiveData<>();

    private final MutableLiveData<MaterialsException> mUploadCommentError = new MutableLiveData<>();

    private final MutableLiveData<UploadReplyResp> mUploadReplyResp = new MutableLiveData<>();

    private final MutableLiveData<MaterialsException> mUploadReplyError = new MutableLiveData<>();

    /**
     * Shared by both delete paths (through ActionCallBackListener) and by likeOrUnLike, so the
     * holder alone does not tell which request produced a value.
     */
    private final MutableLiveData<ActionResp> mActionResp = new MutableLiveData<>();

    private final MutableLiveData<String> mActionErrorString = new MutableLiveData<>();

    /**
     * Receives the LikeEvent whose request failed rather than the exception, so the observer gets
     * back exactly which like or unlike did not go through.
     */
    private final MutableLiveData<LikeEvent> mLikeError = new MutableLiveData<>();

    public CommentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns true whenever the code matches, even for a resource type other than 13 or 1000; in
     * that case no switch changes. Any other code returns false with no side effect. Nothing here
     * turns a switch back on.
     */
    private Boolean isShowCommentCloseToast(MaterialsException materialsException,int resourceType){
        // error code returned when commenting has been closed
        if (materialsException.getMaterialErrorCode() == 40900004014L) {
            if (resourceType == 13) { // template comment
                CommentSwitchManager.getInstance().setIsTemplateCommentEnable(false);
                SmartLog.i(TAG, "template comment switch closed");
            } else if (resourceType == 1000) { // course comment
                CommentSwitchManager.getInstance().setIsTutorialsCommentEnable(false);
                SmartLog.i(TAG, "COURSE comment switch closed");
            }
            return true;
        }
        return false;
    }

    /**
     * A new instance is made for each delete request and carries its resource type, so a
     * closed-comment error disables the matching switch. Errors become a localized text in
     * mActionErrorString, and successes go to the shared mActionResp.
     */
    public class ActionCallBackListener implements CommentCallBackListener<ActionResp> {
        private final int resourceType;

        private ActionCallBackListener(int resourceType) {
            this.resourceType = resourceType;
        }

        @Override
        public void onError(MaterialsException materialsException) {
            SmartLog.e(TAG, "onError:" + materialsException.getMessage());
            // Starts from the generic message and replaces it only on the closed-comment code. For
            // example, 40900004014 with resourceType 13 yields the comment_closed string and also
            // disables template comments.
            String errorString = getCommentErrorDefault();
            if (isShowCommentCloseToast(materialsException, resourceType)) {
                errorString = getCommentCloseStr();
            }
            mActionErrorString.postValue(errorString);
        }

        @Override
        public void onFinish(ActionResp response) {
            SmartLog.d(TAG, "response:" + response.toString());
            mActionResp.postValue(response);
        }
    }

    /**
     * The outcome arrives through an ActionCallBackListener, so observers of getActionResp and
     * getActionErrorString see it.
     */
    public void deleteComment(int qualityLevel, String cmtId,final int resourceType,String resourceId) {
        CommentCloudDataManager.getInstance().deleteComment(qualityLevel, cmtId, resourceType,resourceId,new ActionCallBackListener(resourceType));
    }

    public void deleteCommentReply(int qualityLevel, int replyLevel, String cmtId, final int resourceType, String reId,String resourceId) {
        CommentCloudDataManager.getInstance().deleteCommentReply(qualityLevel,replyLevel,cmtId, resourceType,reId,resourceId,new ActionCallBackListener(resourceType));
    }

    /**
     * Loads one page of replies for a comment, with pageToken selecting the page. Successes go to
     * mReplyResp, and failures go to mReplyErrorString as localized text.
     */
    public void getReplyDataById(String cmtId, final int resourceType,String reId,String pageToken) {
        CommentCloudDataManager.getInstance().getReplyDataById(getApplication(), cmtId, resourceType,reId,pageToken, new CommentCallBackListener<SearchReplyListResp>() {
            @Override
            public void onError(MaterialsException materialsException) {
                String errorString = getCommentErrorDefault();
                SmartLog.e(TAG, "getReplyDataById onError:" + materialsException.getMessage());
                if (isShowCommentCloseToast(materialsException, resourceType)) {
                    errorString = getCommentCloseStr();
                }
                mReplyErrorString.postValue(errorString);
            }

            @Override
            public void onFinish(SearchReplyListResp response) {
                SmartLog.d(TAG, "getReplyDataById response:" + response.toString());
                mReplyResp.postValue(response);
            }
        });
    }

    /**
     * Unlike the reply lookup, errors are posted as the numeric code. The boolean from
     * isShowCommentCloseToast is ignored here; the call is made only for its switch side effect.
     */
    public void queryCommentList(String resourceId, final int resourceType,String pageToken) {
        CommentCloudDataManager.getInstance().getCommentDataById(getApplication(), resourceId, resourceType,pageToken, new CommentCallBackListener<SearchCommentListResp>() {
            @Override
            public void onError(MaterialsException materialsException) {
                SmartLog.e(TAG, "queryCommentList onError:" + materialsException.getMessage());
                isShowCommentCloseToast(materialsException, resourceType);
                mCommentErrorCode.postValue(materialsException.getMaterialErrorCode());
            }

            @Override
            public void onFinish(SearchCommentListResp response) {
                SmartLog.d(TAG, " queryCommentList response:" + response.toString());
                mCommentResp.postValue(response);
            }
        });
    }

    /**
     * Both string helpers resolve the resource at call time through AppUtilContext, not through
     * getApplication().
     */
    private String getCommentCloseStr() {
        return AppUtilContext.getContext().getResources().getString(R.string.comment_closed);
    }

    private String getCommentErrorDefault() {
        return AppUtilContext.getContext().getResources().getString(R.string.comment_error);
    }

    /**
     * Each getter returns the mutable holder itself, so callers can also set values on it, not
     * only observe it.
     */
    public MutableLiveData<String> getActionErrorString() {
        return mActionErrorString;
    }

    public MutableLiveData<ActionResp> getActionResp() {
        return mActionResp;
    }

    public MutableLiveData<Long> getCommentErrorString() {
        return mCommentErrorCode;
    }

    public MutableLiveData<SearchCommentListResp> getCommentResp() {
        return mCommentResp;
    }

    public MutableLiveData<LikeEvent> getLikeError() {
        return mLikeError;
    }

    public MutableLiveData<String> getReplyErrorString() {
        return mReplyErrorString;
    }

    public MutableLiveData<SearchReplyListResp> getReplyResp() {
        return mReplyResp;
    }

    public MutableLiveData<MaterialsException> getUploadCommentError() {
        return mUploadCommentError;
    }


    public MutableLiveData<UploadCommentResp> getUploadCommentResp() {
        return mUploadCommentResp;
    }

    public MutableLiveData<MaterialsException> getUploadReplyError() {
        return mUploadReplyError;
    }

    public MutableLiveData<UploadReplyResp> getUploadReplyResp() {
        return mUploadReplyResp;
    }

    /**
     * On failure, the closed-comment case shows a toast directly from here, and the LikeEvent is
     * posted to mLikeError for every error, closed or not. A success shares mActionResp with
     * deletes.
     */
    public void likeOrUnLike(final LikeEvent likeEvent) {
        CommentCloudDataManager.getInstance().likeOrUnLike(likeEvent, new CommentCallBackListener<ActionResp>() {
            @Override
            public void onError(MaterialsException materialsException) {
                SmartLog.e(TAG, "onError:" + materialsException.getMessage());
                if (isShowCommentCloseToast(materialsException, likeEvent.getResourceType())) {
                    ToastUtils.getInstance().showToast(AppUtilContext.getContext(), getCommentCloseStr());

                }
                mLikeError.postValue(likeEvent);
            }

            @Override
            public void onFinish(ActionResp response) {
                SmartLog.d(TAG, "response:" + response.toString());
                mActionResp.postValue(response);
            }
        });
    }


    /**
     * Failures post the whole MaterialsException so the observer can read its code. The switch
     * update runs before the post, so the switch is already off when observers react.
     */
    public void uploadComment(final UploadCommentEvent uploadCommentEvent) {
        CommentCloudDataManager.getInstance().uploadComment(uploadCommentEvent, new CommentCallBackListener<UploadCommentResp>() {
            @Override
            public void onError(MaterialsException materialsException) {
                SmartLog.e(TAG, "onError:" + materialsException.getMessage());
                isShowCommentCloseToast(materialsException, uploadCommentEvent.getResourceType());
                mUploadCommentError.postValue(materialsException);
            }

            @Override
            public void onFinish(UploadCommentResp response) {
                SmartLog.d(TAG, "response:" + response.toString());
                mUploadCommentResp.postValue(response);
            }
        });
    }

    /**
     * upload one comment reply
     */
    public void uploadCommentReply(final UploadReplyEvent uploadReplyEvent) {
        // The manager method used here is reportCommentReply. Errors and successes go to the
        // reply-specific holders, mirroring uploadComment.
        CommentCloudDataManager.getInstance().reportCommentReply(uploadReplyEvent, new CommentCallBackListener<UploadReplyResp>() {
            @Override
            public void onError(MaterialsException materialsException) {
                SmartLog.e(TAG, "onError:" + materialsException.getMessage());
                isShowCommentCloseToast(materialsException, uploadReplyEvent.getResourceType());
                mUploadReplyError.postValue(materialsException);
            }

            @Override
            public void onFinish(UploadReplyResp response) {
                SmartLog.d(TAG, "response:" + response.toString());
                mUploadReplyResp.postValue(response);
            }
        });
    }
}
