/*
 * Fetches the cloud music catalogue once and stores it locally. downloadCloudData checks a
 * SharedPreferences flag and the network, then starts one background thread. That thread runs
 * queryContentInfo, which stores each content type and calls queryMusicList for it; queryMusicList
 * then calls querySongById once per song. All three use blocking Retrofit calls, and each call
 * gets a freshly built authorization string. The two counters track how many styles finished
 * fully, and when they match, the flag is written so later calls skip the download.
 */
package com.huawei.videoeditor.editor.cloudmusic;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.editor.cloudmusic.meidaobject.ContentType;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.ContentTypeList;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.MusicListInfoResult;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.Result;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.SongInfo;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.SongSimpleInfo;
import com.huawei.videoeditor.editor.cloudmusic.net.IDownloadAPI;
import com.huawei.videoeditor.editor.cloudmusic.net.NetRequestHelper;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videolib.dfx.DfxGuard;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 云音乐类
 */
public class CloudMusicHelper {
    private static final String TAG = CloudConstant.CLOUD_TAG + "CloudMusicHelper";

    /**
     * Result code that isSuccessRet treats as success; any other value is logged and counts as
     * failure.
     */
    private static final String SUCCESS_CODE = "000000";

    /**
     * Preference key set to 1 only after every content type's songs have all been fetched; any
     * other value, or no value, lets downloadCloudData run again.
     */
    private static final String KEY_DATA_DOWNLOADED = "key_cloud_media_downloaded";

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * entering its synchronized block.
     */
    private static volatile CloudMusicHelper ourInstance = new CloudMusicHelper();

    /**
     * Number of content types in the last successful listing; -1 until queryContentInfo sets it,
     * so it cannot match the success count beforehand.
     */
    private int mStyleCount = -1;

    /**
     * Counts styles whose songs were all fetched and stored; reset to 0 at the start of each
     * listing.
     */
    private int mStyleSuccessCount = 0;

    private IDownloadAPI mApi;

    /**
     * Guarded by this object's monitor; true while a query thread is running, so at most one runs
     * at a time.
     */
    boolean mIsQuerying = false;

    private CloudMusicHelper() {
        mApi = NetRequestHelper.getInstance().buildRetrofit().createService(IDownloadAPI.class);
    }

    /**
     * 获得实例
     *
     * @return CloudMusicHelper
     */
    public static CloudMusicHelper getInstance() {
        if (ourInstance == null) {
            synchronized (CloudMusicHelper.class) {
                if (ourInstance == null) {
                    ourInstance = new CloudMusicHelper();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Compares the body's result code against SUCCESS_CODE; a null ret throws here, and callers
     * catch that as a failure.
     */
    private boolean isSuccessRet(Result ret) {
        if (TextUtils.equals(SUCCESS_CODE, ret.resultCode)) {
            return true;
        } else {
            Log.e(TAG, "ret=" + ret);
            return false;
        }
    }

    /**
     * 设置已下载信息
     */
    private void setDownloadFlag() {
        Log.d(TAG, "setTransferDataFlag.");
        // apply() writes the preference asynchronously, so the method returns before the write
        // reaches disk.
        PreferenceManager.getDefaultSharedPreferences(ContextUtils.getContext()).edit()
                .putInt(KEY_DATA_DOWNLOADED, 1).apply();
    }

    /**
     * 下载云数据
     */
    public void downloadCloudData() {
        // A missing key reads as INVALID_VALUE (-1), which differs from 1, so a first run
        // proceeds.
        if (PreferenceManager.getDefaultSharedPreferences(ContextUtils.getContext())
            .getInt(KEY_DATA_DOWNLOADED, CloudConstant.INVALID_VALUE) != 1) {
            Log.d(TAG, "downloadCloudData begin.");
        } else {
            Log.d(TAG, "downloadCloudData already download.");
            return;
        }
        if (!CloudMusicUtil.isNetworkAvailable(ContextUtils.getContext())) {
            Log.i(TAG, "network is not available,return.");
            return;
        }
        // Checking and setting mIsQuerying under the same lock keeps two callers from both
        // starting a thread.
        synchronized (this) {
            if (mIsQuerying) {
                Log.d(TAG, "downloadCloudData mQueryContentRunnable is running.");
            } else {
                mIsQuerying = true;
                // Runs the blocking network calls on a new thread instead of the caller's thread.
                new Thread(mQueryContentRunnable).start();
            }
        }
    }

    private Runnable mQueryContentRunnable = new Runnable() {
        @Override
        public void run() {
            // queryContentInfo catches its own exceptions, so the flag reset below normally runs
            // even when the query fails.
            queryContentInfo();
            synchronized (CloudMusicHelper.this) {
                mIsQuerying = false;
            }
        }
    };

    /**
     * 查询云信息结构体
     */
    public void queryContentInfo() {
        // Used only for the log line; the request below builds its own authorization string, which
        // has a different nonce.
        String str = CloudMusicUtil.getAuthorization();
        DfxGuard.getPolicy().onNetwork();
        Call<ContentTypeList> call = mApi.queryContentInfo("HWGallery", "4", 0,
                50, CloudMusicUtil.getAuthorization());
        Log.d(TAG, "request is " + call.request() + " str=" + str);
        Response<ContentTypeList> response;
        try {
            // Synchronous call. A null body or list throws into the catch, which only logs, so
            // nothing is stored and the flag stays unset.
            response = call.execute();
            Log.d(TAG, "response:" + response.body().toString());
            if (!isSuccessRet(response.body().result)) {
                Log.e(TAG, "response err :" + call.request());
            } else {
                List<ContentType> list = response.body().list;
                // Counters are reset before the loop. Example: 3 types all succeed, so the third
                // queryMusicList raises the success count to 3 and sets the flag. If one type
                // fails, the count stops at 2 and the next downloadCloudData refetches everything.
                // An empty list sets the count to 0 but never calls queryMusicList, so the flag is
                // not written.
                mStyleCount = list.size();
                mStyleSuccessCount = 0;
                for (int i = 0, size = list.size(); i < size; i++) {
                    Log.d(TAG, "contentType " + i + " :" + list.get(i).toString());
                    // The content type row is stored before its songs are fetched, so it is kept
                    // even if the song queries fail.
                    list.get(i).insert();
                    queryMusicList(list.get(i).contentID);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "queryContentInfo err");
        }
    }

    /**
     * 通过风格查歌曲
     *
     * @param styleId 风格
     */
    public void queryMusicList(String styleId) {
        DfxGuard.getPolicy().onNetwork();
        Call<MusicListInfoResult> call = mApi.queryMusicListById(styleId, 0, 50, CloudMusicUtil.getAuthorization());
        Log.d(TAG, "queryMusicList request is " + call.request());
        Response<MusicListInfoResult> response;
        try {
            response = call.execute();
            Log.d(TAG, "queryMusicList response:" + response.body());
            if (!isSuccessRet(response.body().result)) {
                Log.e(TAG, "queryMusicList response err :" + call.request());
            } else {
                // Turns false if any single song fails, so the style is not counted as successful
                // even though the other songs were still inserted.
                boolean isSuccess = true;
                List<SongSimpleInfo> list = response.body().musicListInfo.songSimpleInfoList;
                String style = response.body().musicListInfo.contentType.contentName;
                for (int i = 0, size = list.size(); i < size; i++) {
                    SongSimpleInfo info = list.get(i);
                    Log.d(TAG, "SongSimpleInfo " + i + " :" + info.toString());
                    // One blocking request per song, in list order; null means an HTTP failure or
                    // an exception.
                    SongInfo songInfo = querySongById(info.songId);
                    if (songInfo != null && isSuccessRet(songInfo.result)) {
                        // Each song is tagged with the style name taken from this list response
                        // before it is inserted.
                        songInfo.songSimpleInfo.setStyle(style);
                        songInfo.songSimpleInfo.insert();
                    } else {
                        isSuccess = false;
                    }
                }
                if (isSuccess) {
                    mStyleSuccessCount ++;
                }
                // Checked after each style, so the flag is set by whichever call brings the
                // success count up to the total.
                if (mStyleCount == mStyleSuccessCount) {
                    setDownloadFlag();
                }
            }
        } catch (Exception e) {
            // Logs the cause's message when there is one, and otherwise the word Exception.
            Log.d(TAG, "queryMusicList err:"
                    + ((e.getCause() == null) ? "Exception" : e.getCause().getMessage()));
        }
    }

    /**
     * 通过歌曲id查歌曲详情
     *
     * @param songId 歌曲id
     * @return SongInfo 歌曲具体信息
     */
    public SongInfo querySongById(String songId) {
        SongInfo songInfo;
        DfxGuard.getPolicy().onNetwork();
        Call<SongInfo> call = mApi.querySongById(songId, 1, 3, CloudMusicUtil.getAuthorization());
        Log.d(TAG, "querySongById request is " + call.request());
        Response<SongInfo> response;
        try {
            response = call.execute();
            // isSuccessful covers only the HTTP status; the body's own result code is checked by
            // the caller.
            if (response.isSuccessful()) {
                songInfo = response.body();
            } else {
                // errorBody().string() can throw; that lands in the catch below and also yields
                // null.
                Log.e(TAG, "querySongById err:" + response.errorBody().string());
                songInfo = null;
            }
        } catch (Exception e) {
            songInfo = null;
            Log.e(TAG, "querySongById err:");
        }
        return songInfo;
    }
}
