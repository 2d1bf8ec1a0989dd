/*
 * Requests a trust list from the network with caching allowed, and stores a non-empty result in
 * the shared InfoStateUtil singleton. Null or empty responses and errors are only logged, and
 * nothing is stored.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist.TrustListEvent;
import com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist.TrustListReq;
import com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist.TrustListResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;

public class TrustListModel extends AndroidViewModel {
    private static final String TAG = "TrustListModel";

    public TrustListModel(@NonNull Application application) {
        super(application);
    }

    public void initConfiguresLiveData() {
        TrustListEvent request = new TrustListEvent();
        request.setNeedCache(true);
        // Returns at once; the response arrives later on the listener, and the model keeps no
        // reference to the request.
        new TrustListReq(new TrustListCallBackListener()).categoryListReqAsync(request);
    }

    /**
     * Static nested class, so it holds no reference to the view model; its private constructor
     * limits creation to TrustListModel.
     */
    public static class TrustListCallBackListener implements HttpCallBackListener<TrustListEvent, TrustListResp> {
        private TrustListCallBackListener() {
        }

        @Override
        public void onComplete(TrustListEvent request, TrustListResp response) {
            if (response == null) {
                SmartLog.i(TAG, "response is null");
                return;
            }
            String trustListStr = response.getTrustListStr();
            if (StringUtil.isEmpty(trustListStr)) {
                SmartLog.i(TAG, "listConfigures is null");
                return;
            }
            SmartLog.d(TAG, "listConfigures:" + trustListStr);
            InfoStateUtil.getInstance().putTrustList(trustListStr);
        }

        @Override
        public void onError(TrustListEvent request, long errorCode, String errorMsg) {
            // Neither errorCode nor errorMsg is logged, only the fact that the request failed.
            SmartLog.i(TAG, "TrustList is Error");
        }
    }
}
