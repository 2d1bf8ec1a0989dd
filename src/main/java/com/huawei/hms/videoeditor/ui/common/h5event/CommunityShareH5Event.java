/*
 * Builds the web share link for a community video. The constructor picks a base page address once,
 * from a domain looked up by name plus a path chosen by the stored build flavor. getShareUrl then
 * appends the video's id and type once a video has been set with setCommunityVideo.
 */
package com.huawei.hms.videoeditor.ui.common.h5event;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

/**
 * H5Event share
 */
public class CommunityShareH5Event {

    /**
     * Full page address, domain plus flavor-specific path, fixed at construction.
     */
    private String shareBaseUrlUrl;

    private CommunityVideo communityVideo;

    private static final String BUILD_FLAVOR_INFO = "build_flavor_info";
    private static final String BUILD_FLAVOR_KEY = "build_flavor_key";

    private static final String TEST = "TestTest";
    private static final String TEST_DEV = "TestDev";
    private static final String TEST_OPER = "Testoper";
    private static final String TEST_URL = "/sandbox/cch5/VideoEdit/PetalClipShareTest/videoeditShare/index.html";
    private static final String DEVELOP_URL = "/sandbox/cch5/AIBussiness-ScanKit/PetalClipShareDev/videoeditShare/index.html";
    private static final String LIVE_NETWORK_URL = "/cch5/VideoEdit/PetalClipShare/videoeditShare/index.html";


    public CommunityShareH5Event(Context context) {

        // An absent flavor reads as an empty string, which matches no test marker and selects the
        // live path.
        String buildFlavor = SharedPreferenceUtil.get(BUILD_FLAVOR_INFO).getString(BUILD_FLAVOR_KEY, "");
        this.shareBaseUrlUrl = GrsForAppManager.getInstance().getDomainByName("shareBaseUrl");
        // Checks run in this order, so a flavor containing both a test marker and TestDev gets the
        // test path.
        if (buildFlavor.contains(TEST) || buildFlavor.contains(TEST_OPER)) {
            this.shareBaseUrlUrl = EditorUtils.appendTwoStrings(new StringBuilder(), this.shareBaseUrlUrl, TEST_URL);
        } else if (buildFlavor.contains(TEST_DEV)) {
            this.shareBaseUrlUrl = EditorUtils.appendTwoStrings(new StringBuilder(), this.shareBaseUrlUrl, DEVELOP_URL);
        } else {
            this.shareBaseUrlUrl = EditorUtils.appendTwoStrings(new StringBuilder(), this.shareBaseUrlUrl, LIVE_NETWORK_URL);
        }
    }

    /**
     * Returns null until a video is set; otherwise the base address followed by
     * ?code=<id>&type=<videoType>, so id abc with type 2 ends in index.html?code=abc&type=2.
     */
    public String getShareUrl(){
        if(communityVideo == null){
            return null;
        }
        // Concatenation turns a null id into the text null instead of throwing.
        String id = communityVideo.getId()+"";
        int videoType = communityVideo.getVideoType();
        StringBuilder builder = new StringBuilder();
        LogUtils.appendAll(builder, shareBaseUrlUrl, "?code=", id, "&type=");
        return builder.append(videoType).toString();
    }

    public CommunityVideo getCommunityVideo() {
        return communityVideo;
    }

    public void setCommunityVideo(CommunityVideo communityVideo) {
        this.communityVideo = communityVideo;
    }
}
