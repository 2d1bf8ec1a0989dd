package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The domains the server trusts for the app's web pages (its "domainWhiteList", kept by
 * {@link InfoStateUtil#putTrustList}), read once at start into memory for the web views.
 */
public final class TrustListUtils {
    private static final String TRUST_LIST = "trust_list";

    private static final List<String> TRUST_DOMAINS = new CopyOnWriteArrayList<>();

    private TrustListUtils() {
    }

    /**
     * Loads the kept list: comma-separated domains; none when the server has sent none yet.
     */
    public static void initTrustList(Context context) {
        TRUST_DOMAINS.clear();
        String trustList = InfoStateUtil.getInstance().getStringValue(TRUST_LIST);
        if (context == null || TextUtils.isEmpty(trustList)) {
            return;
        }
        for (String domain : trustList.split(",")) {
            if (!TextUtils.isEmpty(domain.trim())) {
                TRUST_DOMAINS.add(domain.trim());
            }
        }
    }

    public static List<String> getTrustList() {
        return new ArrayList<>(TRUST_DOMAINS);
    }
}
