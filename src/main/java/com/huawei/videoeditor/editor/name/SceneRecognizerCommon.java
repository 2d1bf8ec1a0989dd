package com.huawei.videoeditor.editor.name;

import android.net.Uri;

/**
 * Shared constants for gallery provider URIs, category ids and scene sub-labels. Labels are
 * compared as strings with List.contains, so "067" would not match "67". SceneRecognizeBinder uses
 * the literals "7" and "2" directly, so editing CATEGORY_ID_SPORT or CATEGORY_ID_LANDSCAPES does
 * not change its checks.
 */
public class SceneRecognizerCommon {
    /**
     * Gallery provider authority
     */
    public static final String AUTHORITY_HERE = "com.huawei.gallery.provider";

    public static final Uri BASE_URI_HERE = Uri.parse("content://" + SceneRecognizerCommon.AUTHORITY_HERE + "/");

    /**
     * merge image URI
     */
    public static final Uri MERGE_URI_HERE = SceneRecognizerCommon.BASE_URI_HERE.buildUpon()
            .appendPath("merge").build();

    /**
     * gallery_media table URI
     */
    public static final Uri GALLERY_MEDIA_URI = SceneRecognizerCommon.MERGE_URI_HERE.buildUpon()
            .appendPath("gallery_media").build();

    /**
     * image_collection table URI
     */
    public static final Uri IMAGE_COLLECTION_URI = SceneRecognizerCommon.MERGE_URI_HERE.buildUpon()
            .appendPath("image_collection").build();

    /**
     * "People" category id.
     */
    public static final String CATEGORY_ID_PEOPLE = "0";

    /**
     * "Food" category id.
     */
    public static final String CATEGORY_ID_FOOD = "1";

    /**
     * "Landscapes" category id.
     */
    public static final String CATEGORY_ID_LANDSCAPES = "2";

    /**
     * "Document" category id.
     */
    public static final String CATEGORY_ID_DOCUMENT = "3";

    /**
     * "Holiday" category id.
     */
    public static final String CATEGORY_ID_HOLIDAY = "4";

    /**
     * "Activity" category id.
     */
    public static final String CATEGORY_ID_ACTIVITY = "5";

    /**
     * "Animal" category id.
     */
    public static final String CATEGORY_ID_ANIMAL = "6";

    /**
     * "Sport" category id.
     */
    public static final String CATEGORY_ID_SPORT = "7";

    /**
     * "Vehicles" category id.
     */
    public static final String CATEGORY_ID_VEHICLES = "8";

    /**
     * "HouseHold" category id.
     */
    public static final String CATEGORY_ID_HOUSEhOLD = "9";

    /**
     * "Electrical" category id.
     */
    public static final String CATEGORY_ID_ELECTRICAL = "10";

    /**
     * "Art" category id.
     */
    public static final String CATEGORY_ID_ART = "11";

    /**
     * "Tool" category id.
     */
    public static final String CATEGORY_ID_TOOL = "12";

    /**
     * "Clothes" category id.
     */
    public static final String CATEGORY_ID_CLOTHES = "13";

    /**
     * "Acc" category id.
     */
    public static final String CATEGORY_ID_ACC = "14";

    /**
     * "Toy" category id.
     */
    public static final String CATEGORY_ID_TOY = "15";

    /**
     * The labels for scene "Wedding".
     */
    public static final String WEDDING_NEED_LABEL_FIRST = "0";
    /**
     * isTheWeddingReal anchors its time window on this sub-label.
     */
    public static final String WEDDING_NEED_LABEL_SECOND = "35";
    public static final String WEDDING_NEED_LABEL_THIRD = "24";

    /**
     * The labels for scene "Birthday".
     */
    public static final String BIRTHDAY_NEED_LABEL_THIRD = "114";
    /**
     * BIRTHDAY_NEED_LABEL_THIRD, above, is the sub-label isTheBirthdayReal anchors its time window
     * on.
     */
    public static final String BIRTHDAY_NEED_LABEL_FIRST = "0";
    public static final String BIRTHDAY_NEED_LABEL_SECOND = "113";

    /**
     * The labels for scene "Party".
     */
    public static final String PARTY_NEED_LABEL_FIRST = "0";
    /**
     * A party is confirmed only when FIRST, SECOND and THIRD all appear in the label list.
     */
    public static final String PARTY_NEED_LABEL_SECOND = "67";
    public static final String PARTY_NEED_LABEL_THIRD = "68";

    /**
     * The labels for scene "Graduate".
     */
    public static final String GRADUATE_NEED_LABEL_FIRST = "0";
    /**
     * Graduation is confirmed only when FIRST and SECOND both appear in the label list.
     */
    public static final String GRADUATE_NEED_LABEL_SECOND = "97";
    public static final String GRADUATE_NEED_LABEL_THIRD = "67";

    /**
     * The labels for scene "Night out".
     */
    public static final String NIGHTOUR_NEED_LABEL_FIRST = "47";
    /**
     * Night out requires FIRST, above, in the label list together with the hour-of-day ratio.
     */
    public static final String NIGHTOUR_NEED_LABEL_SECOND = "2";
    public static final String NIGHTOUR_NEED_LABEL_THIRD = "0";

    /**
     * The labels for scene "Sport".
     */
    public static final String SPORT_NEED_LABEL_FIRST = "0";
    public static final String SPORT_NEED_LABEL_SECOND = "67";
    public static final String SPORT_NEED_LABEL_THIRD = "89";

    /**
     * The labels for scene "Travel".
     */
    public static final String TRAVEL_NEED_LABEL_FIRST = "2";
    public static final String TRAVEL_NEED_LABEL_SECOND = "0";
    public static final String TRAVEL_NEED_LABEL_THIRD = "67";

}
