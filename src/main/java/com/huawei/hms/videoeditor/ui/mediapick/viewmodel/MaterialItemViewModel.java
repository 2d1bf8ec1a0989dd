/*
 * Fills the LiveData inherited from BaseItemViewModel for one column of stock media. A library
 * column goes through the base class's loadMaterials overload that takes a MaterialsCutContent.
 * The user's own materials come from the cloud in pages of PAGE_SIZE, and recent ones are read
 * from local storage. Each path posts whether more pages follow, then either the page or an empty
 * message; a failed cloud query posts an error message instead. Everything is posted, so these
 * methods and callbacks may run on any thread.
 */
package com.huawei.hms.videoeditor.ui.mediapick.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.RecentlyMaterialsDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseItemViewModel;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the media picker's stock media: a page of a library column, the user's own
 * materials, or the recently used ones; and their downloads.
 */
public class MaterialItemViewModel extends BaseItemViewModel {
    private static final String TAG = "MaterialItemViewModel";

    /**
     * Page size for the user-material query only; library pages are sized by the base class.
     */
    private static final int PAGE_SIZE = 20;

    public MaterialItemViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A page (from 0) of the library column with this id.
     */
    public void loadMaterials(String columnId, int page) {
        // Only the id is set on the column object; the base class loads by that id.
        MaterialsCutContent column = new MaterialsCutContent();
        column.setContentId(columnId);
        loadMaterials(column, page);
    }

    /**
     * A page (from 1) of the user's own materials of these types.
     */
    public void initMaterialData(List<Integer> types, int page) {
        ResourceListReq request = new ResourceListReq();
        // The types are copied into a new list, so later changes to the caller's list do not reach
        // the request.
        request.setResourceTypes(new ArrayList<>(types));
        request.setPageNum(page);
        request.setPageSize(PAGE_SIZE);
        UserMaterialsCloudDataManager.queryMaterialLibrary(request, new UserCallBackListener<UserMaterialsResp>() {
            @Override
            public void onFinish(UserMaterialsResp resp) {
                // hasMore is posted first, false for a null response, so the list learns whether
                // to ask for more even when this page is empty.
                getBoundaryPageData().postValue(resp != null && resp.getHasMore());
                // A null response, a null list and an empty list all post the empty message and no
                // page.
                if (resp == null || resp.getMaterialInfo() == null || resp.getMaterialInfo().isEmpty()) {
                    getEmptyString().postValue(getApplication().getString(R.string.result_empty));
                    return;
                }
                getPageData().postValue(new ArrayList<MaterialsCutContent>(resp.getMaterialInfo()));
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "initMaterialData " + e.getMessage());
                // Only the error message is posted; boundary and page data keep their last values.
                getErrorString().postValue(getApplication().getString(R.string.result_illegal));
            }
        });
    }

    /**
     * The materials this user picked lately, kept on the device.
     */
    public void initRecentlyMaterialData() {
        // Read on the calling thread and keyed by the signed-in account's user id.
        List<MaterialsCutContent> recently =
            new RecentlyMaterialsDataManager().queryRecentlyMaterials(MemberSPUtils.getInstance().getAccountUserId());
        // Recent materials come as one page, so no further pages are signalled.
        getBoundaryPageData().postValue(false);
        if (recently == null || recently.isEmpty()) {
            getEmptyString().postValue(getApplication().getString(R.string.result_empty));
            return;
        }
        getPageData().postValue(new ArrayList<>(recently));
    }
}
