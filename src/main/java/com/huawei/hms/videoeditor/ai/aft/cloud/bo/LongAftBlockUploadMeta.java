package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Upload target of one block: the block id, status "1" when the server has it already, and the upload meta (JSON of MetaInfo).
 */
public class LongAftBlockUploadMeta {
    private String blockId;
    private String status;
    private String meta;

    public String getBlockId() {
        return blockId;
    }

    public String getStatus() {
        return status;
    }

    public String getMeta() {
        return meta;
    }
}
