package com.huawei.hms.ml.mediacreative.model.bean;

/**
 * The install state of one app-gallery (AGD) ad shown on the mine page. The mine page keeps a
 * list of them for the ads it shows; ads deliver none here, so the list stays empty.
 */
public class AgdStatusInfo {
}
