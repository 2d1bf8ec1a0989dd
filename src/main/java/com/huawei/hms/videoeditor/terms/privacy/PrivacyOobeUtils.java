/*
 * Picks the asset URL of the privacy statement HTML page for this device. The constructor loads a
 * country and language grouping from a JSON asset into mCountryLangBean. getPrivacyFileName takes
 * a language from the country code and finds the group whose country list holds the default
 * locale's country. It then checks that privacy/<group>/privacy-statement-<language>.htm exists
 * among the assets; when it does not, the group is chosen by matching the language instead, and
 * that path is returned unchecked. isExistRegion is shared by both lookups and is not reset
 * between calls; the static isNotOOBEStaged reads a global device setting.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PrivacyOobeUtils {

    private static final String TAG = "PrivacyOobeUtils";

    private static final String HTML_FILE_NAME_PREFIX = "privacy-statement";

    private static final String ASSET_CONFIG_PATH_NAME = "privacy_statement_config.json";

    /**
     * Set to true by either lookup on a match and cleared only through the setter; once true,
     * getExistsRegion returns after the first group with a non-empty list, matched or not.
     */
    private boolean isExistRegion = false;

    private boolean isExistLang = false;

    /**
     * Created by readConfigFromAsset in the constructor and never set back to null, which is why
     * getData can dereference it without a check.
     */
    private CountryLangBean mCountryLangBean;

    private Context context;

    public PrivacyOobeUtils(Context context) {
        this.context = context;
        readConfigFromAsset();
    }

    /**
     * Compares the default locale's country code, for example "FR", with every entry of each
     * country group; the group holding it gives the returned name. With no config, no groups or no
     * match the result is an empty string.
     */
    private String getExistsRegion() {
        String localRegion = getLocalRegion();

        if (mCountryLangBean == null) {
            SmartLog.i(TAG, "mCountryLangBean is null");
            return "";
        }
        List<CountryLangBean.CountryGroup> countryGroup = mCountryLangBean.getCountryGroup();
        if (countryGroup == null || countryGroup.isEmpty()) {
            return "";
        }

        String groupName = "";
        for (CountryLangBean.CountryGroup group : countryGroup) {
            List<String> countryList = group.getCountryList();
            if (countryList == null || countryList.isEmpty()) {
                continue;
            }
            for (String country : countryList) {
                // A match does not break this loop, so the rest of the matching group's list is
                // still scanned before the return below.
                if (country.equals(localRegion)) {
                    isExistRegion = true;
                    groupName = group.getGroupName();
                }
            }
            if (isExistRegion) {
                return groupName;
            }
        }
        return groupName;
    }

    /**
     * Returns the name of the first region-language group whose list holds currentLanguage
     * exactly, or an empty string; a match sets isExistRegion, not isExistLang.
     */
    private String getData(String currentLanguage) {
        List<CountryLangBean.RegionLanguage> regionLanguage = mCountryLangBean.getRegionLanguage();
        if (regionLanguage == null || regionLanguage.isEmpty()) {
            SmartLog.i(TAG, "countryGroup is empty");
            return "";
        }

        String groupName = "";
        for (CountryLangBean.RegionLanguage group : regionLanguage) {
            groupName = group.getGroupName();
            List<String> languageList = group.getLanguageList();
            if (languageList == null || languageList.isEmpty()) {
                continue;
            }
            for (String language : languageList) {
                if (currentLanguage.equals(language)) {
                    isExistRegion = true;
                    return groupName;
                }
            }
        }
        return "";
    }

    /**
     * Lists the entries of asset folder privacy/<folder> and compares each with the trimmed file
     * name; an empty folder lists privacy/ itself. An IOException is logged and counts as not
     * found.
     */
    private boolean isFileExists(String folder, String fileName, Context mContext) {
        AssetManager am = mContext.getAssets();
        try {
            String[] sourcelist = am.list("privacy/" + folder);
            for (int i = 0; i < sourcelist.length; i++) {
                String assetsName = sourcelist[i];
                if (assetsName.equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Keeps the existing bean and replaces only its two lists, so a missing or unparsable JSON
     * file leaves an empty bean rather than null.
     */
    private CountryLangBean readConfigFromAsset() {
        if (mCountryLangBean == null) {
            mCountryLangBean = new CountryLangBean();
        }
        String jsonData = FileUtils.getJsonFromFile(context, ASSET_CONFIG_PATH_NAME);
        CountryLangBean assetJsonData = GsonUtils.fromJson(jsonData, CountryLangBean.class);
        SmartLog.e(TAG, "assetJsonData = " + assetJsonData);
        if (assetJsonData == null) {
            return mCountryLangBean;
        }

        mCountryLangBean.setCountryGroup(assetJsonData.getCountryGroup());
        mCountryLangBean.setRegionLanguage(assetJsonData.getRegionLanguage());

        return mCountryLangBean;
    }

    /**
     * get the file of privacy
     *
     * @return fileName
     */
    public String getPrivacyFileName() {
        String language = "";
        String countryCode = CountryWebUtils.getCountryCode(context);
        language = LanguageUtils.getLanguageI18N(countryCode);

        String fixRegion = getExistsRegion();
        if (TextUtils.isEmpty(fixRegion)) {
            SmartLog.i(TAG, "region is null");
        }

        // The group name is lower-cased with Locale.ROOT so the folder does not depend on device
        // locale rules; for group "GroupA" and language "fr" this looks for
        // privacy-statement-fr.htm in privacy/groupa.
        boolean fileIsExist =
                isFileExists(
                        fixRegion.toLowerCase(Locale.ROOT),
                        HTML_FILE_NAME_PREFIX + "-" + language + ".htm",
                        context);
        String assetFileName =
                CommonUtils.appendThree(
                        CommonUtils.newBuilderWith("file:///android_asset/privacy/")
                                .append(fixRegion.toLowerCase(Locale.ROOT))
                                .append("/")
                                .append(HTML_FILE_NAME_PREFIX),
                        "-",
                        language,
                        ".htm");

        if (!fileIsExist) {
            fixRegion = getData(language);
            assetFileName =
                    CommonUtils.appendThree(
                            CommonUtils.newBuilderWith("file:///android_asset/privacy/")
                                    .append(fixRegion.toLowerCase(Locale.ROOT))
                                    .append("/")
                                    .append(HTML_FILE_NAME_PREFIX),
                            "-",
                            language,
                            ".htm");
        }
        return assetFileName;
    }

    private String getLocalRegion() {
        // Reads the JVM default locale, which is separate from the country code used above to pick
        // the language.
        return Locale.getDefault().getCountry();
    }

    /**
     * Determine if the OOBE is fully initialized
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNotOOBEStaged(Context context) {
        // Returns true for a null context; otherwise true only when the global device_provisioned
        // setting is 1, with 0 assumed when the setting is absent.
        if (context == null) {
            return true;
        }

        return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 1;
    }

    public boolean isExistLang() {
        return isExistLang;
    }

    public boolean isExistRegion() {
        return isExistRegion;
    }

    public void setExistLang(boolean existLang) {
        isExistLang = existLang;
    }

    public void setExistRegion(boolean existRegion) {
        isExistRegion = existRegion;
    }
}
