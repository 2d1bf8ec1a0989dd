/*
 * Keeps app-wide material lists in one lazily created instance and converts between combined
 * MaterialInfo items and two parallel lists of cut contents and user profiles. detailToFrontData
 * zips the parallel lists into detailList, setMediaData splits MaterialInfo items back into them,
 * and templateListToFrontData replaces contentList. The getters hand out the live lists, so every
 * caller shares and can change the same state; release empties all four.
 */
package com.huawei.hms.videoeditor.ui.materialshop.utils;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;

import java.util.ArrayList;
import java.util.List;

public class MediaDataManager {

    public static final int MEDIA_SPACE = 10001;

    /**
     * The JVM creates instance only when Holder is first touched, in getInstance, and class
     * initialization makes that happen once even across threads.
     */
    public static class Holder {
        private static MediaDataManager instance = new MediaDataManager();

        private Holder() {
        }
    }

    public List<MaterialInfo> detailList;

    public List<UserMaterialsCutContent> userMaterialsCutContents;

    public List<UserBaseProfile> userBaseProfiles;

    public List<MaterialsCutContent> contentList;

    private MediaDataManager() {
        detailList = new ArrayList<>();
        userMaterialsCutContents = new ArrayList<>();
        userBaseProfiles = new ArrayList<>();
        contentList = new ArrayList<>();
    }

    public static MediaDataManager getInstance() {
        return MediaDataManager.Holder.instance;
    }

    /**
     * Pairs entries by index, so userInfo needs at least as many entries as info or get throws
     * IndexOutOfBoundsException; extra profiles are ignored. With two contents and three profiles,
     * detailList gets two items using profiles 0 and 1.
     */
    public void detailToFrontData(List<UserMaterialsCutContent> info, List<UserBaseProfile> userInfo) {
        detailList.clear();
        for (int i = 0; i < info.size();i++) {
            MaterialInfo materialInfo = new MaterialInfo();
            materialInfo.setCutContent(info.get(i));
            materialInfo.setUserInfo(userInfo.get(i));
            detailList.add(materialInfo);
        }
    }

    public void release() {
        detailList.clear();
        userMaterialsCutContents.clear();
        userBaseProfiles.clear();
        contentList.clear();
    }

    public void templateListToFrontData(List<MaterialsCutContent> contents) {
        contentList.clear();
        contentList.addAll(contents);
    }

    public List<MaterialsCutContent> getContentList() {
        return contentList;
    }

    public List<MaterialInfo> getDetailList() {
        return detailList;
    }

    /**
     * Null items are skipped and a missing profile becomes an empty UserBaseProfile, so both lists
     * grow together and index i in one matches index i in the other, as detailToFrontData expects.
     */
    public void setMediaData(List<MaterialInfo> info) {
        userMaterialsCutContents.clear();
        userBaseProfiles.clear();
        for (MaterialInfo materialInfo : info) {
            if (materialInfo != null) {
                final UserBaseProfile baseProfile = materialInfo.getUserInfo();
                if (baseProfile != null) {
                    userBaseProfiles.add(baseProfile);
                } else {
                    userBaseProfiles.add(new UserBaseProfile());
                }
                userMaterialsCutContents.add(materialInfo.getCutContent());
            }
        }
    }

    public List<UserBaseProfile> getUserBaseProfiles() {
        return userBaseProfiles;
    }

    public List<UserMaterialsCutContent> getUserMaterialsCutContents() {
        return userMaterialsCutContents;
    }

}
