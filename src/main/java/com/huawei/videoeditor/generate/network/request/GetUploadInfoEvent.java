/*
 * Request event asking for upload details of one file: the constructor fixes the endpoint path
 * given to BaseEvent, the setters supply the resource size, SHA-256 digest and type, and toString
 * renders those three values.
 */
package com.huawei.videoeditor.generate.network.request;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * get upload info
 */
public class GetUploadInfoEvent extends BaseEvent {
    /**
     * Kept as text rather than a number, so no parsing or range check happens in this class.
     */
    private String resourceSize;
    private String sha256;
    /**
     * Set only through setType; the int constructor argument never lands here, so a caller that
     * needs a type must call the setter as well.
     */
    private int type;

    /**
     * Creates an event for the tutorials endpoint; the argument is not used.
     */
    public GetUploadInfoEvent(int type) {
        super("/v1/petalvideoeditor/client/tutorials/upload/info");
    }

    public GetUploadInfoEvent() {
        super("/v1/petalvideoeditor/client/material/upload/info");
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public String getSha256() {
        return sha256;
    }

    public int getType() {
        return type;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The literal fragments, in order, give the form GetUploadInfoEvent{resourceSize='…',
        // sha256='…', type=N}, with type printed unquoted as a number.
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("GetUploadInfoEvent{resourceSize='");
        StringFormatter.appendValueAndText(stringBuilder, resourceSize, '\'', ", sha256='");
        StringFormatter.appendValueAndText(stringBuilder, sha256, '\'', ", type=");
        return EditorUtils.appendIntAndChar(stringBuilder, type, '}');
    }
}
