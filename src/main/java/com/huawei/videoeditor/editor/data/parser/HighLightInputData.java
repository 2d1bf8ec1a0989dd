/*
 * Prepares highlight input. onParseData reads the scene code, start, name and cluster code, then
 * queries a content provider for single-face rectangles and for the hashes of videos in that
 * cluster, and picks a style from the scene code. decorateImage later gives an image the stored
 * face rectangle for its URI hash. decorateVideo trims a cluster video to its longest qualifying
 * track segment. The face map, video list and cluster code are filled only by onParseData, so
 * before it runs the decorate methods add nothing beyond the base decoration.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.RectF;
import android.net.Uri;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.GalleryFace;
import com.huawei.videoeditor.editor.tools.LabelEditorUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.IStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class HighLightInputData extends InputData {
    private static final int BIRTHDAY = 2000;
    private static final String HASH = "hash";
    private static final int FACE_LIMITATION = 1;
    private static final int TOTAL_FACE_AMOUNT_LIMITED = 1;
    private static final int FRAME_TIME_STAMP_POSITION = 1;
    private static final int LIST_NORMAL_SIZE = 20;
    private static final int HIGHLIGHT_NORMAL = 0;
    private static final int HIGHLIGHT_PORTRAIT = 1;
    private static final int END_FRAME_TIME_STAMP_POSITION = 1;
    private static final int START_FRAME_TIME_STAMP_POSITION = 3;
    private static final int NONE_SCENES = 1000;
    private static final int GET_TOGETHER = 3000;
    private static final int GRADUATE = 4000;
    private static final int NIGHT_TOUR = 5000;
    private static final int SPORTS = 6000;
    private static final int TRAVEL = 7000;
    private static final int WEDDING = 8000;
    /**
     * A segment must be longer than this to become the clip; the value is in the raw units of the
     * track stamps, which are divided by 1000 only when applied.
     */
    private static final int CUT_VIDEO_LENGTH_MIN_LIMITATION = 3000 * 1000;
    private static final int VIDEO_START_SECOND = 0;
    private static final Uri BASE_URI = Uri.parse("content://com.huawei.gallery.provider/");
    private static final Uri STORY_ALBUM_CONTAIN_VIDEO_URI
            = Uri.withAppendedPath(BASE_URI, "open_api/share_perference/video_in_story_album");
    private static final Uri MAX_TAGID_VIDEO_TRACK_URI
            = Uri.withAppendedPath(BASE_URI, "open_api/share_perference/max_tagid_video_track");
    private static final String AUTHORITY = "com.huawei.gallery.provider";

    /**
     * Every scene code maps to a one-entry list and onParseData reads only index 0. Codes with no
     * entry fall back to the warm style.
     */
    private static final HashMap<Integer, ArrayList<IStyle.Common>> sHighScenesStyleMap
            = new HashMap<Integer, ArrayList<IStyle.Common>>();

    static final String HIGHLIGHT_TYPE = "highlight-type";
    static final String MEDIA_PATH = "media-path";
    static final String SCENES = "scenes";
    static final String HIGHLIGHT_START = "highlight-start";
    static final String HIGHLIGHT_END = "highlight-end";
    private static final String HIGHLIGHT_CLUSTER_CODE = "highlight-cluster-code";
    static final String HIGHLIGH_NAME = "highlight-name";
    static final Logger LOG = Logger.get("FacePosition");

    /**
     * Both start empty and are replaced in onParseData; until then decorateImage finds no face and
     * decorateVideo skips trimming.
     */
    private HashMap<String, RectF> mFace = new HashMap<String, RectF>();
    private int mHighLightScenes;
    private String mHighLightStart;
    private String mHighLightName;
    private String mClusterCode;
    private ContentResolver mContentResolver;
    private List<String> mList = new ArrayList<String>(LIST_NORMAL_SIZE);

    /**
     * The resolver is kept because the provider queries in onParseData and decorateVideo all go
     * through it.
     */
    HighLightInputData(Context context, String mediaSourcePath) {
        super(context, mediaSourcePath);
        mContentResolver = context.getContentResolver();
    }

    static {
        sHighScenesStyleMap.put(NONE_SCENES, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.WARM);
            }
        });

        sHighScenesStyleMap.put(BIRTHDAY, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.CUTE);
            }
        });

        sHighScenesStyleMap.put(GET_TOGETHER, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.IMPOSING);
            }
        });

        sHighScenesStyleMap.put(GRADUATE, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.IMPOSING);
            }
        });

        sHighScenesStyleMap.put(NIGHT_TOUR, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.UPLIFTING);
            }
        });

        sHighScenesStyleMap.put(SPORTS, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.CUTE);
            }
        });

        sHighScenesStyleMap.put(TRAVEL, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.WARM);
            }
        });

        sHighScenesStyleMap.put(WEDDING, new ArrayList<IStyle.Common>() {
            {
                add(IStyle.Common.MERRY);
            }
        });
    }

    /**
     * Returns face rectangles keyed by media hash for the cluster. The map is empty when the
     * resolver is null, no cursor comes back or an SQLException is thrown; a repeated hash keeps
     * the last row read.
     */
    private HashMap<String, RectF> getFacePosition(String clusterCode, ContentResolver contentResolver) {
        HashMap<String, RectF> faceMap = new HashMap<String, RectF>();
        String story = getStoryAlbumId(clusterCode);
        if (contentResolver != null) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(GalleryFace.URI, new String[]
                                {"scale_x",
                                        "scale_y",
                                        "scale_width",
                                        "scale_height",
                                        "hash",
                                        "total_face"}, queryFacePositionmClusterCodeWhereCluase(story), null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Only rows whose total_face equals one are kept, and columns are read by
                        // position, so the index numbers must follow the projection order above.
                        if (cursor.getInt(5) == TOTAL_FACE_AMOUNT_LIMITED) {
                            float left = cursor.getFloat(0);
                            float top = cursor.getFloat(1);
                            // Rows hold origin plus size, so right and bottom add width and
                            // height: x 0.25, y 0.125, width 0.5, height 0.25 give
                            // 0.25-0.125-0.75-0.375, which convertFacePosition turns into the
                            // stored rectangle.
                            float right = cursor.getFloat(0)
                                    + cursor.getFloat(2);
                            float bottom = cursor.getFloat(1)
                                    + cursor.getFloat(3);
                            String hash = cursor.getString(4);
                            String facePosition = String.format("%s-%s-%s-%s", left, top, right, bottom);
                            faceMap.put(hash, convertFacePosition(facePosition));
                            LOG.d("include face hash is " + hash + "face position is" + facePosition);
                        }
                    }
                }
            } catch (SQLException e) {
                LOG.w("get face position failed. ");
            } finally {
                Utils.closeSilently(cursor);
            }
        }
        return faceMap;
    }

    /**
     * Turns the cluster code into integer text, with -1 as the fallback given to parseIntSafely;
     * every provider query uses this form, not the raw code.
     */
    private static String getStoryAlbumId(String clusterCode) {
        final int defaultValue = -1;
        return String.valueOf(com.huawei.videolib.util.Utils.parseIntSafely(clusterCode, defaultValue));
    }

    /**
     * Collects column 0 of each row as a video hash, passing the id as the selection string. The
     * list is empty when there is no cursor or the query throws an SQLException.
     */
    private static List<String> getVideoInStoryAlbumAndAiStory(String clusterCode, ContentResolver contentResolver) {
        List<String> videoList = new ArrayList<String>(LIST_NORMAL_SIZE);
        String clusterVideo = getStoryAlbumId(clusterCode);
        Cursor videoCursor = null;
        try {
            videoCursor = contentResolver.query(STORY_ALBUM_CONTAIN_VIDEO_URI, null, clusterVideo, null, null);
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String videoHash = videoCursor.getString(0);
                    videoList.add(videoHash);
                    LOG.d("videohash is " + videoHash);
                }
            }
        } catch (SQLException e) {
            LOG.w("get video in storyalbum failed. " + e.toString());
        } finally {
            Utils.closeSilently(videoCursor);
        }

        return videoList;
    }

    /**
     * Passes the id and hash as selection arguments with no selection string and keeps column 0 of
     * the last row; null when there is no row, no cursor or an SQLException.
     */
    private static String getVideoTrack(String videoHash, String clusterCode, ContentResolver contentResolver) {
        String videoTrack = null;
        Cursor cursorVideo = null;
        String clusterId = getStoryAlbumId(clusterCode);
        try {
            cursorVideo = contentResolver.query
                    (MAX_TAGID_VIDEO_TRACK_URI, null, null, new String[]{clusterId, videoHash}, null);
            if (cursorVideo != null) {
                while (cursorVideo.moveToNext()) {
                    videoTrack = cursorVideo.getString(0);
                    LOG.d("videoTrack is  " + videoTrack);
                }
            }
        } catch (SQLException e) {
            LOG.w("get video joined tracks failed. " + e.toString());
        } finally {
            Utils.closeSilently(cursorVideo);
        }
        return videoTrack;
    }

    /**
     * Builds a selection of the form hash IN (subquery) that matches media whose story_id or
     * portrait_id list holds the id between commas. Each ? is replaced by the id text, so id 42
     * gives '%,42,%' in both patterns.
     */
    private static String queryFacePositionmClusterCodeWhereCluase(String clusterCode) {
        StringBuilder faceHashBuilder = new StringBuilder();
        String selection = "SELECT hash FROM gallery_media WHERE "
                + "(( story_id LIKE '%,?,%' )  OR ( portrait_id LIKE '%,?,%' ) )".replace("?", clusterCode);
        faceHashBuilder.append("hash")
                .append(" IN").append(" ( ").append(selection).append(")");
        return faceHashBuilder.toString();
    }

    /**
     * Nothing happens when the URI lacks an authority or a hash parameter, no face was stored for
     * that hash, or the image is null.
     */
    @Override
    protected final void decorateImage(Uri uri, ImageFileInfo image) {
        if (uri == null) {
            LOG.d("decorateImage uri is null.");
            return;
        }

        String path = uri.getAuthority();
        String hash = uri.getQueryParameter(HASH);
        if (path != null && hash != null) {
            LOG.d("filePathOnly is   " + path + "uri is  " + uri);
            RectF scale = mFace.get(hash);
            if (scale != null && image != null) {
                image.setPortraitPosition(scale.left, scale.top, scale.right, scale.bottom);
                LOG.d("path is " + path + "face position is" + scale);
            }
        }
    }

    /**
     * The base decoration always runs first; trimming is added only for a video whose hash is in
     * the cluster list.
     */
    @Override
    protected final void decorateVideo(Uri uri, VideoFileInfo video) {
        super.decorateVideo(uri, video);
        if (uri == null || video == null) {
            LOG.d("decorateVideo uri or videoFileInfo is null.");
            return;
        } else {
            String path = uri.getAuthority();
            String hash = uri.getQueryParameter(HASH);

            LOG.d("filePathOnly is   " + path + "uri is  " + uri + "hash is " + hash + mList.contains(hash));
            if (mList.contains(hash)) {
                String videoTrack = getVideoTrack(hash, mClusterCode, mContentResolver);
                if (videoTrack != null) {
                    String videoDelimiter = "\\},";
                    String delimiter = ",";
                    String[] videoTrackSegment = videoTrack.split(videoDelimiter);
                    int videoTrackSize = videoTrackSegment.length;

                    final int clipStartReset = 0;
                    final int clipEndReset = 3000;
                    final int maxPeriod = 0;
                    int period = maxPeriod;
                    // The clip is preset to 0..3000, so a track with no qualifying segment keeps
                    // this range; a period of maxPeriod marks that no segment has been chosen yet.
                    video.setClipStart(clipStartReset);
                    video.setClipEnd(clipEndReset);

                    // Each segment carries "key:value" pairs; the end stamp is at index 1, the start stamp at index 3.
                    for (int i = 0; i < videoTrackSize; i++) {
                        String joinedVideoTrack = videoTrackSegment[i];
                        String[] subVideoTrack = joinedVideoTrack.split(delimiter);
                        // A segment with fewer than four fields, or a field with no ':' value,
                        // ends the method at once; the clip keeps what earlier segments or the
                        // preset left.
                        if (subVideoTrack.length <= START_FRAME_TIME_STAMP_POSITION) {
                            LOG.w("sub Video Track Data length error");
                            return;
                        }
                        String[] clipStart = subVideoTrack[START_FRAME_TIME_STAMP_POSITION].split(":");
                        String[] clipEnd = subVideoTrack[FRAME_TIME_STAMP_POSITION].split(":");
                        if (clipStart.length <= FRAME_TIME_STAMP_POSITION || clipEnd.length <= FRAME_TIME_STAMP_POSITION) {
                            LOG.w("start and end Video Track Data length error");
                            return;
                        }
                        String baseLog = "video track is ";
                        String videoTrackSizeLog = "video track size is ";
                        String startTimeStampLog = "start stamp is ";
                        String endTimeStampLog = "end stamp is  ";
                        LOG.d(baseLog + video + videoTrackSizeLog + videoTrackSize + startTimeStampLog
                                + com.huawei.videolib.util.Utils.parseIntSafely(clipStart[FRAME_TIME_STAMP_POSITION], VIDEO_START_SECOND)
                                + endTimeStampLog + clipEnd[FRAME_TIME_STAMP_POSITION]);
                        // Unreadable stamps fall back to 0, so an unreadable start makes the
                        // length equal to the end stamp.
                        int videoTrackLength =
                                com.huawei.videolib.util.Utils.parseIntSafely(clipEnd[FRAME_TIME_STAMP_POSITION]
                                        , VIDEO_START_SECOND)
                                        - com.huawei.videolib.util.Utils.parseIntSafely(clipStart[FRAME_TIME_STAMP_POSITION]
                                        , VIDEO_START_SECOND);
                        // A segment is chosen only if it is longer than both the longest so far
                        // and the minimum. For start 2000000 and end 9000000 the length is
                        // 7000000, so the clip becomes 2000..9000. A segment that fails sets the
                        // defaults again only while no segment has been chosen.
                        if (videoTrackLength > period && videoTrackLength > CUT_VIDEO_LENGTH_MIN_LIMITATION) {
                            // With segments 500000..4000000 then 1000000..3500000, the first
                            // (length 3500000) sets the clip to 500..4000. The second (2500000) is
                            // below the minimum, and since a period is already recorded the clip
                            // stays. A later segment replaces it only when strictly longer.
                            video.setClipStart(com.huawei.videolib.util.Utils.parseIntSafely(clipStart[FRAME_TIME_STAMP_POSITION],
                                    VIDEO_START_SECOND) / 1000);
                            video.setClipEnd(com.huawei.videolib.util.Utils.parseIntSafely(clipEnd[FRAME_TIME_STAMP_POSITION]
                                    , VIDEO_START_SECOND) / 1000);
                            LOG.d("set start " + clipStart[FRAME_TIME_STAMP_POSITION] + "end " + clipEnd[FRAME_TIME_STAMP_POSITION]);
                            period = videoTrackLength;
                        } else if (period == maxPeriod) {
                            video.setClipStart(clipStartReset);
                            video.setClipEnd(clipEndReset);
                            LOG.d("no period longer than 4 seconds , set default period");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean isSupportCrop() {
        return true;
    }

    /**
     * Reads the highlight fields, loads the face map and cluster video list used later by the
     * decorate methods, then sets the style path and titles. A missing scene code falls back to
     * the no-scene code, and a missing name to the localized highlight string.
     */
    @Override
    final void onParseData() {
        mHighLightScenes = getInt(SCENES, NONE_SCENES);
        mHighLightStart = getString(HIGHLIGHT_START, "");
        mHighLightName = getString(HIGHLIGH_NAME, mContext.getString(R.string.highlight));
        mClusterCode = getString(HIGHLIGHT_CLUSTER_CODE, null);

        LOG.d("mClusterCode is " + mClusterCode);
        mFace = getFacePosition(mClusterCode, mContentResolver);
        LOG.d("mFace size is " + mFace.size());
        mList = getVideoInStoryAlbumAndAiStory(mClusterCode, mContentResolver);
        // Scene 4000 gives the imposing style; a code with no entry, such as 9000, falls back to
        // warm, the same as the no-scene code.
        IStyle.Common style = sHighScenesStyleMap.get(mHighLightScenes) != null ?
                sHighScenesStyleMap.get(mHighLightScenes).get(0) : IStyle.Common.WARM;
        String mediaSourcePath = getMediaSourcePath();
        if (mediaSourcePath == null) {
            LOG.d("media source path for high light is null");
            mediaSourcePath = "";
        }
        setStylePath(DataManager.makeCommonStylePath(style, mediaSourcePath).toString());
        // MainTitle and SubTitle values in the input take priority; otherwise the title is the
        // highlight name and the subtitle is the start value formatted as a date.
        String mainTitle = getString("MainTitle", mHighLightName);
        setMainTitle(mainTitle);
        setSubTitle(getString("SubTitle", LabelEditorUtils.formatDate(mHighLightStart)));
    }
}
