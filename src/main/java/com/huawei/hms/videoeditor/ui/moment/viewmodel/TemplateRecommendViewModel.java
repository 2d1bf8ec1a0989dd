/*
 * Builds the list of templates offered for a set of selected media and publishes it through a
 * LiveData. initTemplateList takes the cloud path when the network is connected and online use is
 * requested, and the preset path otherwise; a cloud request that reports empty or fails also falls
 * back to presets. Both paths reuse the list already held by the LiveData, clearing it before
 * refilling, and the cloud path records in currentPos the index of the entry whose id matches
 * mTemplateId. The selected media, scene label, activity and template id feed the cloud request
 * and its result, so they are set before initTemplateList. mCloudTemplate is kept in step with the
 * cloud entries that end up in the list.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.PreloadTemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.utils.TemplateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TemplateRecommendViewModel extends AndroidViewModel {
    private static final String TAG = "TemplateRecommendViewModel";
    /**
     * Held weakly so this view model, which can outlive its activity, does not keep the activity
     * from being collected; it is only passed on to the cloud request.
     */
    private WeakReference<AppCompatActivity> mActivityWeakReference;
    /**
     * Index in the published list of the entry matching mTemplateId; only the cloud path sets it,
     * so after the preset path it keeps its previous value.
     */
    private int currentPos;
    private int sceneLabel;
    /**
     * Id of the template in use: a cloud content id, or for a preset the decimal string of its
     * name resource id, which addLastTemplate parses back with Integer.parseInt.
     */
    private String mTemplateId;
    /**
     * The list inside is reused: each rebuild clears and refills that same instance before posting
     * it, and a new list is made only when nothing was posted yet.
     */
    private MutableLiveData<List<TemplateBean>> mTemplateBeanLiveData = new MediatorLiveData<List<TemplateBean>>();
    private List<MaterialsCutContent> mCloudTemplate = new ArrayList<>();
    private ArrayList<MediaData> mSelectList = new ArrayList<>();
    private List<AutoTemplate> mPresetTemplateList = new ArrayList<>();

    public TemplateRecommendViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Cloud loading needs both a live connection and isOnline; if either is false the preset list
     * is built and posted instead.
     */
    public void initTemplateList(boolean isOnline) {
        boolean isConnect = NetworkUtil.isNetworkConnected();

        if(isConnect && isOnline){
            downloadTemplateList();
        }else {
            getAutoTemplateList();
        }
    }

    /**
     * A null or empty argument is replaced by a fresh empty list so later reads never see null; a
     * non-empty list is kept by reference, not copied.
     */
    public void setSelectList(ArrayList<MediaData> selectList) {
        if (selectList != null && !selectList.isEmpty()){
            mSelectList = selectList;
        }else {
            mSelectList = new ArrayList<>();
        }
    }

    public List<MaterialsCutContent> getCloudTemplate() {
        return mCloudTemplate;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getSceneLabel() {
        return sceneLabel;
    }

    public ArrayList<MediaData> getSelectList() {
        return mSelectList;
    }

    public MutableLiveData<List<TemplateBean>> getTemplateBeanLiveData() {
        return mTemplateBeanLiveData;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setActivityWeakReference(AppCompatActivity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public void setSceneLabel(int sceneLabel) {
        this.sceneLabel = sceneLabel;
    }

    public void setTemplateId(String mTemplateId) {
        this.mTemplateId = mTemplateId;
    }



    /**
     * Sends the selected media, converted by TemplateHelper.handleSelectData, together with
     * sceneLabel to the template analysis; the outcome arrives in mTemplateCallBackListener, which
     * either builds the cloud list or falls back to presets.
     */
    private void downloadTemplateList() {
        SmartLog.i(TAG, "[downloadTemplateList] start download template");
        MaterialAnalyzeUtils.handlerTemplateData(mActivityWeakReference,
                TemplateHelper.handleSelectData(mSelectList),
                sceneLabel, "PHOTO_LIB_TIME", false, mTemplateCallBackListener);
    }

    private final MaterialAnalyzeUtils.TemplateCallBackListener mTemplateCallBackListener
            = new MaterialAnalyzeUtils.TemplateCallBackListener() {
        @Override
        public void onEmpty() {
            SmartLog.e(TAG, "[mTemplateCallBackListener] no cloud template");
            getAutoTemplateList();
        }

        @Override
        public void onError(Exception e) {
            SmartLog.e(TAG, "get recommend template error :" + e.getMessage());
            getAutoTemplateList();
        }

        // Order of the resulting strip: the in-use template first, then each cloud template not
        // already present, then the presets other than the in-use one and the none and custom
        // entries, and finally the position of mTemplateId is found.
        @Override
        public void onFinish(List<MaterialsCutContent> allTemplate, long templateVersion) {
            // addUseTemplate2Data changes allTemplate in place and returns that same list, so the
            // loop below also sees an in-use cloud template inserted at its head.
            mCloudTemplate = addUseTemplate2Data(allTemplate);

            if (mCloudTemplate != null && !mCloudTemplate.isEmpty()) {
                // Preloading starts at index 0 of the full cloud list, which begins with the
                // in-use template whenever it had to be added.
                PreloadTemplateDownloadManager.getInstance().preparePreloadTask(0, mCloudTemplate);
            }
            SmartLog.i(TAG,"onFinish mCloudTemplate.size="+mCloudTemplate.size());
            List<TemplateBean> galleryBeanList;
            List<TemplateBean> templateBeans= mTemplateBeanLiveData.getValue();
            if (templateBeans==null){
                galleryBeanList=new ArrayList<>();
            }else {
                galleryBeanList= templateBeans;
                galleryBeanList.clear();
            }
            // Runs before the cloud loop so the in-use template, preset or cloud, is placed first.
            addLastTemplate(mTemplateId,  galleryBeanList);

            for (MaterialsCutContent materialsCutContent : allTemplate) {
                TemplateBean templateBean = new TemplateBean(materialsCutContent.getContentName(),
                        materialsCutContent.getPreviewImageUrl(), materialsCutContent.getContentId());
                // Each cloud entry is looked up in local storage to mark whether its files are
                // already on the device.
                boolean isExist =isExistTemplateDownload(materialsCutContent.getContentId());
                SmartLog.i(TAG,"[mTemplateCallBackListener]  ContentId= "+materialsCutContent.getContentId()+";"+ isExist );
                templateBean.setDownLoaded(isExist);
                if (!galleryBeanList.contains(templateBean)) {
                    galleryBeanList.add(templateBean);
                }
            }
            // addTemplate returns null only when the preset source is null; otherwise it returns a
            // fresh list, built anew on each of the two calls, appended after the cloud entries.
            if (addTemplate(mTemplateId)!=null){
                galleryBeanList.addAll(addTemplate(mTemplateId));
            }
            // Stores the index of the first entry whose id equals mTemplateId; with no match
            // currentPos is left unchanged. Example: an in-use template placed first by
            // addLastTemplate gives currentPos 0.
            for (int i = 0; i < galleryBeanList.size(); i++) {
                if (TextUtils.isEmpty(mTemplateId)&&!TemplateHelper.isTemplateIdFromCloud(mTemplateId)){
                   continue;
                }
                if (mTemplateId.equals(galleryBeanList.get(i).getId())){
                    setCurrentPos(i);
                    break;
                }
            }
            // postValue delivers the list to observers on the main thread, so this callback does
            // not have to run there.
            mTemplateBeanLiveData.postValue(galleryBeanList);
        }
    };

    /**
     * Skips the preset whose name resource id string equals the argument, since addLastTemplate
     * already placed it, and the entries named none or custom; each remaining id is the name
     * resource id as a decimal string.
     */
    private List<TemplateBean> addTemplate(String mTemplateId){
        List<AutoTemplate> autoTemplatesList = MovieScriptAdapter.getAutoTemplatesList();
        if (autoTemplatesList == null){
            return null;
        }
        List<TemplateBean> autoTemplateBeanList=new ArrayList<>();
        for (int i = 0; i < autoTemplatesList.size(); i++) {
            String name=getApplication().getString(autoTemplatesList.get(i).getNameResourceId());
            if (String.valueOf(autoTemplatesList.get(i).getNameResourceId()).equals(mTemplateId)
                    ||name.equals(getApplication().getString(R.string.auto_template_none))
                    ||name.equals(getApplication().getString(R.string.auto_template_custom))){
                continue;
            }
            autoTemplateBeanList.add(new TemplateBean(getApplication().getString(autoTemplatesList.get(i).getNameResourceId()), autoTemplatesList.get(i)
                    .getDrawableResourceId(), String.valueOf(autoTemplatesList.get(i).getNameResourceId())));
        }
        return autoTemplateBeanList;
    }
    /**
     * get preset template list information
     */
    private void getAutoTemplateList() {
        // The preset list is cleared and refilled on each call so repeated loads do not pile up
        // entries.
        mPresetTemplateList.clear();
        mPresetTemplateList.addAll(MovieScriptAdapter.getAutoTemplatesList());

        List<TemplateBean> galleryBeanList;
        List<TemplateBean> templateBeans= mTemplateBeanLiveData.getValue();
        if (templateBeans==null){
            galleryBeanList=new ArrayList<>();
        }else {
            galleryBeanList= templateBeans;
            galleryBeanList.clear();
        }
        for (int i = 0; i < mPresetTemplateList.size(); i++) {
            galleryBeanList.add(new TemplateBean(getApplication().getString(mPresetTemplateList.get(i).getNameResourceId()), mPresetTemplateList.get(i).getDrawableResourceId(),
                    mPresetTemplateList.get(i).getNameResourceId() + ""));
        }
        // A cloud template in use is appended after the presets, and only if its files exist
        // locally.
        if (!TextUtils.isEmpty(mTemplateId)&&TemplateHelper.isTemplateIdFromCloud(mTemplateId)){
            getLocalCloudTemplates(mTemplateId, galleryBeanList);
        }
        // Only the custom entry is dropped here, from both the strip and mPresetTemplateList; the
        // none entry stays, unlike on the cloud path.
        List<TemplateBean> newList = removeCustomItem(galleryBeanList);
        mTemplateBeanLiveData.postValue(newList);
    }

    private  void getLastCloudTemplate(){
        List<TemplateBean> galleryBeanList;
        List<TemplateBean> templateBeans= mTemplateBeanLiveData.getValue();
        if (templateBeans==null){
            galleryBeanList=new ArrayList<>();
        }else {
            galleryBeanList= templateBeans;
        }
        galleryBeanList.clear();
        if (!TextUtils.isEmpty(mTemplateId)&&TemplateHelper.isTemplateIdFromCloud(mTemplateId)){
            getLocalCloudTemplates(mTemplateId, galleryBeanList);
        }
    }
    /**
     * A null id adds nothing. A preset is found by parsing the id as its name resource id, so an
     * id that is not classed as cloud must be numeric or parseInt throws NumberFormatException; a
     * cloud id is added only when its files are on disk.
     */
    private void addLastTemplate(String mTemplateId,  List<TemplateBean> galleryBeanList) {
        if (mTemplateId==null){
            return;
        }
        // If the template is a preset one
        if (!TemplateHelper.isTemplateIdFromCloud(mTemplateId)) {
            AutoTemplate model = MovieScriptAdapter.getAutoTemplatesByNameId(Integer.parseInt(this.mTemplateId));
            galleryBeanList.add(new TemplateBean(getApplication().getString(model.getNameResourceId()), model.getDrawableResourceId(),
                    model.getNameResourceId()+""));
        }else {
            getLocalCloudTemplates(mTemplateId, galleryBeanList);
        }
    }

    /**
     * The entry is added only when its local path is non-empty and exists on disk. It is then also
     * appended to mCloudTemplate unless already there, which keeps the cloud list in step with the strip.
     */
    private void getLocalCloudTemplates(String mTemplateId,
                                                                   List<TemplateBean> galleryBeanList) {
        MaterialsCutContent materialsCutContent = new MaterialsLocalDataManager().queryMaterialsCutContentById(mTemplateId);
        if (galleryBeanList!=null) {
            TemplateBean templateBean = new TemplateBean(materialsCutContent.getContentName(),
                    materialsCutContent.getPreviewImageUrl(), materialsCutContent.getContentId());
            // Only add the template if its local files exist.
            String path = materialsCutContent.getLocalPath();
            if (!TextUtils.isEmpty(path) && FileUtil.isPathExist(path)) {
                SmartLog.i(TAG,"[getLocalCloudTemplates]  ContentId= "+materialsCutContent.getContentId() );
                templateBean.setDownLoaded(true);
                galleryBeanList.add(templateBean);
                if (mCloudTemplate == null) {
                    mCloudTemplate = new ArrayList<>();
                }
                // The duplicate check compares stored content ids against the field mTemplateId,
                // so the in-use content is appended to mCloudTemplate at most once.
                if (!hasUseTemplateInCloudData(mCloudTemplate)) {
                    mCloudTemplate.add(materialsCutContent);
                }
            }
        }
    }

    /**
     * Returns the list it was given. When the in-use cloud template is absent, it is read from
     * local storage and inserted at index 0. Example: cloud ids [a, b] with in-use id c become [c,
     * a, b].
     */
    private List<MaterialsCutContent> addUseTemplate2Data(List<MaterialsCutContent> cloudData) {
        if (hasUseTemplateInCloudData(cloudData)) {
            return cloudData;
        }
        if (!TextUtils.isEmpty(mTemplateId)&&TemplateHelper.isTemplateIdFromCloud(mTemplateId)){
            MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();
            MaterialsCutContent content = dataManager.queryMaterialsCutContentById(mTemplateId);
            cloudData.add(0,content);
        }
        return cloudData;
    }

    /**
     * Removes only the first entry whose drawable id matches the custom preset; the break right
     * after removal also stops the for-each loop from going on over a list it has just changed.
     */
    private List<TemplateBean> removeCustomItem(List<TemplateBean> templateBeanList) {
        mPresetTemplateList.remove(AutoTemplate.CUSTOM);
        for (TemplateBean t : templateBeanList) {
            if (t.getLocalDrawableResourceId() == AutoTemplate.CUSTOM.getDrawableResourceId()) {
                templateBeanList.remove(t);
                break;
            }
        }
        return templateBeanList;
    }

    /**
     * Null or empty input returns false; otherwise true as soon as any content id equals
     * mTemplateId.
     */
    private  boolean hasUseTemplateInCloudData( List<MaterialsCutContent> materialsCutContentList) {
        if (materialsCutContentList == null || materialsCutContentList.isEmpty()) {
            SmartLog.i(TAG,"[hasUseTemplateInCloudData] materialsCutContentList.isEmpty()");
            return false;
        }
        for (MaterialsCutContent content : materialsCutContentList) {
            if (content.getContentId().equals(mTemplateId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored record for the id and asks TemplateManager whether an asset exists at its
     * local path.
     */
    private boolean isExistTemplateDownload(String contentId){
        MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();
        MaterialsCutContent content = dataManager.queryMaterialsCutContentById(contentId);
        String localPath=content.getLocalPath();
        return  TemplateManager.getInstance().isExitAsset(localPath);
    }
}
