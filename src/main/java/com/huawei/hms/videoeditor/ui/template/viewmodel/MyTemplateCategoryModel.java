/*
 * Requests one page of the user's bought or liked template materials from the cloud data manager
 * and reports the outcome to observers. Both request methods build a request from page size, page
 * number, a fixed type and a data source picked by isPrivate, then react in an asynchronous
 * callback. The callbacks post the server's has-more flag to boundaryPageData, send non-empty item
 * lists to the FAVOR_TEMPLATE_LIST data-bus channel, and put empty or error messages into string
 * LiveData. Every update uses postValue, so callbacks may arrive on any thread.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserBuyMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserLikeMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

import java.util.ArrayList;
import java.util.List;

public class MyTemplateCategoryModel extends AndroidViewModel {

    /**
     * Both request methods publish their result lists under this channel key, so the receiving
     * screen has to subscribe with the same key.
     */
    public static final String FAVOR_TEMPLATE_LIST = "FAVOR_TEMPLATE_LIST";
    private static final String TAG = "MyTemplateCategoryModel";

    /**
     * Starts at 0 and is only written by the liked-list request, which also resets it to 0 on
     * error.
     */
    private final MutableLiveData<Integer> totalSize = new MutableLiveData<Integer>(0);
    private final MutableLiveData<String> errorString = new MutableLiveData<String>();
    private final MutableLiveData<String> emptyString = new MutableLiveData<String>();
    /**
     * Holds the has-more flag of whichever request answered last, since both methods post to it.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    public MyTemplateCategoryModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Bought-materials request; results go to the data bus and the LiveData fields, never to a
     * return value.
     */
    public void initBuyTemplateListLiveData(int pageSize, int pageNum, boolean isPrivate) {
        UserBuyMaterialsReq request = new UserBuyMaterialsReq();
        request.setPageSize(pageSize);
        request.setPageNum(pageNum);
        request.setType("13");
        // isPrivate chooses the data source value, 1003 when true and 1002 otherwise; the same
        // mapping is used by the liked-list request.
        if (isPrivate) {
            request.setDataFrom(1003);
        } else {
            request.setDataFrom(1002);
        }

        UserMaterialsCloudDataManager.getUserBuyMaterialsByType(request, new UserCallBackListener() {
            @Override
            public void onFinish(Object response) {
                UserMaterialsResp userMaterialsResp = (UserMaterialsResp)response;
                // Posted before the list is checked, so an empty page still updates the boundary
                // flag.
                boundaryPageData.postValue(userMaterialsResp.getHasMore());
                List<UserMaterialsCutContent> list = userMaterialsResp.getMaterialInfo();
                if (list != null && !list.isEmpty()) {
                    SmartLog.i(TAG, "size : " + list.size());
                    // The list goes to the data bus, not to a LiveData field; totalSize is left
                    // unchanged on this path.
                    HiDataBusUtils.INSTANCE.with(FAVOR_TEMPLATE_LIST).postStickyData(list);
                } else {
                    // On a null or empty list only the empty message is posted; unlike the
                    // liked-list request, nothing is sent to the data bus here.
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(Exception exception) {
                // Only the error message and a log entry result; boundaryPageData and the data bus
                // are not touched.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                SmartLog.i(TAG, exception.getMessage());
            }
        });
    }

    /**
     * Liked-materials request; same paging and data-source rules as the bought request, and it
     * also reports the total count.
     */
    public void initTemplateListLiveData(int pageSize, int pageNum, boolean isPrivate) {
        UserLikeMaterialsReq request = new UserLikeMaterialsReq();
        request.setPageSize(pageSize);
        request.setPageNum(pageNum);
        request.setType("13");
        if (isPrivate) {
            request.setDataFrom(1003);
        } else {
            request.setDataFrom(1002);
        }

        UserMaterialsCloudDataManager.getUserLikeMaterialsByType(request, new UserCallBackListener() {
            @Override
            public void onFinish(Object response) {
                List<UserMaterialsCutContent> list;
                // A response of any other type is ignored, so no LiveData or bus update happens at
                // all.
                if (response instanceof UserMaterialsResp) {
                    UserMaterialsResp userMaterialsResp = (UserMaterialsResp)response;
                    boundaryPageData.postValue(userMaterialsResp.getHasMore());
                    totalSize.postValue(userMaterialsResp.getTotalSize());
                    SmartLog.i(TAG, "totalSize：" + userMaterialsResp.getTotalSize());
                    list = userMaterialsResp.getMaterialInfo();
                    if (list != null && !list.isEmpty()) {
                        HiDataBusUtils.INSTANCE.with(FAVOR_TEMPLATE_LIST).postStickyData(list);
                    } else {
                        emptyString.postValue(getApplication().getString(R.string.result_empty));
                        SmartLog.i(TAG, "size 00");
                        // Posting an empty list makes bus subscribers receive an update even when
                        // the page has no items.
                        HiDataBusUtils.INSTANCE.with(FAVOR_TEMPLATE_LIST)
                            .postStickyData(new ArrayList<UserMaterialsCutContent>());
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                // Resets the total to 0 so a failed request does not leave an earlier count
                // displayed.
                totalSize.postValue(0);
                SmartLog.i(TAG, exception.getMessage());
            }
        });
    }

    /**
     * These getters return the MutableLiveData instances themselves, which screens observe for the
     * posted values.
     */
    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<Integer> getTotalSize() {
        return totalSize;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

}
