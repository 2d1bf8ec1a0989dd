/*
 * Shared state between the face blocking screens: the searched range, the detection's progress,
 * success flag and error text, the faces found and whether the face button shows. Every LiveData
 * except the menu entry is written with postValue, so detection callbacks can set them from any
 * thread. lastDetectedTime keeps the range of the last detection, and the compare toggle takes the
 * face effects off the timeline and later puts back the kept copy. The timeline comes from
 * setEditor's editor when set, else from the base class's editor.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Face blocking: the menu entry, the part of the video to search (start and end on the timeline),
 * the detection's progress, result and error, the faces found, and the before/after comparison.
 */
public class FaceBlockingViewModel extends MenuBaseViewModel {
    /**
     * This code gives the no-face text; any other code gives the generic failure text.
     */
    private static final int ERROR_NO_FACE = 20113;

    private final MutableLiveData<Integer> faceBlockingEnter = new MutableLiveData<>();

    private final MutableLiveData<Integer> detectedProgress = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isDetectedSuccess = new MutableLiveData<>();

    private final MutableLiveData<String> faceDetectError = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isShowFaceButton = new MutableLiveData<>();

    private final MutableLiveData<List<FacePrivacyEngine.AIFaceTemplates>> faceBlockingList =
        new MutableLiveData<>();

    private HuaweiVideoEditor editor;

    private long videoStartTime;

    private long videoEndTime;

    /**
     * Length 0 before any detection and length 2 after it.
     */
    private long[] lastDetectedTime = new long[0];

    private boolean faceVideoCutFragmentShow;

    private List<FacePrivacyEngine.AIFaceEffectInput> hiddenEffects;

    public FaceBlockingViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Integer> getFaceBlockingEnter() {
        return faceBlockingEnter;
    }

    /**
     * setValue, so this one must run on the main thread, unlike the postValue setters below.
     */
    public void setFaceBlockingEnter(int operateId) {
        faceBlockingEnter.setValue(operateId);
    }

    public void setEditor(HuaweiVideoEditor editor) {
        this.editor = editor;
    }

    private HVETimeLine getFaceTimeLine() {
        HuaweiVideoEditor huaweiVideoEditor = editor != null ? editor : getEditor();
        return huaweiVideoEditor == null ? null : huaweiVideoEditor.getTimeLine();
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    /**
     * The range of the last detection started, {start, end}; empty before the first one.
     */
    public long[] getLastDetectedTime() {
        return lastDetectedTime;
    }

    public void saveDetectedTime(long startTime, long endTime) {
        // A new array each time, so an array handed out earlier keeps its old values.
        lastDetectedTime = new long[] {startTime, endTime};
    }

    public MutableLiveData<Integer> getDetectedProgress() {
        return detectedProgress;
    }

    public void setDetectedProgress(int progress) {
        // postValue keeps only the latest value when several arrive before the main thread runs,
        // so fast progress steps can be skipped.
        detectedProgress.postValue(progress);
    }

    public MutableLiveData<Boolean> getIsDetectedSuccess() {
        return isDetectedSuccess;
    }

    public void setIsDetectedSuccess(boolean success) {
        isDetectedSuccess.postValue(success);
    }

    public MutableLiveData<String> getFaceDetectError() {
        return faceDetectError;
    }

    public void setFaceDetectError(int errorCode) {
        // The code is turned into text here. For example ERROR_NO_FACE gives
        // face_blocking_no_face, and 0 or any other code gives face_blocking_detect_fail.
        faceDetectError.postValue(getApplication().getString(
            errorCode == ERROR_NO_FACE ? R.string.face_blocking_no_face : R.string.face_blocking_detect_fail));
    }

    public MutableLiveData<List<FacePrivacyEngine.AIFaceTemplates>> getFaceBlockingList() {
        return faceBlockingList;
    }

    public void setFaceBlockingList(List<FacePrivacyEngine.AIFaceTemplates> faces) {
        faceBlockingList.postValue(faces);
    }

    public MutableLiveData<Boolean> getIsShowFaceButton() {
        return isShowFaceButton;
    }

    public void setIsShowFaceButton(boolean show) {
        isShowFaceButton.postValue(show);
    }

    public void setFaceVideoCutFragmentShow(boolean show) {
        faceVideoCutFragmentShow = show;
    }

    /**
     * Stops a running detection.
     */
    public void interruptFaceBlocking() {
        HVETimeLine timeLine = getFaceTimeLine();
        // Does nothing when there is no editor or timeline.
        if (timeLine != null) {
            timeLine.interruptDecoding();
        }
    }

    /**
     * Compare: false takes the face effects off the video (kept aside), true puts them back.
     */
    public void setFaceCompareShow(boolean show) {
        HVETimeLine timeLine = getFaceTimeLine();
        if (timeLine == null) {
            return;
        }
        if (!show) {
            // The copy is taken before clearing, so the kept list does not depend on the
            // timeline's own list afterwards. A second false in a row replaces it with whatever
            // the timeline holds then.
            hiddenEffects = new ArrayList<>(timeLine.getFaceEffectData());
            timeLine.clearFacePrivacyEffect();
        } else if (hiddenEffects != null) {
            if (!hiddenEffects.isEmpty()) {
                timeLine.facePrivacyEffect(hiddenEffects);
            }
            hiddenEffects = null;
        }
    }
}
