package com.huawei.videoeditor.ha.datainfo.bean;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;

/**
 * BaseJsonData
 *
 *
 */
public class BaseJsonData {

    /**
     * The Java object serialized json string
     *
     * @return The json string
     */
    public String json2String() {
        // This passes this, so the serializer gets the subclass instance itself.
        return ComplainJsonSerializer.serialize(this);
    }
}
