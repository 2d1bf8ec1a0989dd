package com.huawei.videoeditor.ha.datainfo;

import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;

/**
 * PageTagInfo
 *
 *
 */
public class TagInfo {

    /**
     * event_id
     */
    public String eventId;

    /**
     * event_name
     */
    public String eventName;

    /**
     * The JSON data objects
     */
    public MaterialJsonData jsonData;
}
