/*
 * Reads media metadata from the gallery content provider, keyed by file path, content hash or tag
 * id, and turns the results into strings or bean objects. Each lookup runs one query against one
 * of the provider's merged tables, copies the first matching row into the result and closes the
 * cursor. The video lookup is the exception: it copies every matching row into a list. A path is
 * the entry key: queryAssetHash turns a path into a hash, queryAssetTagId chains that hash into a
 * face tag id, and the hash or tag id then keys the image, face, relationship and video analysis
 * lookups. The class keeps no mutable state and is reached through one shared instance from
 * getInstance.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryFaceInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryImageInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryMediaInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryRelationshipInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryVideoInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryVideoTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The only fields are static constants, so the shared instance can be used from any thread without
 * coordination.
 */
public class GalleryContentResolverUtils {

    public static final String AUTHORITY = "com.huawei.gallery.provider";

    /**
     * Every table URI below is built by appending "merge/<table>" to this base, so changing
     * AUTHORITY moves all of them together.
     */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * The media table is matched on its _data column, which holds the file path, and is read here
     * for hash, geo_code and category_id.
     */
    public static final Uri GALLERY_MEDIA_URI = Uri.withAppendedPath(BASE_URI, "merge/gallery_media");

    public static final Uri GALLERY_IMAGE_URI = Uri.withAppendedPath(BASE_URI, "merge/image_collection");

    /**
     * The face table is matched on hash and supplies a tag_id plus a face box given as scale_x,
     * scale_y, scale_width and scale_height.
     */
    public static final Uri GALLERY_FACE_URI = Uri.withAppendedPath(BASE_URI, "merge/face");

    /**
     * The relationship table is matched on the tag_id taken from a face row, not on a path or
     * hash.
     */
    public static final Uri GALLERY_RELATIONSHIP_URI = Uri.withAppendedPath(BASE_URI, "merge/merge_tag");

    /**
     * The video analysis table can hold several rows for one hash, which is why queryVideoInfo
     * returns a list.
     */
    public static final Uri GALLERY_VIDEO_SEMANTIC_ANALYSIS = Uri.withAppendedPath(BASE_URI, "merge/t_video_semantic_analysis");

    private static final String TAG = "GalleryContentResolverUtils";

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy initialisation or
     * locking.
     */
    private static final GalleryContentResolverUtils INSTANCE = new GalleryContentResolverUtils();

    /**
     * Returns the hash column of the first media row whose _data equals path. It returns null for
     * a null resolver, an empty path or no matching row. If the query throws, the exception is
     * only logged and the initial "" is returned, so callers should treat both null and empty as
     * "no hash".
     */
    public String queryAssetHash(ContentResolver contentResolver, String path) {
        if (contentResolver == null) {
            SmartLog.e(TAG, "queryAssetHash contentResolver is null!");
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "queryAssetHash path is null!");
            return null;
        }
        Cursor cursor = null;
        String hash = "";
        try {
            String[] projection = new String[]{"hash"};
            String[] selectionArgs = new String[]{path};
            // The path goes in as a selection argument for the "?" placeholder, so quotes or other
            // characters in a file name are never read as SQL.
            cursor = contentResolver.query(GALLERY_MEDIA_URI, projection, "_data=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read even if several rows share the same _data value; a
                // NULL hash column makes the method return null.
                hash = cursor.getString(cursor.getColumnIndex("hash"));
            } else {
                SmartLog.e(TAG, "queryAssetHash cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryAssetHash RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            // The finally block runs on every exit, including the early "return null" inside the
            // try, so the cursor is closed on every path.
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryAssetHash assetHash " + hash + " path " + path);
        return hash;
    }


    /**
     * Builds a GalleryMediaInfo from the first media row for path. data is set to path, and
     * geoCode is set only when the stored value is non-empty, so a missing code leaves the bean's
     * default. If the query throws, the exception is logged and a fresh bean with neither field
     * set is returned instead of null.
     */
    public GalleryMediaInfo queryAssetLocation(ContentResolver contentResolver, String path) {
        if(contentResolver == null) {
            SmartLog.e(TAG, "queryAssetLocation contentResolver is null!");
            return null;
        }
        if(TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "queryAssetLocation path is null!");
            return null;
        }
        Cursor cursor = null;
        GalleryMediaInfo info = new GalleryMediaInfo();
        try {
            String[] projection = new String[]{"geo_code"};
            String[] selectionArgs = new String[]{path};
            cursor = contentResolver.query(GALLERY_MEDIA_URI, projection, "_data=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.setData(path);
                String geoCode = cursor.getString(cursor.getColumnIndex("geo_code"));
                if(!TextUtils.isEmpty(geoCode)) {
                    info.setGeoCode(geoCode);
                }
            } else {
                SmartLog.e(TAG, "queryAssetLocation cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryAssetLocation RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryAssetLocation " + info.getGeoCode());
        return info;
    }

    /**
     * Looks up the relationship stored for a face tag id. It returns null on bad input or no row.
     * Otherwise it returns a bean carrying tagId and, when non-empty, the relationship text. It
     * has the same exception fallback as queryAssetLocation: an empty bean rather than null.
     */
    public GalleryRelationshipInfo queryAssetRelationship(ContentResolver contentResolver, String tagId) {
        if(contentResolver == null) {
            SmartLog.e(TAG, "queryAssetRelationship contentResolver is null!");
            return null;
        }
        if(TextUtils.isEmpty(tagId)) {
            SmartLog.e(TAG, "queryAssetRelationship tagId is null!");
            return null;
        }
        Cursor cursor = null;
        GalleryRelationshipInfo info = new GalleryRelationshipInfo();
        try {
            String[] projection = new String[]{"relationship"};
            String[] selectionArgs = new String[]{tagId};
            cursor = contentResolver.query(GALLERY_RELATIONSHIP_URI, projection, "tag_id=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.setTagId(tagId);
                String relationship = cursor.getString(cursor.getColumnIndex("relationship"));
                if(!TextUtils.isEmpty(relationship)) {
                    info.setRelationship(relationship);
                }
            } else {
                SmartLog.e(TAG, "queryAssetRelationship queryAssetRelationship cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryAssetRelationship " + info.getRelationship());
        return info;
    }

    /**
     * Resolves a path to a face tag id in two steps: path to hash through queryAssetHash, then
     * hash to tag_id in the face table. Either step failing yields null.
     */
    public String queryAssetTagId(ContentResolver contentResolver, String path) {
        if (contentResolver == null) {
            SmartLog.e(TAG, "queryAssetTagId contentResolver is null!");
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "queryAssetTagId path is null!");
            return null;
        }
        // This reuses queryAssetHash, which is a second provider round trip. Its "" result after
        // an exception is rejected here just like null.
        String hash = queryAssetHash(contentResolver, path);
        if(TextUtils.isEmpty(hash)) {
            SmartLog.e(TAG, "queryAssetTagId hash is empty!");
            return null;
        }
        Cursor cursor = null;
        String tagId = "";
        try {
            String[] projection = new String[]{"tag_id"};
            String[] selectionArgs = new String[]{hash};
            // No sort order is passed, so when one image has several face rows the tag id comes
            // from whichever row the provider returns first.
            cursor = contentResolver.query(GALLERY_FACE_URI, projection, "hash=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A NULL tag_id column is returned as null; if the query throws instead, the
                // initial "" comes back.
                tagId = cursor.getString(cursor.getColumnIndex("tag_id"));
            } else {
                SmartLog.e(TAG, "queryAssetTagId cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryAssetTagId RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryAssetTagId tagId " + tagId + " path " + path);
        return tagId;
    }

    /**
     * Reads image classification for a hash: category_id and aesthetic_score as ints, and
     * sub_label as a string that is stored only when non-empty. It returns null on bad input or no
     * row, and a bean holding only defaults if the query throws.
     */
    public GalleryImageInfo queryAssetTagInfo(ContentResolver contentResolver, String hash) {
        if(contentResolver == null) {
            SmartLog.e(TAG, "queryAssetTagInfo contentResolver is null!");
            return null;
        }
        if(TextUtils.isEmpty(hash)) {
            SmartLog.e(TAG, "queryAssetTagInfo hash is null!");
            return null;
        }
        Cursor cursor = null;
        GalleryImageInfo info = new GalleryImageInfo();
        try {
            String[] projection = new String[]{"category_id", "sub_label", "aesthetic_score"};
            String[] selectionArgs = new String[]{hash};
            cursor = contentResolver.query(GALLERY_IMAGE_URI, projection, "hash=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.setHash(hash);

                // getInt is used here, unlike queryStatusInfo, which reads the same column name
                // from the media table as a string.
                int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                info.setCategoryId(categoryId);

                String subLabel = cursor.getString(cursor.getColumnIndex("sub_label"));
                if(!TextUtils.isEmpty(subLabel)) {
                    info.setSubLabel(subLabel);
                }

                int aestheticScore = cursor.getInt(cursor.getColumnIndex("aesthetic_score"));
                info.setAestheticScore(aestheticScore);
            } else {
                SmartLog.e(TAG, "queryAssetTagInfo cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryAssetTagInfo RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryAssetTagInfo category_id " + info.getCategoryId() + " sub_label " + info.getSubLabel() + " aesthetic_score " + info.getAestheticScore());
        return info;
    }

    /**
     * Reads the first face row for a hash into a GalleryFaceInfo. tagId is set only when
     * non-empty. All four box values are read as floats and always set once a row exists. The
     * result is null on bad input or no row.
     */
    public GalleryFaceInfo queryFaceInfo(ContentResolver contentResolver, String hash) {
        if(contentResolver == null) {
            SmartLog.e(TAG, "queryFaceInfo contentResolver is null!");
            return null;
        }
        if(TextUtils.isEmpty(hash)) {
            SmartLog.e(TAG, "queryFaceInfo hash is null!");
            return null;
        }
        Cursor cursor = null;
        GalleryFaceInfo info = new GalleryFaceInfo();
        try {
            String[] projection = new String[]{"tag_id", "scale_x", "scale_y", "scale_width", "scale_height"};
            String[] selectionArgs = new String[]{hash};
            cursor = contentResolver.query(GALLERY_FACE_URI, projection, "hash=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.setHash(hash);

                String tagId = cursor.getString(cursor.getColumnIndex("tag_id"));
                if(!TextUtils.isEmpty(tagId)) {
                    info.setTagId(tagId);
                }

                float scaleX = cursor.getFloat(cursor.getColumnIndex("scale_x"));
                info.setScaleX(scaleX);

                float scaleY = cursor.getFloat(cursor.getColumnIndex("scale_y"));
                info.setScaleY(scaleY);

                float scaleWidth = cursor.getFloat(cursor.getColumnIndex("scale_width"));
                info.setScaleWidth(scaleWidth);

                float scaleHeight = cursor.getFloat(cursor.getColumnIndex("scale_height"));
                info.setScaleHeight(scaleHeight);

            } else {
                SmartLog.e(TAG, "queryFaceInfo cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryFaceInfo RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        SmartLog.d(TAG, "queryFaceInfo faceInfo " + info.getScaleX() + " " + info.getScaleY());
        return info;
    }

    /**
     * Returns the raw category_id string from the media row for path, so a caller can tell the
     * analysis state from the sentinel values described below. The value is only logged here;
     * there is no branching on it beyond logging.
     */
    public String queryStatusInfo(ContentResolver contentResolver, String path) {
        if (contentResolver == null) {
            SmartLog.e(TAG, "queryStatusInfo contentResolver is null!");
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "queryStatusInfo path is null!");
            return null;
        }
        Cursor cursor = null;
        String categoryId = "";
        try {
            String[] projection = new String[]{"category_id"};
            String[] selectionArgs = new String[]{path};
            cursor = contentResolver.query(GALLERY_MEDIA_URI, projection, "_data=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A NULL column makes categoryId null. The empty check below treats that like "",
                // logs it as empty, and the method returns null.
                categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
            } else {
                SmartLog.e(TAG, "queryStatusInfo cursor is null!");
                return null;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryStatusInfo RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        // Any value other than the two sentinels, for example "3", is logged as a recognised
        // label.
        if (!TextUtils.isEmpty(categoryId)) {
            // "-1": not analyzed yet, "-2": analyzed without any recognized label
            if (categoryId.equals("-1")) {
                CommonUtils.log("图片没有被分析过 ", path, TAG);
            } else if (categoryId.equals("-2")) {
                CommonUtils.log("图片被分析过没有识别出标签 ", path, TAG);
            } else {
                CommonUtils.log("图片识别出标签 ", path, TAG);
            }
        } else {
            SmartLog.i(TAG, "queryStatusInfo categoryId is empty!");
        }
        SmartLog.d(TAG, "queryStatusInfo categoryId " + categoryId + " path " + path);
        return categoryId;
    }

    /**
     * Collects every video analysis row for a hash as one GalleryVideoInfo each. path is used only
     * in log messages. The result is null only for a null resolver or an empty hash. No rows, or a
     * null cursor, give an empty list.
     */
    public List<GalleryVideoInfo> queryVideoInfo(ContentResolver contentResolver, String hash, String path) {
        if(contentResolver == null) {
            SmartLog.e(TAG, "queryVideoInfo contentResolver is null!");
            return null;
        }
        if(TextUtils.isEmpty(hash)) {
            SmartLog.e(TAG, "queryVideoInfo hash is null!");
            return null;
        }
        Cursor cursor = null;
        List<GalleryVideoInfo> infoList = new ArrayList<>();
        try {
            String[] projection = new String[]{"hash", "category_id", "confidence_probability", "sub_category", "sub_confidence_prob", "sub_label", "sub_label_prob", "sub_label_type", "tracks"};
            String[] selectionArgs = new String[]{hash};
            cursor = contentResolver.query(GALLERY_VIDEO_SEMANTIC_ANALYSIS, projection, "hash=?", selectionArgs, null);
            GalleryVideoInfo info = null;
            // moveToNext starts from the cursor's position before the first row, so the loop
            // visits every row. With a null cursor the loop never runs.
            while (cursor != null && cursor.moveToNext()) {
                info = new GalleryVideoInfo();
                info.setHash(hash);
                int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                info.setCategoryId(categoryId);
                float confidenceProbability = cursor.getFloat(cursor.getColumnIndex("confidence_probability"));
                info.setConfidenceProbability(confidenceProbability);
                int subCategory = cursor.getInt(cursor.getColumnIndex("sub_category"));
                info.setSubCategory(subCategory);
                float subConfidenceProb = cursor.getFloat(cursor.getColumnIndex("sub_confidence_prob"));
                info.setSubConfidenceProb(subConfidenceProb);
                int subLabel = cursor.getInt(cursor.getColumnIndex("sub_label"));
                info.setSubLabel(subLabel);
                float subLabelProb = cursor.getFloat(cursor.getColumnIndex("sub_label_prob"));
                info.setSubLabelProb(subLabelProb);
                int subLabelType = cursor.getInt(cursor.getColumnIndex("sub_label_type"));
                info.setSubLabelType(subLabelType);
                String tracks = cursor.getString(cursor.getColumnIndex("tracks"));
                if(!TextUtils.isEmpty(tracks)) {
                    info.setTracks(tracks);
                    // The tracks column holds a JSON array. The TypeToken keeps the generic
                    // element type so Gson builds GalleryVideoTrackInfo objects rather than maps.
                    // The full JSON is kept through setTracks, but only the first parsed track
                    // becomes the track info.
                    Gson gson = new Gson();
                    List<GalleryVideoTrackInfo> trackList = gson.fromJson(tracks, new TypeToken<List<GalleryVideoTrackInfo>>() {
                    }.getType());
                    if(trackList != null && trackList.size() > 0) {
                        // An empty array "[]" parses to an empty list, so trackInfo stays unset
                        // while tracks still holds the JSON text.
                        info.setTrackInfo(trackList.get(0));
                    }
                }
                // The row is added only after parsing succeeds. Malformed JSON throws a
                // RuntimeException, which ends the loop. For example, with three rows where the
                // second has bad tracks, the list returned holds just the first row.
                infoList.add(info);
                // -1 and -2 carry the same meanings as the category_id sentinels in
                // queryStatusInfo, read here as ints, and are only logged.
                if(categoryId == -1) {
                    SmartLog.d(TAG, "视频hash:" + hash + " path " + path + " 视频没有被分析过");
                } else if(categoryId == -2) {
                    SmartLog.d(TAG, "视频hash:" + hash + " path " + path + " 视频被分析过没有识别出标签");
                } else {
                    SmartLog.d(TAG, "视频hash:" + hash + " path " + path + " 视频识别出标签");
                }
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryVideoInfo RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                CloseUtils.close(cursor);
            }
        }
        return infoList;
    }

    /**
     * Returns the eagerly created shared instance; every call gives the same object.
     */
    public static GalleryContentResolverUtils getInstance() {
        return INSTANCE;
    }
}
