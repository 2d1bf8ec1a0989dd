package com.huawei.hms.videoeditor.commonutils.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.Locale;

/**
 * Common part of the address lookups: the client and its base info, and the service country, which
 * is the account's country once one is set and the device's issue country before that.
 */
public abstract class BaseGrsManager {
    private static final String TAG = "BaseGrsManager";

    private static final String SP_NAME = "grs_user_country_sp";

    private static final String KEY_USER_COUNTRY = "grs_user_country";

    private static final String UNKNOWN_COUNTRY = "UNKNOWN";

    private static final String CHINA_COUNTRY = "CN";

    protected GrsBaseInfo grsInfo;

    protected GrsClient grsClient;

    /**
     * The address stored under the name, or "" when there is none.
     */
    public abstract String getDomainByName(String name);

    public void setUserCountry(Context context, String serCountryCode) {
        SmartLog.i(TAG, "setUserCountry");
        SharedPreferenceUtil.get(SP_NAME).put(KEY_USER_COUNTRY, serCountryCode == null ? "" : serCountryCode);
    }

    /**
     * Never null; "UNKNOWN" when neither the account nor the device gives a country.
     */
    public String getCountryCode(Context context) {
        String userCountry = SharedPreferenceUtil.get(SP_NAME).getString(KEY_USER_COUNTRY, "");
        if (!StringUtil.isEmpty(userCountry)) {
            return userCountry;
        }
        String issueCountry = GrsApp.getInstance().getIssueCountryCode(context);
        return StringUtil.isEmpty(issueCountry) ? UNKNOWN_COUNTRY : issueCountry;
    }

    /**
     * The country the address lookup itself reads from the device, whatever the account's; never null.
     */
    public String getGrsCountryCode(Context context) {
        String issueCountry = GrsApp.getInstance().getIssueCountryCode(context);
        return StringUtil.isEmpty(issueCountry) ? UNKNOWN_COUNTRY : issueCountry;
    }

    /**
     * The country's name in the device's language, e.g. "Germany" for "DE"; the code itself when
     * no name is known.
     */
    public String getCountryNameByCode(String countryCode) {
        if (StringUtil.isEmpty(countryCode)) {
            return "";
        }
        String name = new Locale("", countryCode).getDisplayCountry();
        return StringUtil.isEmpty(name) ? countryCode : name;
    }

    public boolean isOverSeas(Context context) {
        return !CHINA_COUNTRY.equalsIgnoreCase(getCountryCode(context));
    }
}
