package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.editor.data.GalleryAestheticAndAIStory;
import com.huawei.videoeditor.editor.data.MediaItemInfo;
import com.huawei.videoeditor.editor.name.MediaFileNameUtils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.Segment;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.IStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the subtype of inputdata.
 * It is used for the AI template of user defined video.
 *
 */
public class UserSelectionInputData extends InputData {
    /**
     * Minimum clip duration, set 3000 ms.
     */
    private static final int CUT_VIDEO_LIMITATION_MS = 3000;

    /**
     * This is only the list's starting capacity; more media items still fit.
     */
    private static final int INIT_CAPACITANCE = 10;

    private static final String TAG = "UserSelectionInputData";

    /**
     * Null means no title has been set or generated yet, so getMainTitle keeps trying to generate
     * one.
     */
    private String mMainTitle = null;

    private String mSubTitle = null;

    UserSelectionInputData(Context context, String originUri) {
        super(context, originUri);
    }

    /**
     * The Decorate video will push data into VideoFileInfo that used to generate video.
     * For the eidtor video mode, we need to modify intent clipping VideoFileInfo information
     * based on item.
     *
     * @param uri The uri of current media.
     * @param videoFileInfo which will push data into it.
     */
    @Override
    protected void decorateVideo(Uri uri, VideoFileInfo videoFileInfo) {
        boolean isAiStoryGenerated = false;

        if (uri == null || videoFileInfo == null) {
            LOG.d("decorateVideo uri or videoFileInfo is null.");
            return;
        }
        // Tracks are looked up by the uri's authority, not by its path.
        String filePath = uri.getAuthority();
        Log.d(TAG, "decorate video filePath is   " + filePath);
        // Videos of 3000 ms or less keep their existing clip untouched.
        if (videoFileInfo.getDurationMs() <= CUT_VIDEO_LIMITATION_MS) {
            Log.d(TAG, "this video needn't to decorate.");
            return;
        } else {
            // Clip the video to 3 seconds from the middle position by default.
            int intentClipStart;
            int intentClipEnd;
            // For example, a 10000 ms video gives start (10000 - 3000) / 2 = 3500 and end 6500.
            intentClipStart = (videoFileInfo.getDurationMs() - CUT_VIDEO_LIMITATION_MS) / 2;
            intentClipEnd = intentClipStart + CUT_VIDEO_LIMITATION_MS;
            List<Segment> aiStoryTracks = GalleryAestheticAndAIStory.queryVideoTracks(mContext, filePath, 1);
            int temDurationMax = 0;

            // select the longest AI story track which is not shorter than 3s.
            if (aiStoryTracks.size() != 0) {
                for (Segment item : aiStoryTracks) {
                    int durationTem = item.getEnd() - item.getStart();
                    // Because the comparison is strict, the earliest of equally long tracks wins;
                    // tracks under 3000 ms are never chosen.
                    if (durationTem > temDurationMax && durationTem >= CUT_VIDEO_LIMITATION_MS) {
                        isAiStoryGenerated = true;
                        intentClipStart = item.getStart();
                        intentClipEnd = item.getEnd();
                        temDurationMax = durationTem;
                        Log.d(TAG, "find AI story track successfull.  StartTime:   "
                                + intentClipStart + "EndTime:  " + intentClipEnd);
                    }
                }
            }

            // select the first aesthetic track which is not shorter than 3s.
            if (!isAiStoryGenerated) {
                // Aesthetic tracks are consulted only when no AI story track qualified, and the
                // first qualifying one is taken, not the longest.
                List<Segment> aestheticTracks = GalleryAestheticAndAIStory.queryVideoTracks(mContext, filePath, 2);
                if (aestheticTracks.size() != 0) {
                    for (Segment item : aestheticTracks) {
                        int durationTem = item.getEnd() - item.getStart();
                        if (durationTem >= CUT_VIDEO_LIMITATION_MS) {
                            intentClipStart = item.getStart();
                            intentClipEnd = item.getEnd();
                            Log.d(TAG, "find aesthetic story track successfull."
                                    + "  StartTime:   " + intentClipStart + "EndTime:  " + intentClipEnd);
                            break;
                        }
                    }
                }
            }
            // If no track qualified, the middle 3000 ms clip is kept; a clip taken from a track
            // can be longer.
            videoFileInfo.setClipStart(intentClipStart);
            videoFileInfo.setClipEnd(intentClipEnd);
            Log.d(TAG, "decorate video successfull.  StartTime:   " + intentClipStart + "  EndTime:  " + intentClipEnd);
        }
    }

    @Override
    protected void onParseData() {
        Log.d(TAG, "onParseData");
        setStylePath(DataManager.makeCommonStylePath(IStyle.Common.WARM, getMediaSourcePath()).toString());
    }

    @Override
    public boolean isSupportAutoFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportCrop() {
        return true;
    }

    @Override
    public String getMainTitle() {
        // A title given through setMainTitle also skips generation here.
        if (mMainTitle != null) {
            return mMainTitle;
        }
        List<MediaFileInfo> mediaFileInfoList = getMediaFileInfoList();
        List<MediaItemInfo> mediaItemInfoList = new ArrayList<>(INIT_CAPACITANCE);
        if (mediaFileInfoList == null) {
            Log.d(TAG, "there is no file info here.Couldn't generate title. ");
            return "";
        }
        for (MediaFileInfo item : mediaFileInfoList) {
            String filePath = item.getFilePath();
            mediaItemInfoList.add(MediaFileNameUtils.query(mContext, filePath));
        }
        String title = MediaFileNameUtils.genMediaFileSetName(mContext, mediaItemInfoList);
        if (!TextUtils.isEmpty(title)) {
            mMainTitle = title;
            Log.d(TAG, "Generate title : title");
        } else {
            Log.d(TAG, "No suitable title for the current material have been generated.");
        }
        // This is null, not empty, when generation yields nothing and no title was set earlier.
        return mMainTitle;
    }

    @Override
    public String getSubTitle() {
        // The subtitle reads as empty until a main title exists, even after setSubTitle; once a
        // main title exists it may be null.
        return mMainTitle == null ? "" : mSubTitle;
    }

    /**
     * Set main title.
     *
     * @param title The main title.
     */
    @Override
    public void setMainTitle(String title) {
        mMainTitle = title;
    }

    /**
     * Set sub title.
     *
     * @param title The sub title.
     */
    @Override
    public void setSubTitle(String title) {
        mSubTitle = title;
    }
}
