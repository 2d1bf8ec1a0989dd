/*
 * Reports listening records for audio clips on the editor timeline to a content provider.
 * uploadPlayRecord walks every audio lane and handles each audio asset whose time span overlaps
 * the played range. For such an asset it works out the heard duration and a start timestamp, looks
 * up the asset's stored content URI, and passes them to sendUploadPlayRecord. That method first
 * runs queryMusicInfo, which fills the instance fields songCode, contentExInfo and listenType from
 * the URI. It then sends them with the other values as a Bundle through ContentResolver.call.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

import java.util.List;
import java.util.Locale;

public class HwUploadPlayRecordUtils {

    private static final String TAG = "HwUploadPlayRecord";

    private static final String CONTENTTYPE_KEY = "contentType";

    private static final String DURATION_KEY = "duration";

    private static final String QUERY_SCENE = "3";

    private static final String QUERY_SCENE_KEY = "queryScene";

    private static final String SONG_CODE_KEY = "songCode";

    private static final String SONG_NAME_KEY = "songName";

    private static final String CREATETIME_KEY = "createTime";

    private static final String LISTEN_TYPE_KEY = "listenType";

    private static final String CONTENT_CODE = "contentCode";

    private static final String CONTENT_TYPE = "77";

    private static final String HW_CONTENT_EXINFO = "contentExInfo";

    private static final String HW_MUSIC_SONG_ID = "songId";

    private static final String METHOD_NAME = "uploadPlayRecord";

    /**
     * Song id read from the first cursor row; null means there is nothing to report, and
     * sendUploadPlayRecord stops there.
     */
    private String songCode;

    private String contentExInfo;

    /**
     * Set to "2" when the queried contentExInfo is empty and to "1" otherwise; reset to "1" before
     * each query.
     */
    private String listenType = "1";

    /**
     * Fields are cleared first so values from an earlier asset cannot carry into this record if
     * the cursor is null or empty, or the query throws.
     */
    private void queryMusicInfo(ContentResolver contentResolver, Uri uri) {
        Cursor cursor = null;
        songCode = null;
        contentExInfo = null;
        listenType = "1";
        try {
            cursor = contentResolver.query(uri, null, null, null);
            SmartLog.d(TAG, "uri:" + uri.toString());
            if (cursor != null) {
                SmartLog.d(TAG, "updateData cursor count:" + cursor.getCount());
                // Only the first row is read; an empty result leaves songCode null.
                if (!cursor.moveToNext()) {
                    return;
                }
                songCode = cursor.getString(cursor.getColumnIndex(HW_MUSIC_SONG_ID));
                contentExInfo = cursor.getString(cursor.getColumnIndex(HW_CONTENT_EXINFO));
                if (TextUtils.isEmpty(contentExInfo)) {
                    listenType = "2";
                } else {
                    listenType = "1";
                }
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, "updateData cursor exception happens");
        } finally {
            CloseUtils.close(cursor);
        }
    }

    private void sendUploadPlayRecord(ContentResolver contentResolver, Uri itemUri, String createTime, String duration,
                                      String songName) {
        if (contentResolver == null || itemUri == null) {
            return;
        }

        // A missing createTime or songName is only logged; the record is still sent with those
        // values empty.
        if (TextUtils.isEmpty(createTime)) {
            SmartLog.i(TAG, "createTime is null");
        }

        if (TextUtils.isEmpty(songName)) {
            SmartLog.i(TAG, "songName is null");
        }

        SmartLog.i(TAG, "uploadPlayRecord start");
        // Must run before the Bundle is built, since it sets songCode and listenType for this URI.
        queryMusicInfo(contentResolver, itemUri);
        if (songCode == null) {
            SmartLog.i(TAG, "songCode is null");
            return;
        }

        Bundle arg = new Bundle();
        arg.putString(CONTENTTYPE_KEY, CONTENT_TYPE);
        arg.putString(DURATION_KEY, duration);
        arg.putString(LISTEN_TYPE_KEY, listenType);
        arg.putString(QUERY_SCENE_KEY, QUERY_SCENE);
        // The song id is sent under both songCode and contentCode.
        arg.putString(SONG_CODE_KEY, songCode);
        arg.putString(SONG_NAME_KEY, songName);
        arg.putString(CREATETIME_KEY, createTime);
        arg.putString(CONTENT_CODE, songCode);
        try {
            // The provider behind itemUri handles the uploadPlayRecord method; errors are logged
            // and not rethrown.
            contentResolver.call(itemUri, METHOD_NAME, null, arg);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "RuntimeException = " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, "Exception = " + e.getMessage());
        }
    }

    @SuppressLint({"SimpleDateFormat"})
    public void uploadPlayRecord(HuaweiVideoEditor editor, ContentResolver contentResolver, long playTime,
                                 long select) {

        if (editor == null || contentResolver == null) {
            return;
        }

        // Taken once, so every record in this pass is dated from the same moment: the listen start
        // is this time minus the heard duration.
        long musicBecomeLocal = System.currentTimeMillis();
        List<HVEAudioLane> audioLanes = editor.getTimeLine().getAllAudioLane();
        for (HVEAudioLane lane : audioLanes) {
            List<? extends HVEAsset> assets = lane.getAssets();
            for (HVEAsset baseAsset : assets) {
                if (baseAsset == null) {
                    continue;
                }
                if (baseAsset.getType() == HVEAsset.HVEAssetType.AUDIO) {
                    HVEAudioAsset audioAsset = (HVEAudioAsset) baseAsset;
                    long startTime = audioAsset.getStartTime();
                    long endTime = audioAsset.getEndTime();
                    // Skips assets lying wholly before or wholly after the range from playTime to
                    // select. Example: an asset spanning 2000–10000 ms with playTime 5000 and
                    // select 12000 passes, while playTime 1000 and select 1500 are both before
                    // 2000 and skip.
                    if ((playTime < startTime && select < startTime) || (playTime > endTime && select > endTime)) {
                        continue;
                    }
                    // Clips the asset span to the played range. With the example above, startTime
                    // becomes 5000 and endTime 10000, so duration is 5000 ms and playSecond is
                    // 5.0. The date is then formatted as yyyyMMddHHmmss from now minus 5000 ms.
                    startTime = playTime > startTime ? playTime : startTime;
                    endTime = select < endTime ? select : endTime;
                    long duration = endTime - startTime;
                    long listenStartTime = musicBecomeLocal - duration;
                    float playSecond = BigDecimalUtil.div(duration, 1000.0F, 1);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    String date = simpleDateFormat.format(listenStartTime);
                    // Content URI saved under the asset's UUID; assets without one are skipped.
                    String uriString = SharedPreferenceUtil.get("music_uri_info").getString(baseAsset.getUuid(), "");
                    if (TextUtils.isEmpty(uriString)) {
                        SmartLog.e(TAG, "uriString is null");
                        continue;
                    }
                    Uri uri = Uri.parse(uriString);
                    sendUploadPlayRecord(contentResolver, uri, date,
                            String.valueOf(playSecond), audioAsset.getAudioName());
                }
            }
        }
    }

    /**
     * Returns a fresh object on each call, so the query fields are never shared between callers.
     */
    public static HwUploadPlayRecordUtils getInstance() {
        return new HwUploadPlayRecordUtils();
    }
}
