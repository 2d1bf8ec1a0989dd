// Stand-in for the address lookup service's callback (com.huawei.hms.framework.network.grs.IQueryUrlsCallBack).
package com.huawei.hms.framework.network.grs;

import java.util.Map;

public interface IQueryUrlsCallBack {
    void onCallBackSuccess(Map<String, String> urls);

    void onCallBackFail(int errorCode);
}
