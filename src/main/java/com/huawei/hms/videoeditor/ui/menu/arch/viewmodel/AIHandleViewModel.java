/*
 * Holds AI-menu state shared between screens: plain flags for which AI feature is active, plus
 * LiveData for menu visibility, the beautify panel and the face-blocking sticker list. LiveData is
 * updated with postValue, so getValue lags until the main thread dispatches. addBlockingSticker
 * therefore remembers its last posted list to chain several adds made before dispatch. It also
 * converts face-blocking choices into engine inputs and applies them to the timeline, and forwards
 * seeks to the editor.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingInfo;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AIHandleViewModel extends MenuBaseViewModel {
    public static final String REFRESH_PREVENT_JUDDER = "refresh_prevent_judder";
    public static final String REFRESH_BEAUTIFY = "refresh_beautify";
    public static final int PREVENT_JUDDER_REVOKE = 1;
    public static final int PREVENT_JUDDER_CHANGE = 2;
    public static final int PREVENT_JUDDER_REFRESH = 3;
    public static final String REFRESH_PREVENT_JUDDER_SELECT = "refresh_prevent_judder_select";
    public static final String REFRESH_BEAUTIFY_SELECT = "refresh_beautify_select";
    private static final String TAG = "AIHandleViewModel";
    private boolean isPersonTrackingStatus = false;
    private boolean isAIFunStatus = false;
    private boolean isBeautifyStatus = false;
    private boolean isPreventJudderStatus = false;
    private boolean isFaceBlockingStatus = false;
    private boolean isEditTextTemplateStatus = false;
    private boolean isNeedAddTextOrSticker = true;
    /**
     * Visibility of the AI menu, posted by setAIMenuState.
     */
    private MutableLiveData<Boolean> aiMenuState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isBeautifyShow = new MutableLiveData<>();

    private MutableLiveData<List<String>> mStickerListData = new MutableLiveData<>();
    /**
     * Last list posted by addBlockingSticker and still possibly pending; removeBlockingSticker
     * clears it.
     */
    private List<String> mPostedStickerList;
    /**
     * The LiveData value that mPostedStickerList was built from, used to tell whether that post is
     * still pending.
     */
    private List<String> mPostedFromStickerList;
    public AIHandleViewModel(@NonNull Application application, int hashcode) {
        super(application, hashcode);
    }
    /**
     * Inserts at index 0 so the newest sticker comes first. If the current value is still the one
     * the last add built on, the pending list is used instead. For example, with value [a], adding
     * b posts [b,a]; adding c before dispatch still sees [a], so it builds on [b,a] and posts
     * [c,b,a].
     */
    public synchronized void addBlockingSticker(String sticker) {
        List<String> current = mStickerListData.getValue();
        List<String> stickerList = (mPostedStickerList != null && current == mPostedFromStickerList)
            ? mPostedStickerList : current;
        // A null or empty base list starts a new one-element list.
        if (stickerList != null && stickerList.size() > 0){
            List<String> newStickerList = new ArrayList<>(stickerList);
            newStickerList.add(0,sticker);
            mPostedFromStickerList = current;
            mPostedStickerList = newStickerList;
            mStickerListData.postValue(newStickerList);
        }else{
            List<String> newStickerList = LogMessageBuilder2.arrayListOf(sticker);
            mPostedFromStickerList = current;
            mPostedStickerList = newStickerList;
            mStickerListData.postValue(newStickerList);
        }
    }

    /**
     * Returns an empty list when there is no timeline; otherwise it returns whatever the
     * timeline's getFaceTemplates gives.
     */
    public List<FacePrivacyEngine.AIFaceTemplates> getCacheFaceBlockingList(){
        List<FacePrivacyEngine.AIFaceTemplates> facePrivacyBeanList = new ArrayList<>();
        if (getTimeLine() != null){
            facePrivacyBeanList =  getTimeLine().getFaceTemplates();
        }
        return facePrivacyBeanList;
    }
    /**
     * Removes every entry equal to sticker from the current value list in place and reposts that
     * same list. Clearing mPostedStickerList makes the next add start from the current value. A
     * null or empty list posts nothing.
     */
    public void removeBlockingSticker(String sticker) {
        List<String> stickerList = mStickerListData.getValue();
        if (stickerList != null && stickerList.size() > 0) {
            for (Iterator<String> i = stickerList.iterator(); i.hasNext();) {
                String stickerBean = i.next();
                if (stickerBean.equals(sticker)) {
                    i.remove();
                }
            }
            mPostedStickerList = null;
            mStickerListData.postValue(stickerList);
        }
    }

    /**
     * Stores the flag and also posts it to the beautify LiveData for observers.
     */
    public void setBeautifyStatus(boolean beautifyStatus) {
        isBeautifyStatus = beautifyStatus;
        isBeautifyShow.postValue(beautifyStatus);    }

    /**
     * Specifies the progress of the timeline of the video to be edited.
     */
    public void setCurrentTimeLine(long time, HuaweiVideoEditor.SeekCallback callback) {
        // With no editor, no seek happens and the callback is never invoked.
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        editor.seekTimeLine(time, callback);
    }


    /**
     * Type "0" uses the single local sticker and type "1" the sticker folder, both with
     * facePrivacy2 options. Type "2" uses faceMosaic options with a null sticker, and any other
     * type gets an empty sticker and null options. If building options or reading the sticker
     * throws, the sticker becomes empty.
     */
    public void startFaceBlockingTracking(List<FaceBlockingInfo> facePrivacyBeanList ) {
        ArrayList<FacePrivacyEngine.AIFaceEffectInput> faceEffectInputList = new ArrayList<>();
        for (FaceBlockingInfo faceBlockingInfo : facePrivacyBeanList) {
            String localSticker = null;
            HVEEffect.Options options = null;
            if (faceBlockingInfo.getType().equals("0")) {        //2号贴纸
                try {
                    options = new HVEEffect.Options("facePrivacy","", MaterialsConstant.DEFAULT_PATH+File.separator+"facePrivacy2");
                    localSticker = faceBlockingInfo.getLocalSticker();
                } catch (Exception e) {
                    SmartLog.e(TAG,e.getMessage());
                    localSticker = "";
                }
            }else if(faceBlockingInfo.getType().equals("1")){
                try {
                    options = new HVEEffect.Options("facePrivacy","", MaterialsConstant.DEFAULT_PATH+File.separator+"facePrivacy2");
                    localSticker = faceBlockingInfo.getLocalStickerFolder();
                } catch (Exception e) {
                    SmartLog.e(TAG,e.getMessage());
                    localSticker = "";
                }
            }else if(faceBlockingInfo.getType().equals("2")){  //马赛克
                try {
                    options = new HVEEffect.Options("faceMosaic","", MaterialsConstant.DEFAULT_PATH+File.separator+"facePrivacy");
                } catch (Exception e) {
                    SmartLog.e(TAG,e.getMessage());
                    localSticker = "";
                }
            }else {
                localSticker = "";
            }
            // parseInt throws on a non-numeric type, which aborts the whole batch before anything
            // reaches the timeline.
            faceEffectInputList.add(new FacePrivacyEngine.AIFaceEffectInput(faceBlockingInfo.getFaceTemplates().getPath(), faceBlockingInfo.getFaceTemplates(), Integer.parseInt(faceBlockingInfo.getType()),localSticker, options));
        }
        // Without a timeline the built inputs are dropped.
        if(getTimeLine() != null){
            getTimeLine().facePrivacyEffect(faceEffectInputList);
        }
    }
    public MutableLiveData<Boolean> getAIMenuState() {
        return aiMenuState;
    }

    public MutableLiveData<Boolean> getBeautifyShow() {
        return isBeautifyShow;
    }
    public MutableLiveData<List<String>> getBlockingStickerList() {
        return mStickerListData;
    }

    public boolean isAIFunStatus() {
        return isAIFunStatus;
    }

    public boolean isBeautifyStatus() {
        return isBeautifyStatus;
    }
    public boolean isEditTextTemplateStatus() {
        return isEditTextTemplateStatus;
    }

    public boolean isFaceBlockingStatus() {
        return isFaceBlockingStatus;
    }

    public boolean isNeedAddTextOrSticker() {
        return isNeedAddTextOrSticker;
    }

    public boolean isPersonTrackingStatus() {
        return isPersonTrackingStatus;
    }

    public boolean isPreventJudderStatus() {
        return isPreventJudderStatus;
    }

    public void setAIFunStatus(boolean AIFunStatus) {
        isAIFunStatus = AIFunStatus;
    }

    /**
     * postValue makes this callable from any thread; observers see the change later on the main
     * thread.
     */
    public void setAIMenuState(Boolean show) {
        aiMenuState.postValue(show);
    }

    public void setEditTextTemplateStatus(boolean editTextTemplateStatus) {
        isEditTextTemplateStatus = editTextTemplateStatus;
    }

    public void setFaceBlockingStatus(boolean faceBlockingStatus) {
        isFaceBlockingStatus = faceBlockingStatus;
    }

    public void setNeedAddTextOrSticker(boolean needAddTextOrSticker) {
        isNeedAddTextOrSticker = needAddTextOrSticker;
    }

    public void setPersonTrackingStatus(boolean personTrackingStatus) {
        isPersonTrackingStatus = personTrackingStatus;
    }

    public void setPreventJudderStatus(boolean preventJudderStatus) {
        isPreventJudderStatus = preventJudderStatus;
    }
}
