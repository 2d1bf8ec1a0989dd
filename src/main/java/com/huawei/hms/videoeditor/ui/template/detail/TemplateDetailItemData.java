/*
 * Holds the per-item state of the template detail pager: its identity, creator profile, favorite
 * and comment counts, download progress, availability flags and downloaded TemplateResource. The
 * class has no logic beyond accessors and isShelfOrLimit. DownloadDelegate looks items up by
 * contentId and writes progress and resource into them.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;

public class TemplateDetailItemData {

    /**
     * The lowest progress shown once an update arrives; DownloadDelegate raises any reported value
     * below 30 to 30.
     */
    public static final int MIN_PROGRESS = 30;

    public static final int FINISH_PROGRESS = 100;

    /**
     * 是否已经收藏
     */
    private boolean isCollected = false;

    /**
     * 收藏数量
     */
    private int mCollectedCount = 0;

    /**
     * 评论数量
     */
    private int mCommentCount = -1;

    /**
     * 指定的资源ID
     */
    private String contentId;

    /**
     * 本地创作者的视频路径。如果非空，则为本地视频
     */
    private String mCreatorLocalVideoPath;

    /**
     * DownloadDelegate starts a download only when this is non-null and the local creator path is
     * empty.
     */
    private MaterialsCutContent mMaterialsCutContent;

    /**
     * 模板进度
     */
    private int mProgress = -1;

    /**
     * 是否下架
     */
    private boolean isShelf = false;

    /**
     * 是否受版本限制无法使用
     */
    private boolean isVersionLimit = false;

    /**
     * 资源是否错误
     */
    private boolean isServerFailed = false;

    /**
     * DownloadDelegate fills this with the first resource received for this item's contentId; it
     * is null until then.
     */
    private TemplateResource mTemplateResource;

    /**
     * 作者信息
     */
    private UserBaseProfile mUserBaseProfile;

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public int getCollectedCount() {
        return mCollectedCount;
    }

    public void setCollectedCount(int collectedCount) {
        mCollectedCount = collectedCount;
    }

    /**
     * Starts at -1, unlike the collected count, which starts at 0.
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    /**
     * DownloadDelegate matches this id with equals; a null value throws during that lookup, and
     * among duplicate ids only the first item is updated.
     */
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCreatorLocalVideoPath() {
        return mCreatorLocalVideoPath;
    }

    public void setCreatorLocalVideoPath(String creatorLocalVideoPath) {
        mCreatorLocalVideoPath = creatorLocalVideoPath;
    }

    public MaterialsCutContent getMaterialsCutContent() {
        return mMaterialsCutContent;
    }

    public void setMaterialsCutContent(MaterialsCutContent materialsCutContent) {
        mMaterialsCutContent = materialsCutContent;
    }

    /**
     * Stays -1 until DownloadDelegate delivers an update; any value written there is at least
     * MIN_PROGRESS.
     */
    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public boolean isShelf() {
        return isShelf;
    }

    public void setShelf(boolean shelf) {
        isShelf = shelf;
    }

    /**
     * True when the item is shelved, version-limited or both.
     */
    public boolean isShelfOrLimit() {
        return isShelf || isVersionLimit;
    }

    public boolean isVersionLimit() {
        return isVersionLimit;
    }

    public void setVersionLimit(boolean versionLimit) {
        isVersionLimit = versionLimit;
    }

    public boolean isServerFailed() {
        return isServerFailed;
    }

    public void setServerFailed(boolean serverFailed) {
        isServerFailed = serverFailed;
    }

    public TemplateResource getTemplateResource() {
        return mTemplateResource;
    }

    public void setTemplateResource(TemplateResource templateResource) {
        mTemplateResource = templateResource;
    }

    public UserBaseProfile getUserBaseProfile() {
        return mUserBaseProfile;
    }

    public void setUserBaseProfile(UserBaseProfile userBaseProfile) {
        mUserBaseProfile = userBaseProfile;
    }
}
