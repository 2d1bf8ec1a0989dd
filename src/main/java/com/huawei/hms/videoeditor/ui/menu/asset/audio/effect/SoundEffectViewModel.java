/*
 * View model for the sound-effect menu. It asks the materials cloud for the child columns of one
 * fixed parent column id and keeps the column whose id equals that same id. It then publishes that
 * column's contents through LiveData, and a failed request sends a message to errorString instead.
 * The selected item is posted into mSelectData. addAudio hands the insert to AudioAddManager and
 * posts analytics events. trackingDot and pageSelected record analytics data. Every LiveData
 * update uses postValue, so the network callbacks can publish from a background thread.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.effect;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.AudioAddManager;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectViewModel extends MenuBaseViewModel {
    private static final String TAG = "SoundEffectViewModel";

    /**
     * Holds the latest selection; it is written by setSelectCutContent and exposed by
     * getSelectData.
     */
    private MutableLiveData<MaterialsCutContent> mSelectData = new MutableLiveData<>();

    /**
     * Written only by initMaterialsCutColumnResp and only with a non-empty list; it is never
     * cleared, so an empty response leaves the previous list in place.
     */
    private MutableLiveData<List<MaterialsCutContent>> soundEffectColumnsContent = new MutableLiveData<>();

    /**
     * Receives the message that EditorUtils.postErrorMessage builds when the column request fails.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    private Application application;

    public SoundEffectViewModel(@NonNull Application application, int type) {
        super(application, type);
        this.application = application;
    }

    public void setSelectCutContent(MaterialsCutContent content) {
        // postValue makes this callable off the main thread; if two posts happen before the main
        // thread runs, observers see only the later one.
        mSelectData.postValue(content);
    }

    /**
     * Adds the audio and reports the result.
     */
    public String addAudio(int position, MaterialsCutContent item) {
        // An empty or null uuid means the add failed; the constant 102 is passed through
        // unchanged.
        String assetUuid = AudioAddManager.getInstance().addAudio(position, item, 102);
        // Success reports true with code 0, and failure reports false with code 2.
        if (!TextUtils.isEmpty(assetUuid)) {
            HianalyticsEvent10006.postEvent(item, true, 0);
        } else {
            HianalyticsEvent10006.postEvent(item,false, 2);
        }

        // create can return null, so the content id is set only when an event object exists.
        HianalyticsEvent10004 event10004 = HianalyticsEvent10004.create(item.getLocalPath());
        if (event10004 != null) {
            event10004.setContentId(item.getContentId());
        }
        return assetUuid;
    }

    /**
     * Obtains the first-level column data.
     */
    public void initColumns() {
        // The single id requested here is the same literal that initMaterialsCutColumnResp matches
        // against.
        ArrayList<String> ids = LogMessageBuilder2.listOf("110000000000000013");
        MaterialsCutColumnEvent event = new MaterialsCutColumnEvent();
        event.setMaterialsColumnId(ids);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(event, new MaterialsCallBackListener<MaterialsCutColumnResp>() {
            @Override
            public void onError(final Exception e) {
                EditorUtils.postErrorMessage(application, R.string.result_illegal, errorString, e, TAG);
            }

            @Override
            public void onFinish(MaterialsCutColumnResp resp) {
                // onFinish and onUpdate share one handler, so a later update can replace a list
                // already published.
                initMaterialsCutColumnResp(resp);
            }

            @Override
            public void onUpdate(MaterialsCutColumnResp resp) {
                initMaterialsCutColumnResp(resp);
            }
        });
    }

    public MutableLiveData<MaterialsCutContent> getSelectData() {
        return mSelectData;
    }

    /**
     * Processing the data of the first-level column.
     *
     * @param resp MaterialsCutColumnResp
     */
    private void initMaterialsCutColumnResp(MaterialsCutColumnResp resp) {
        // resp is dereferenced directly, so the callback must never deliver null.
        final List<MaterialsCutColumn> materialsCutColumnList = resp.getMaterialsCutColumnList();

        if (materialsCutColumnList == null || materialsCutColumnList.size() <= 0) {
            return;
        }
        for (MaterialsCutColumn materialsCutColumn : materialsCutColumnList) {
            // equals is called on the column id, so each returned column must carry a non-null id.
            if (materialsCutColumn.getColumnId().equals("110000000000000013")) {
                final List<MaterialsCutContent> resSoundEffectColumns = materialsCutColumn.getContents();
                if (resSoundEffectColumns != null && resSoundEffectColumns.size() > 0) {
                    soundEffectColumnsContent.postValue(resSoundEffectColumns);
                    // The first matching column that has contents wins; a matching column with an
                    // empty or null list is skipped, and the loop keeps looking.
                    return;
                }
            }
        }
    }

    public MutableLiveData<List<MaterialsCutContent>> getColumns() {
        return soundEffectColumnsContent;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    /**
     * Reporting data
     */
    public void trackingDot(final MaterialsCutContent item, MaterialsCutContent materialsCutColumn) {
        MaterialJsonData data = new MaterialJsonData();
        data.setMaterialID(item.getContentId());
        data.setMaterialName(item.getContentName());
        // The material type label is fixed and does not depend on the item.
        data.setMaterialType("Audio Music");
        data.setMaterialColumn(materialsCutColumn.getContentName());
        // Both the event id and the "sound" tag are fixed; item supplies the id and name, and the
        // second argument supplies only the column name.
        TrackingManagementData.logEvent("300102203004", "sound", data);
    }

    /**
     * Records the request times and the selected category id.
     */
    public void pageSelected(final String id) {
        // Start and success times come from two separate clock reads, so they can differ by a few
        // milliseconds.
        DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
        DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
        DottingBean.getInstance().setCategoryId(id);
    }

    /**
     * The fast-click check is left entirely to AudioAddManager, which holds the state between
     * calls.
     */
    public boolean isCanAdd(int fastClick, long currentTimeMillis) {
        return AudioAddManager.getInstance().isCanAdd(fastClick, currentTimeMillis);
    }
}
