/*
 * Plain holder for the integer fields of a dubbing reply header: error code, reply type, reply
 * length, a has-more value, and a text start index and length. No field is checked or derived;
 * every getter returns what the constructor or a setter last stored.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiDubbingResponseHeader {
    // 错误码定义
    private int errCode;

    // 应答结果类型
    private int replyType;

    // 应答结果长度
    private int replyLen;

    // 是否有剩余应答结果
    private int hasMore;

    // 文本起始位置
    private int textStartIndex;

    // 文本长度
    private int textLen;

    /**
     * Sets only four fields; textStartIndex and textLen stay 0 until setTextStartIndex and
     * setTextLen are called.
     */
    public AiDubbingResponseHeader(int errCode, int replyType, int replyLen, int hasMore) {
        this.errCode = errCode;
        this.replyType = replyType;
        this.replyLen = replyLen;
        this.hasMore = hasMore;
    }

    public int getErrCode() {
        return errCode;
    }

    /**
     * Returned as a raw int; this class gives its values no meaning.
     */
    public int getHasMore() {
        return hasMore;
    }

    public int getReplyLen() {
        return replyLen;
    }

    public int getReplyType() {
        return replyType;
    }

    public int getTextLen() {
        return textLen;
    }

    public int getTextStartIndex() {
        return textStartIndex;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setReplyLen(int replyLen) {
        this.replyLen = replyLen;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setTextLen(int textLen) {
        this.textLen = textLen;
    }

    public void setTextStartIndex(int textStartIndex) {
        this.textStartIndex = textStartIndex;
    }
}
