// Stand-in for the address lookup service's device info (com.huawei.hms.framework.network.grs.GrsApp): the issue country
// is the country of the default locale.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public class GrsApp {
    public static final GrsApp instance = new GrsApp();

    public static GrsApp getInstance() {
        return instance;
    }

    public String getIssueCountryCode(Context context) {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * The folder prefix of the lookup service's asset files; the assets sit at the root here.
     */
    public String getBrand(String separator) {
        return "";
    }
}
