/*
 * Supplies a random decorative title for address-based naming, returning one of five localized
 * strings per call, or an empty string when no resources are given.
 */
package com.huawei.videoeditor.editor.name;

import android.content.res.Resources;
import android.util.Log;

import com.huawei.videoeditor.R;

import java.security.SecureRandom;

/**
 * Address TitleString Holder
 */
public class AddressStringHolder implements TitleStringHolder {
    // Resource ids of the address title decorations
    private static final int[] ADDRESS_DECORATE_STRING_IDS =
        new int[] {
            R.string.address_title_decorate_1,
            R.string.address_title_decorate_2,
            R.string.address_title_decorate_3,
            R.string.address_title_decorate_4,
            R.string.address_title_decorate_5
        };

    @Override
    public String getTitleString(Resources resources) {
        String name = "";

        if (resources == null) {
            Log.d("AddressStringHolder", "getTitleString resource is null.");
            return name;
        }

        SecureRandom rand = new SecureRandom();
        // nextInt(5) yields an index from 0 to 4, so each of the five resource ids is equally
        // likely and repeated calls can return different titles.
        name = resources.getString(ADDRESS_DECORATE_STRING_IDS[rand.nextInt(ADDRESS_DECORATE_STRING_IDS.length)]);

        return name;
    }
}
