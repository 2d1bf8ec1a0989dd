/*
 * Handles the result of a feedback media upload, parsed into an UploadResponse. A failure reports
 * status 5 to the owning FeedbackMediaUploader. A success records the returned attachment on the
 * media entity, saves the entity through FeedbackMediaData and reports status 4.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public final class FeedbackUploadCallback extends FaqCallback {
    public final FeedbackMediaUploader owner;
    public final MediaEntity mediaEntity;

    public FeedbackUploadCallback(FeedbackMediaUploader uploader, MediaEntity entity) {
        super(UploadResponse.class, null);
        this.owner = uploader;
        this.mediaEntity = entity;
    }

    @Override
    public void onResult(Throwable throwable, Object value) {
        UploadResponse result = (UploadResponse) value;
        if (throwable != null || result == null) {
            int message;
            String attachment = null;
            // Timeouts and refused connections report message 1. Any other error, or a null result
            // with no throwable, reports message 3. The attachment sent is null on both paths.
            if (!((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectException))) {
                message = 3;
                FeedbackMediaUploader.notifyResult(this.owner, 5, message, attachment);
            } else {
                message = 1;
                FeedbackMediaUploader.notifyResult(this.owner, 5, message, attachment);
            }
        } else {
            String attachment = result.attachment;
            // The entity keeps the attachment and the save time, so the stored record matches the
            // server reply; -1 is the message code sent with success.
            this.mediaEntity.attach = attachment;
            this.mediaEntity.updateTime = System.currentTimeMillis();
            FeedbackMediaData.getInstance(this.owner.context).saveMediaEntity(this.mediaEntity);
            FeedbackMediaUploader.notifyResult(this.owner, 4, -1, attachment);
        }
    }
}
