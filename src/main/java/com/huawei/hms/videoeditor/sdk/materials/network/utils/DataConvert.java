/*
 * Converts network response beans for material columns and contents into the SDK's response
 * objects. Column lists go through columnResp2MTSContents, which converts each column's contents
 * with the public single-content converter. Paged content lists and detail lists go through the
 * two contentResp2MTSContents overloads. Every path ends in the private content2MTSContent, which
 * copies fields, picks ids and images, splits tags and copies segment durations. A null source
 * list gives an empty result list, but the response arguments themselves are dereferenced and must
 * not be null; getTypeFileMap is a separate lookup from material type number to a name string.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.Pic;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@KeepOriginal
public class DataConvert {
    private static final String TAG = "DataConvert";

    /**
     * Builds one MaterialsCutColumn per source column, and a missing column list returns an empty
     * list. Contents converted here get empty column id and name, because they go through the
     * public single-argument converter.
     */
    private static List<MaterialsCutColumn> columnResp2MTSContents(ColumnListResp columnListResp) {
        ArrayList<MaterialsCutColumn> columns = new ArrayList<>();
        if (columnListResp.getCutColumnList() == null) {
            return columns;
        }

        for (CutColumn column : columnListResp.getCutColumnList()) {
            MaterialsCutColumn materialsCutColumn = new MaterialsCutColumn();
            materialsCutColumn.setColumnId(column.getColumnId());
            materialsCutColumn.setColumnName(column.getColumnName());

            ArrayList<MaterialsCutContent> contentList = new ArrayList<>();
            if (column.getContent() != null) {
                for (CutContent cutContent : column.getContent()) {
                    // A null content entry is added as a null element, since the converter returns
                    // null for it.
                    contentList.add(content2MTSContent(cutContent));
                }
            }

            materialsCutColumn.setContents(contentList);
            // Only the first picture's URL is used; a null or empty picture list gives a null URL.
            materialsCutColumn.setPictureUrl(column.getPicture() == null ||
                column.getPicture().size() <= 0 ? null :
                column.getPicture().get(0).getUrl());
            materialsCutColumn.setTemplate(column.getTemplate());
            materialsCutColumn.setType(column.getContentType());

            columns.add(materialsCutColumn);
        }

        return columns;
    }

    /**
     * Wraps the converted columns; no paging flag is set here, unlike contentResp2MTSContentsResp.
     */
    public static MaterialsCutColumnResp columnResp2MTSContentsResp(ColumnListResp columnListRes) {
        MaterialsCutColumnResp materialsCutColumnResp = new MaterialsCutColumnResp();
        materialsCutColumnResp.setMaterialsCutColumnList(columnResp2MTSContents(columnListRes));
        return materialsCutColumnResp;
    }

    /**
     * Delegates with empty strings for column id and name; null input returns null.
     */
    public static MaterialsCutContent content2MTSContent(CutContent cutContent) {

        if (cutContent == null) {
            return null;
        }
        return content2MTSContent(cutContent, "", "");
    }

    /**
     * Each content is stamped with the given column id and name; a null content list gives an
     * empty list.
     */
    private static List<MaterialsCutContent> contentResp2MTSContents(ColumnContentListResp columnContentListResp,
        String columnId, String columnName) {
        ArrayList<MaterialsCutContent> contents = new ArrayList<>();
        if (columnContentListResp.getContentList() == null) {
            return contents;
        }
        for (CutContent content : columnContentListResp.getContentList()) {
            contents.add(content2MTSContent(content, columnId, columnName));
        }
        return contents;
    }

    /**
     * Copies the hasNextPage flag so callers can page through a column; columnContentListResp must
     * not be null.
     */
    public static MaterialsCutContentResp contentResp2MTSContentsResp(
        ColumnContentListResp columnContentListResp, String columnId, String columnName) {
        MaterialsCutContentResp materialsCutContentResp = new MaterialsCutContentResp();
        materialsCutContentResp.setContentList(
            contentResp2MTSContents(columnContentListResp, columnId, columnName));
        materialsCutContentResp.setHasNextPage(columnContentListResp.getHasNextPage());
        return materialsCutContentResp;
    }

    /**
     * Returns the first picture whose type string equals the number in decimal, e.g. type 1
     * matches "1" but not "01". With no list or no match it returns a new empty Pic, so callers
     * can call getters on the result without a null check.
     */
    private static Pic getPreviewPic(List<Pic> pics, int type) {
        Pic pic = new Pic();

        if (pics == null || pics.size() <= 0) {
            SmartLog.e(TAG, "pics is null");
            return pic;
        }

        for (Pic pic1 : pics) {
            if (String.valueOf(type).equals(pic1.getType())) {
                return pic1;
            }
        }
        return pic;
    }

    /**
     * Splits tags on '#', e.g. "a#b" gives [a, b]. Null input gives null, and so does a string of
     * only '#' characters, because split drops trailing empty strings and leaves nothing; an empty
     * string gives a one-element list. The result comes from Arrays.asList and is fixed-size, so
     * adding or removing throws.
     */
    private static List getTagList(String tags) {
        List list = null;
        if (tags != null) {
            list = Arrays.asList(tags.split("#"));
            if (list.size() <= 0) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Builds a new mutable map on each call, so a caller may change it without affecting others.
     * It holds 24 entries, with keys 1 to 24 each appearing once.
     */
    public static HashMap<Integer, String> getTypeFileMap() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(12, "audioeffect");
        map.put(11, "audiomusic");
        map.put(10, "canvas");
        map.put(2, "effect");
        map.put(3, "filter");
        map.put(4, "sticker");
        map.put(13, "template");
        map.put(9, "textanimation");
        map.put(8, "textbubble");
        map.put(7, "textflower");
        map.put(6, "textfont");
        map.put(1, "videolong");
        map.put(5, "videoanimation");
        map.put(14, "aifilter");
        map.put(16, "transition");
        map.put(15, "picture");
        map.put(17, "masking");
        map.put(18, "stickeranimation");
        map.put(19, "texttemplate");
        map.put(21, "cuverspeed");
        map.put(22, "stickerface");
        map.put(24, "aihair");
        map.put(23, "customstickers");
        map.put(20, "watermark");
        return map;
    }

    private static MaterialsCutContent content2MTSContent(CutContent content, String columnId,
        String columnName) {

        if (content == null) {
            return null;
        }

        MaterialsCutContent materialsCutContent = new MaterialsCutContent();

        // id.The value is code preferentially , otherwise contentId
        materialsCutContent.setContentId(TextUtils.isEmpty(content.getCode()) ? content.getContentId() : content.getCode());
        // Type 101 overrides the rule above and uses contentId; e.g. code "abc" with contentId
        // "123" gives "abc" normally but "123" for type 101.
        if (content.getType() == 101) {
            materialsCutContent.setContentId(content.getContentId());
        }
        materialsCutContent.setCode(content.getCode());
        materialsCutContent.setContentName(content.getContentName());
        materialsCutContent.setDuration(content.getDuration());
        materialsCutContent.setDownloadUrl(content.getUrl());
        materialsCutContent.setType(content.getType());
        // Preview URL and aspect ratio both come from the picture of type 1, or from an empty Pic
        // when there is none.
        materialsCutContent.setPreviewImageUrl(getPreviewPic(content.getPicList(), 1).getUrl());
        materialsCutContent.setAspectRatio(getPreviewPic(content.getPicList(), 1).getAspectRatio());
        // Type 4 takes its thumbnail from the picture of type 2; every other type reuses
        // previewUrl, which is also set as the cover URL below.
        if (content.getType() == 4) {
            materialsCutContent.setThumbImageUrl(getPreviewPic(content.getPicList(), 2).getUrl());
        } else {
            materialsCutContent.setThumbImageUrl(content.getPreviewUrl());
        }
        materialsCutContent.setProperties(content.getProperties());
        materialsCutContent.setTagsList(getTagList(content.getTags()));
        materialsCutContent.setUpdateTime(content.getUpdateTime());
        materialsCutContent.setMinSDKVer(content.getMinSDKVer());
        materialsCutContent.setChecksum(content.getChecksum());
        materialsCutContent.setCategoryId(content.getCategoryId());
        materialsCutContent.setCategoryName(content.getCategoryName());
        materialsCutContent.setEncryptionKey(content.getKey());
        materialsCutContent.setDownloadCount(content.getDownloadCount());
        materialsCutContent.setDescription(content.getDescription());
        materialsCutContent.setCoverUrl(content.getPreviewUrl());
        materialsCutContent.setArtistName(content.getArtistName());
        materialsCutContent.setSegments(content.getSegments());
        // Copies the list into a long array element by element, e.g. [400, 600] becomes {400L,
        // 600L}; when the list is null the setter is never called and the field keeps its default.
        if (content.getSegmentDurations() != null) {
            long[] durations = new long[content.getSegmentDurations().size()];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = content.getSegmentDurations().get(i);
            }
            materialsCutContent.setSegmentDurations(durations);
        }
        materialsCutContent.setColumnId(columnId);
        materialsCutContent.setColumnName(columnName);

        return materialsCutContent;
    }

    /**
     * Detail contents go through the public converter, so their column id and name are empty
     * strings; a null content list gives an empty result.
     */
    public static List<MaterialsCutContent> contentResp2MTSContents(ContentDetailResp contentDetailResp) {

        ArrayList<MaterialsCutContent> materialsCutContentArrayList = new ArrayList<>();
        if (contentDetailResp.getContentList() == null) {
            return materialsCutContentArrayList;
        }
        for (CutContent content : contentDetailResp.getContentList()) {
            materialsCutContentArrayList.add(content2MTSContent(content));
        }

        return materialsCutContentArrayList;
    }
}
