/*
 * Finds an address shared by at least 75% of a set of media items, trying finer levels before
 * coarser ones. getPopularAddress calls getMostPopularAddressByLevel for sub-locality, locality
 * and admin area in order, all on the same map. Each call rewrites that map: entries that match
 * under isSameAddress are merged with their counts added, and fields below the level are dropped.
 * Later levels therefore start from the previous level's merged counts, and the caller's map is
 * left as the last level tried made it.
 */
package com.huawei.videoeditor.editor.name;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PopularAddressUtils {
    private static final int SUB_LOCALITY = 1;
    private static final int LOCALITY = 2;
    private static final int ADMIN_AREA = 3;
    /**
     * Inclusive share of the summed counts that an entry needs; since it exceeds one half, at most
     * one entry can reach it.
     */
    private static final float MOST_POPULAR_ADDRESS_PERCENTAGE = 0.75f;
    public static final String ADDRESS_GAP = " ";

    // Replaces the map's entries with their counts merged at the given level.
    private static AddressInfo getMostPopularAddressByLevel(Map<AddressInfo, Integer> addressMaps, int level) {
        AddressInfo retAddress = null;
        int totalCount = 0;
        Map<AddressInfo, Integer> tmpAddressMaps = new HashMap<AddressInfo, Integer>();
        Iterator<Entry<AddressInfo, Integer>> iterator = addressMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<AddressInfo, Integer> entry = iterator.next();
            AddressInfo addressInfo = entry.getKey();
            Integer count = entry.getValue();
            AddressInfo addressAfterParse;
            // Projects the entry to the level by copying only the fields at or above it; the
            // fields left out stay null.
            switch (level) {
                case SUB_LOCALITY: // sublocality level
                    addressAfterParse = new AddressInfo(addressInfo.adminArea, addressInfo.locality, addressInfo.subLocality);
                    break;
                case LOCALITY: // locality level
                    addressAfterParse = new AddressInfo(addressInfo.adminArea, addressInfo.locality);
                    break;
                case ADMIN_AREA: // admin area level
                    addressAfterParse = new AddressInfo(addressInfo.adminArea);
                    break;
                default:
                    addressAfterParse = new AddressInfo("");
                    break;
            }

            boolean finded = false;
            // Linear search instead of a map lookup, because AddressInfo keys compare by identity;
            // a match adds this entry's count to the first equal merged entry, whose spelling is
            // kept.
            Iterator<Entry<AddressInfo, Integer>> iteratorParse = tmpAddressMaps.entrySet().iterator();
            while (iteratorParse.hasNext()) {
                Entry<AddressInfo, Integer> entryParse = iteratorParse.next();
                AddressInfo addressParse = entryParse.getKey();
                Integer countParse = entryParse.getValue();
                if (isSameAddress(addressParse, addressAfterParse)) {
                    tmpAddressMaps.put(addressParse, countParse + count);
                    finded = true;
                    break;
                }
            }

            if (!finded) {
                tmpAddressMaps.put(addressAfterParse, count);
            }

            // Removing through the iterator empties the caller's map as it is read, so putAll
            // below leaves only merged entries.
            iterator.remove();
        }

        addressMaps.putAll(tmpAddressMaps);

        // The total equals the sum of the input counts, so it is the same at every level; with a
        // count of 1 per item it is the item count.
        Iterator<Integer> it = addressMaps.values().iterator();
        while (it.hasNext()) {
            Integer count = it.next();
            totalCount += count;
        }

        iterator = addressMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<AddressInfo, Integer> entry = iterator.next();
            AddressInfo addressInfo = entry.getKey();
            // Example: four items with count 1, three of them sharing a locality; at locality
            // level that entry reaches 3, and 3/4 = 0.75 meets the threshold. An empty map gives
            // totalCount 0 and returns null.
            if (totalCount != 0 && ((float) addressMaps.get(addressInfo) / totalCount) >= MOST_POPULAR_ADDRESS_PERCENTAGE) {
                retAddress = addressInfo;
                break;
            }
        }

        return retAddress;
    }

    // Tries the sub-locality, locality and admin area levels in turn.
    public static AddressInfo getPopularAddress(Map<AddressInfo, Integer> addressMaps) {
        AddressInfo address = null;
        // Stops at the first non-null result or after the admin-area level, returning null if no
        // level reaches 75%.
        for (int i = SUB_LOCALITY; address == null; i++) {
            address = getMostPopularAddressByLevel(addressMaps, i);
            if (i >= ADMIN_AREA) {
                break;
            }
        }
        return address;
    }

    /**
     * Fields match when both are empty (null or "") or equal ignoring case; a mismatch in any of
     * the three fields makes the addresses differ.
     */
    private static boolean isSameAddress(AddressInfo adr1, AddressInfo adr2) {
        boolean ret = true;
        if ((!TextUtils.isEmpty(adr1.adminArea) && !adr1.adminArea.equalsIgnoreCase(adr2.adminArea)) || (TextUtils.isEmpty(adr1.adminArea) && !TextUtils.isEmpty(adr2.adminArea))) {
            ret = false;
        }

        if ((!TextUtils.isEmpty(adr1.locality) && !adr1.locality.equalsIgnoreCase(adr2.locality)) || (TextUtils.isEmpty(adr1.locality) && !TextUtils.isEmpty(adr2.locality))) {
            ret = false;
        }

        if ((!TextUtils.isEmpty(adr1.subLocality) && !adr1.subLocality.equalsIgnoreCase(adr2.subLocality)) || (TextUtils.isEmpty(adr1.subLocality) && !TextUtils.isEmpty(adr2.subLocality))) {
            ret = false;
        }

        return ret;
    }

    /**
     * Holds up to three address levels. equals and hashCode come from Object, so two instances
     * with the same text are different HashMap keys.
     */
    public static class AddressInfo {
        String adminArea;
        String locality;
        String subLocality;

        AddressInfo(String adminArea) {
            this.adminArea = adminArea;
        }

        AddressInfo(String adminArea, String locality) {
            this.adminArea = adminArea;
            this.locality = locality;
        }

        AddressInfo(String adminArea, String locality, String subLocality) {
            this.adminArea = adminArea;
            this.locality = locality;
            this.subLocality = subLocality;
        }

        public String getAdminArea() {
            return adminArea;
        }

        public String getLocality() {
            return locality;
        }

        public String getSubLocality() {
            return subLocality;
        }
    }
}
