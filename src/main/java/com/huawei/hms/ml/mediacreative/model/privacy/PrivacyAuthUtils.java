/*
 * Keeps a per-region record of which privacy-agreement version the user accepted, stored as JSON
 * at privacy/privacyauth.json under the app's files directory. The current version and the
 * agreement metadata come from the config read through FileUtils.getJsonFromFile with
 * ASSET_PATHNAME. addPrivacyAuthFlag merges that config into the stored record, isExistsAuth
 * checks whether the device region's entry holds the current version number, and cancelPrivacyAuth
 * takes it out again. Both writers stage the JSON in privacy/temp.json before replacing the stored
 * file, and getInstance shares a single instance whose paths come from the first Context passed
 * in.
 */
package com.huawei.hms.ml.mediacreative.model.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.mediacreative.model.bean.PrivacyAuthBean;
import com.huawei.hms.ml.mediacreative.utils.CountryUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * privacy auth
 */
public class PrivacyAuthUtils {
    public static final String TAG = "PrivacyAuthUtils";

    public static final String ASSET_PATHNAME = "videoedit_config.json";

    /**
     * Created lazily by getInstance, and later calls reuse it whatever Context they pass.
     */
    public static PrivacyAuthUtils mInstance;

    public String pathFileName;

    public String pathFile;

    public String rootPath;

    public String fileName = "privacyauth.json";

    public String tempFileName;

    /**
     * Paths are built from the canonical files directory; if that lookup throws, the error is only
     * logged and every path field stays null.
     */
    public PrivacyAuthUtils(Context mContext) {
        try {
            rootPath = mContext.getFilesDir().getCanonicalPath();
            pathFileName = rootPath + File.separator + "privacy" + File.separator + fileName;
            pathFile = rootPath + File.separator + "privacy";
            tempFileName = rootPath + File.separator + "privacy/temp.json";
        } catch (IOException e) {
            SmartLog.e(TAG, e.toString());
        }
    }

    public static synchronized PrivacyAuthUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PrivacyAuthUtils(context);
        }
        return mInstance;
    }

    /**
     * Returns the version number of the first online version in branch one of the config's first
     * Versions entry, or -1 when the config does not parse.
     */
    private int getVersionNoFromAssetJson(Context context) {
        String localJson = FileUtils.getJsonFromFile(context, ASSET_PATHNAME);
        PrivacyAuthBean privacyAuthBean = GsonUtils.fromJson(localJson, PrivacyAuthBean.class);
        if (privacyAuthBean == null) {
            return -1;
        }
        int versionNo = privacyAuthBean.getVersions().get(0).getVersionsOfBranches().getOne().getOnlineVersionList()
                .get(0).getVersionNo();
        return versionNo;
    }

    /**
     * With no stored bean, a fresh one is used; names, router URL and country group are
     * overwritten, while the first app id and the first Versions entry are appended to the
     * existing lists.
     */
    private PrivacyAuthBean handleData(PrivacyAuthBean privacyAuthBean, Context context) {
        if (privacyAuthBean == null) {
            privacyAuthBean = new PrivacyAuthBean();
        }

        String localJson = FileUtils.getJsonFromFile(context, ASSET_PATHNAME);
        PrivacyAuthBean localDataBean = GsonUtils.fromJson(localJson, PrivacyAuthBean.class);
        if (localDataBean == null) {
            return privacyAuthBean;
        }
        privacyAuthBean.setAgreementNameCN(localDataBean.getAgreementNameCN());
        privacyAuthBean.setAgreementNameEN(localDataBean.getAgreementNameEN());
        if (localDataBean.getAppId() != null && !localDataBean.getAppId().isEmpty()) {
            privacyAuthBean.getAppId().add(localDataBean.getAppId().get(0));
        }
        privacyAuthBean.setRouterUrl(localDataBean.getRouterUrl());
        List<PrivacyAuthBean.CountryGroup> countryGroup = localDataBean.getCountryGroup();
        if (countryGroup == null) {
            countryGroup = new ArrayList<>();
        }
        privacyAuthBean.setCountryGroup(countryGroup);
        privacyAuthBean.getVersions().add(localDataBean.getVersions().get(0));
        String regionCode = CountryUtils.getRegionCode(context);
        // The appended entry is last in the list, so index size()-1 tags exactly the entry just
        // added; a stored list of two entries gets a third, marked with the current region.
        privacyAuthBean.getVersions().get(privacyAuthBean.getVersions().size() - 1).setCountry(regionCode);

        return privacyAuthBean;
    }

    private boolean isExistsAuthFile() {
        return FileUtils.isExistFile(pathFileName);
    }

    /**
     * True when the stored entry's branch-one online version list contains the config's current
     * version number; for example, stored [3, 5] with config version 5 gives true, while config
     * version 6 gives false.
     */
    private boolean checkVersionExists(Context context, PrivacyAuthBean.Versions mVersions) {
        String localJson = FileUtils.getJsonFromFile(context, ASSET_PATHNAME);
        PrivacyAuthBean privacyAuthBean = GsonUtils.fromJson(localJson, PrivacyAuthBean.class);
        if (privacyAuthBean == null) {
            return false;
        }
        int versionNo = privacyAuthBean.getVersions().get(0).getVersionsOfBranches().getOne().getOnlineVersionList()
                .get(0).getVersionNo();
        List<PrivacyAuthBean.OnlineVersionList> versionList = mVersions.getVersionsOfBranches().getOne()
                .getOnlineVersionList();
        for (PrivacyAuthBean.OnlineVersionList mOnlineVersionList : versionList) {
            if (mOnlineVersionList.getVersionNo() == versionNo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a readable stored file, a non-empty region code and a non-empty Versions list; after
     * that, only the first entry whose country equals the region is checked with
     * checkVersionExists.
     */
    public boolean isExistsAuth(Context mContext) {
        if (!isExistsAuthFile()) {
            return false;
        }
        String localString = FileUtils.readJsonFromFile(pathFileName);
        PrivacyAuthBean localBean = GsonUtils.fromJson(localString, PrivacyAuthBean.class);
        if (localBean == null) {
            return false;
        }
        String regionCode = CountryUtils.getRegionCode(mContext);
        if (TextUtils.isEmpty(regionCode)) {
            return false;
        }

        if (localBean.getVersions() == null || localBean.getVersions().isEmpty()) {
            return false;
        }
        int lenSize = localBean.getVersions().size();
        for (int i = 0; i < lenSize; i++) {
            SmartLog.e(TAG, "phone area:" + regionCode);
            SmartLog.e(TAG, "data cache area:" + localBean.getVersions().get(i).getCountry());
            if (regionCode.equals(localBean.getVersions().get(i).getCountry())) {
                return checkVersionExists(mContext, localBean.getVersions().get(i));
            }

            if (i == lenSize - 1) {
                return false;
            }
        }
        return false;
    }

    /**
     * add privacyauth flag to file
     *
     * @param context context
     */
    public void addPrivacyAuthFlag(Context context) {
        // Starts from the stored record when the file exists and is not empty; otherwise
        // handleData builds one from scratch.
        PrivacyAuthBean privacyAuthBean = null;
        if (isExistsAuthFile()) {
            String localString = FileUtils.readJsonFromFile(pathFileName);
            if (!TextUtils.isEmpty(localString)) {
                privacyAuthBean = GsonUtils.fromJson(localString, PrivacyAuthBean.class);
            }
        }
        privacyAuthBean = handleData(privacyAuthBean, context);
        if (privacyAuthBean.getVersions() == null) {
            return;
        }
        String requestDataStr = GsonUtils.toJson(privacyAuthBean);

        // The whole JSON goes to the temp file first and the old file is then deleted and renamed
        // over, so the stored record is replaced as a whole rather than edited in place.
        FileUtils.createFile(context, rootPath, tempFileName);
        FileUtils.writeToFile(requestDataStr, tempFileName);
        if (isExistsAuthFile()) {
            FileUtils.deleteFile(pathFileName);
        }
        FileUtils.renameFile(pathFileName, tempFileName);
    }

    /**
     * Does nothing when there is no stored file, no parsable record or no region code.
     */
    public void cancelPrivacyAuth(Context mContext) {
        if (!isExistsAuthFile()) {
            return;
        }
        String localString = FileUtils.readJsonFromFile(pathFileName);
        PrivacyAuthBean localBean = GsonUtils.fromJson(localString, PrivacyAuthBean.class);
        if (localBean == null) {
            return;
        }
        String regionCode = CountryUtils.getRegionCode(mContext);

        if (TextUtils.isEmpty(regionCode)) {
            return;
        }

        int arraySize = localBean.getVersions().size();
        for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++) {
            List<PrivacyAuthBean.OnlineVersionList> list = localBean.getVersions().get(arrayIndex)
                    .getVersionsOfBranches().getOne().getOnlineVersionList();
            // An entry with several online versions loses every item equal to the config's current
            // version, whatever its country, so [3, 5] with config version 5 becomes [3]; an entry
            // with a single version is removed whole, but only when its country is the device
            // region.
            if (list.size() > 1) {
                // remove through the iterator so the list can shrink while it is walked
                Iterator<PrivacyAuthBean.OnlineVersionList> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PrivacyAuthBean.OnlineVersionList mOnlineVersionList = iterator.next();
                    if (getVersionNoFromAssetJson(mContext) == mOnlineVersionList.getVersionNo()) {
                        iterator.remove();
                    }
                }
            } else {
                if (regionCode.equals(localBean.getVersions().get(arrayIndex).getCountry())) {
                    // The loop stops right after the removal because arraySize was taken before
                    // the list shrank.
                    localBean.getVersions().remove(localBean.getVersions().get(arrayIndex));
                    break;
                }
            }
        }
        String requestCancelDataStr = GsonUtils.toJson(localBean);
        // Saved the same way as in addPrivacyAuthFlag: temp file, delete, rename.
        FileUtils.writeToFile(requestCancelDataStr, tempFileName);
        if (isExistsAuthFile()) {
            FileUtils.deleteFile(pathFileName);
        }
        FileUtils.renameFile(pathFileName, tempFileName);
    }
}
