/*
 * Builds a display name for a set of media items and reads per-item metadata from the gallery
 * content provider. query fills one MediaItemInfo from three provider URIs (date taken, address,
 * labels), using a path as the selection. The gen* methods reduce a list of such items to a date
 * range, a dominant address (through PopularAddressUtils) and a scene id, and the public
 * genMediaFileSetName passes these to the private one. The name is chosen in priority order: scene
 * album name, then holiday name, then an address title; with a null context it is empty.
 */
package com.huawei.videoeditor.editor.name;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.editor.data.MediaItemInfo;
import com.huawei.videoeditor.editor.name.PopularAddressUtils.AddressInfo;
import com.huawei.videoeditor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFileNameUtils {
    /**
     * Mode values for genMediaSetDateTaken: 0 selects the latest positive date, while 1, like any
     * value other than 0, selects the earliest.
     */
    public static final int DATETAKEN_MAX_MOD = 0;
    public static final int DATETAKEN_MIN_MOD = 1;
    private static final String AUTHORITY = "com.huawei.gallery.provider";
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");
    private static final Uri MEDIA_ITEM_DATETAKEN_URI = Uri.withAppendedPath(BASE_URI, "media_item/date_taken");
    private static final Uri MEDIA_ITEM_LABEL_URI = Uri.withAppendedPath(BASE_URI, "media_item/label");
    private static final Uri MEDIA_ITEM_ADDRESS_URI = Uri.withAppendedPath(BASE_URI, "media_item/address");
    /**
     * Column positions in the address cursor; query also reuses ADMIN_AREA_INDEX and
     * LOCALITY_INDEX as columns 0 and 1 of the date and label cursors.
     */
    private static final int ADMIN_AREA_INDEX = 0;
    private static final int LOCALITY_INDEX = 1;
    private static final int SUBLOCALITY_INDEX = 2;
    private static final String TAG = "MediaFileNameUtils";

    /**
     * Each later source is consulted only when the earlier ones gave an empty string. For the
     * address step only whether address is non-empty matters, and the title text comes from
     * AddressStringHolder's resources. If nothing matches, the holiday result is returned as it
     * is.
     */
    private static String genMediaFileSetName(Context context, long minDateTaken, long maxDateTaken, String address, int sceneValue) {
        String title = "";
        if (null != context) {
            String sceneTitle = SceneStringHolder.getAlbumNameByScene(context, sceneValue);
            if (!TextUtils.isEmpty(sceneTitle)) {
                title = sceneTitle;
                Log.d(TAG, "The scene name has matched.");
            } else {
                String holidayTitle = HolidayStringHolder.getStoryAlbumHolidayDateString(minDateTaken, maxDateTaken, context);
                title = holidayTitle;
                if (!TextUtils.isEmpty(holidayTitle)) {
                    Log.d(TAG, "The holiday name has matched.");
                } else if (!TextUtils.isEmpty(address)) {
                    Log.d(TAG, "The address name has matched");
                    title = new AddressStringHolder().getTitleString(context.getResources());
                }
            }
        }
        return title;
    }

    public static String genMediaFileSetName(Context context, List<MediaItemInfo> mediaItemList) {
        // Date range, address and scene id are all computed up front, even when the scene title
        // alone decides the name.
        return genMediaFileSetName(context, genMediaSetDateTaken(mediaItemList, DATETAKEN_MIN_MOD), genMediaSetDateTaken(mediaItemList, DATETAKEN_MAX_MOD), genMediaSetAddress(mediaItemList), genMediaSetSceneId(context, mediaItemList));
    }

    public static String genMediaSetAddress(List<MediaItemInfo> mediaItemList) {
        String address = "";
        if (mediaItemList == null || mediaItemList.size() == 0) {
            return address;
        }
        // AddressInfo does not override equals or hashCode, so every item becomes its own key with
        // count 1; grouping of equal addresses is left to PopularAddressUtils, which compares
        // fields with isSameAddress.
        Map<AddressInfo, Integer> addressMaps = new HashMap<AddressInfo, Integer>();
        for (MediaItemInfo mediaItemInfo : mediaItemList) {
            addressMaps.put(new AddressInfo(mediaItemInfo.getAdminArea(), mediaItemInfo.getLocality(), mediaItemInfo.getSubLocality()), Integer.valueOf(1));
        }
        if (addressMaps.isEmpty()) {
            return "";
        }
        // getPopularAddress rewrites addressMaps in place; after a null result its keys hold only
        // admin areas, merged case-insensitively at the last level tried.
        AddressInfo popularAddress = PopularAddressUtils.getPopularAddress(addressMaps);
        if (popularAddress == null) {
            Log.d(TAG, "no 75% same addrress");
            // Joins the distinct non-empty admin areas, each followed by a space, in HashMap
            // iteration order; e.g. two items in A and two in B give 2/4 = 0.5, below 0.75 at
            // every level, so the result is "A B " or "B A ".
            for (AddressInfo addressInfo : addressMaps.keySet()) {
                if (!TextUtils.isEmpty(addressInfo.getAdminArea())) {
                    address = address.concat(addressInfo.getAdminArea()) + " ";
                }
            }
        } else if (!TextUtils.isEmpty(popularAddress.getSubLocality())) {
            address = popularAddress.getSubLocality();
        } else if (!TextUtils.isEmpty(popularAddress.getLocality())) {
            address = popularAddress.getLocality();
        } else if (!TextUtils.isEmpty(popularAddress.getAdminArea())) {
            address = popularAddress.getAdminArea();
        }
        return address;
    }

    /**
     * Returns 0 for a null or empty list or when no item has a positive date taken; non-positive
     * dates are skipped so a zero date never becomes the minimum.
     */
    public static long genMediaSetDateTaken(List<MediaItemInfo> mediaItemList, int type) {
        long dateTaken = 0;
        if (null != mediaItemList) {
            if (mediaItemList.size() > 0) {
                List<Long> dateTakenList = new ArrayList<Long>();
                for (MediaItemInfo mediaItemInfo : mediaItemList) {
                    long dateTakenLong = mediaItemInfo.getDateTaken();
                    if (dateTakenLong > 0) {
                        dateTakenList.add(Long.valueOf(dateTakenLong));
                    }
                }
                if (dateTakenList.isEmpty()) {
                    return 0;
                }
                if (type == DATETAKEN_MAX_MOD) {
                    dateTaken = Collections.max(dateTakenList).longValue();
                } else {
                    dateTaken = Collections.min(dateTakenList).longValue();
                }
            }
        }
        return dateTaken;
    }

    public static int genMediaSetSceneId(Context context, List<MediaItemInfo> mediaItemList) {
        int scene;
        SceneRecognizeBinder sceneRecognizeBinder = new SceneRecognizeBinder(context);
        // Returns -3 when the binder's raw data did not load or the list is null.
        if (!sceneRecognizeBinder.isInitRawDateOk() || null == mediaItemList) {
            scene = -3;
        } else {
            int mediaNum = mediaItemList.size();
            List<String> labels = new ArrayList<String>();
            for (int i = 0; i < mediaNum; i++) {
                labels.addAll(mediaItemList.get(i).getSubLabelList());
            }
            // Five or fewer sub-labels across all items skip theme calculation and give scene 11.
            if (labels.size() <= 5) {
                scene = 11;
                Log.d(TAG, "the media set Scene is too few");
            } else {
                int possibleTheme = sceneRecognizeBinder.calculatePossibleTheme(labels);
                scene = sceneRecognizeBinder.judgeSpecialTheme(possibleTheme, labels, mediaItemList);
            }
        }
        return scene;
    }

    /**
     * Passes path as the selection of each query and returns a fresh MediaItemInfo, left unfilled
     * when context is null. A SQLException stops the remaining queries but keeps what was already
     * set, and the finally block closes every cursor opened so far.
     */
    public static MediaItemInfo query(Context context, String path) {
        Log.d(TAG, "begin query");
        MediaItemInfo mediaItemInfo = new MediaItemInfo();
        if (context == null) {
            Log.d(TAG, "query context is null.");
            return mediaItemInfo;
        }
        Cursor cursorLabel = null;
        Cursor cursorAddress = null;
        Cursor cursorDate = null;
        try {
            cursorDate = context.getContentResolver().query(MEDIA_ITEM_DATETAKEN_URI, null, path, null, null);
            if (cursorDate != null) {
                // Each row overwrites the date, so the last row wins; a null or empty cursor
                // leaves the default.
                while (cursorDate.moveToNext()) {
                    mediaItemInfo.setDateTaken(cursorDate.getLong(ADMIN_AREA_INDEX));
                    Log.d(TAG, "setDateTakencursorDate.getLong(0)");
                }
            }
            cursorAddress = context.getContentResolver().query(MEDIA_ITEM_ADDRESS_URI, null, path, null, null);
            if (cursorAddress != null) {
                while (cursorAddress.moveToNext()) {
                    mediaItemInfo.setAdminArea(cursorAddress.getString(ADMIN_AREA_INDEX));
                    mediaItemInfo.setLocality(cursorAddress.getString(LOCALITY_INDEX));
                    mediaItemInfo.setSubLocality(cursorAddress.getString(SUBLOCALITY_INDEX));
                    Log.d(TAG, "setAdminAreacursorAddress.getString(0)");
                }
            }
            cursorLabel = context.getContentResolver().query(MEDIA_ITEM_LABEL_URI, null, path, null, null);
            if (cursorLabel != null) {
                while (cursorLabel.moveToNext()) {
                    // Column 0 holds the category id and column 1 the sub label; setCategoryId
                    // keeps only the last row's value.
                    mediaItemInfo.setCategoryId(cursorLabel.getInt(ADMIN_AREA_INDEX));
                    mediaItemInfo.setSubLabel(cursorLabel.getString(LOCALITY_INDEX));
                    Log.d(TAG, "setCategoryId" + cursorLabel.getInt(ADMIN_AREA_INDEX));
                    Log.d(TAG, "setSubLabel" + cursorLabel.getString(LOCALITY_INDEX));
                }
            }
        } catch (SQLException error) {
            Log.e(TAG, "fail to query gallery sp value from gallery : " + error.getMessage());
        } finally {
            Utils.closeSilently(cursorDate);
            Utils.closeSilently(cursorAddress);
            Utils.closeSilently(cursorLabel);
        }
        return mediaItemInfo;
    }
}
