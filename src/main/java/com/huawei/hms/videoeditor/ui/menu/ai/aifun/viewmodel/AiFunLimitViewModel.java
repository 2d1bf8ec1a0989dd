/*
 * Asks the AI service for a feature's usage quota and reports uses of it, posting answers to
 * LiveData picked by aiType. getAiFunctionLimited stamps each answer with the last id given to
 * setOperateId, then posts it to the subtitle, face smile or catch-all LiveData; errors are split
 * the same way between a plain message and a wrapped response. uploadAiFunctionCount only logs the
 * result.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.ainet.AiManager;
import com.huawei.hms.videoeditor.sdk.ainet.aiupload.AiUploadEvent;
import com.huawei.hms.videoeditor.sdk.ainet.limit.AiLimitEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;

/**
 * Asks the AI service how much of an AI feature's monthly quota the user has used, and reports
 * each use. aiType names the feature: AIZMSB caption recognition, AIYJWX smile, AIRXFH face
 * reenact, AIWBLD text reading.
 */
public class AiFunLimitViewModel extends AndroidViewModel {
    private static final String TAG = "AiFunLimitViewModel";

    /**
     * Feature type whose quota answers go to aiSubTitleRecCount and whose errors go to
     * limitAiSubTitleErrorStr as plain text.
     */
    private static final String TYPE_SUBTITLE = "AIZMSB";

    /**
     * Feature type whose quota answers go to limitAiFaceSmileCount; its errors still go to
     * limitAiPersonErrorStr.
     */
    private static final String TYPE_FACE_SMILE = "AIYJWX";

    private final MutableLiveData<AiLimitResp> aiSubTitleRecCount = new MutableLiveData<>();

    private final MutableLiveData<String> limitAiSubTitleErrorStr = new MutableLiveData<>();

    private final MutableLiveData<AiLimitResp> limitAiFaceSmileCount = new MutableLiveData<>();

    private final MutableLiveData<AiLimitResp> limitAiPersonPhotoCount = new MutableLiveData<>();

    private final MutableLiveData<AiLimitResp> limitAiPersonErrorStr = new MutableLiveData<>();

    /**
     * One shared field read when an answer arrives, so a setOperateId call made before an earlier
     * answer returns changes the id that answer carries.
     */
    private int operateId;

    public AiFunLimitViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<AiLimitResp> getAiSubTitleRecCount() {
        return aiSubTitleRecCount;
    }

    public MutableLiveData<String> getLimitAiSubTitleErrorStr() {
        return limitAiSubTitleErrorStr;
    }

    public MutableLiveData<AiLimitResp> getLimitAiFaceSmileCount() {
        return limitAiFaceSmileCount;
    }

    public MutableLiveData<AiLimitResp> getLimitAiPersonPhotoCount() {
        return limitAiPersonPhotoCount;
    }

    public MutableLiveData<AiLimitResp> getLimitAiPersonErrorStr() {
        return limitAiPersonErrorStr;
    }

    /**
     * The menu the check was started from; it is handed back in the answer.
     */
    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    /**
     * Asks for the feature's quota; the answer or the failure is posted for its observers.
     */
    public void getAiFunctionLimited(String aiType) {
        AiLimitEvent event = new AiLimitEvent();
        event.setAiType(aiType);
        // Progress updates are ignored; only onFinish and onError post anything.
        AiManager.getAiLimit(event, new MaterialsCallBackListener<AiLimitResp>() {
            @Override
            public void onUpdate(AiLimitResp resp) {
            }

            @Override
            public void onFinish(AiLimitResp resp) {
                // Stamped before posting, so observers can tell which menu started the check.
                resp.setOperateId(operateId);
                if (TYPE_SUBTITLE.equals(aiType)) {
                    aiSubTitleRecCount.postValue(resp);
                } else if (TYPE_FACE_SMILE.equals(aiType)) {
                    limitAiFaceSmileCount.postValue(resp);
                } else {
                    limitAiPersonPhotoCount.postValue(resp);
                }
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "quota of " + aiType + " not known: " + e.getMessage());
                // Subtitle failures post just the message; the others, face smile included, are
                // wrapped in a response carrying the message and operateId.
                if (TYPE_SUBTITLE.equals(aiType)) {
                    limitAiSubTitleErrorStr.postValue(e.getMessage());
                    return;
                }
                AiLimitResp resp = new AiLimitResp();
                resp.setErrorMsg(e.getMessage());
                resp.setOperateId(operateId);
                limitAiPersonErrorStr.postValue(resp);
            }
        });
    }

    /**
     * Reports count uses of the feature to the quota.
     */
    public void uploadAiFunctionCount(String aiType, int count) {
        AiUploadEvent event = new AiUploadEvent();
        event.setAiType(aiType);
        // count is sent as given; no range is checked here.
        event.setAiUsedCount(count);
        AiManager.uploadAiUsedCount(event, new MaterialsCallBackListener<AiLimitResp>() {
            @Override
            public void onUpdate(AiLimitResp resp) {
            }

            @Override
            public void onFinish(AiLimitResp resp) {
                // The result is only logged; no LiveData is updated.
                SmartLog.i(TAG, "use of " + aiType + " reported");
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "use of " + aiType + " not reported: " + e.getMessage());
            }
        });
    }
}
