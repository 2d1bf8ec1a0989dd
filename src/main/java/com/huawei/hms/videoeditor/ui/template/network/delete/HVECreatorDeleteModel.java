/*
 * View model that deletes a creator's materials or tutorials by id and publishes the outcome
 * through two LiveData fields: the server return code on success, or the error message on failure.
 * Callers start a deletion with initDeleteLiveData and observe getMaterialsDelete and
 * getErrorString.
 */
package com.huawei.hms.videoeditor.ui.template.network.delete;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;

public class HVECreatorDeleteModel extends AndroidViewModel {

    private static final String MATERIAL_URL = "/v1/petalvideoeditor/client/creator/material/delete";
    private static final String TUTORIALS_URL = "/v1/petalvideoeditor/client/creator/tutorials/delete";
    public static final String URL_TYPE = "material";
    public static final String DELETE_TYPE_COURSE = "tutorials";
    private static final String TAG = "HVECreatorMaterialModel";
    private int mDsuccess;
    private MutableLiveData<String> mDeleteCode = new MutableLiveData<>();
    public MutableLiveData<String> errorString = new MutableLiveData<>();
    private String url;


    public HVECreatorDeleteModel(@NonNull Application application) {
        super(application);
    }

    /**
     * type must be non-null. Only an exact, case-sensitive match with URL_TYPE picks the material
     * endpoint, so "tutorials", "Material" or any other string deletes tutorials. Each call
     * overwrites url.
     */
    public void initDeleteLiveData(List<String> ids,String type) {
        if (type.equals(URL_TYPE)){
            url=MATERIAL_URL;
        }else {
            url=TUTORIALS_URL;
        }
        CreatorDeleteEvent event = new CreatorDeleteEvent(url);
        event.setIds(ids);
        CreatorDeleteCloudDataManager.getCreatorDelete(event, new CreatorDeleteCallBackListener() {
            @Override
            public void onError(Exception exception) {
                String error = exception.getMessage();
                SmartLog.e(TAG, error);
                // postValue works from any thread, which matters because this callback runs either
                // synchronously inside getCreatorDelete when the request is not sent, or later
                // from the request's callback.
                errorString.postValue(error);
            }

            @Override
            public void onFinish(Object object) {
                CreatorDeleteResp resp = (CreatorDeleteResp) object;
                String retCode = resp.getRetCode();
                SmartLog.d(TAG, "post mDeleteCode ---- " + retCode);
                mDeleteCode.postValue(retCode);
            }
        });
    }

    public MutableLiveData<String> getErrorString(){
        return errorString;
    }

    public MutableLiveData<String> getMaterialsDelete() {
        return mDeleteCode;
    }

}
