/*
 * Turns the media and score URIs handed in by an Intent into MediaFileInfo and ScoreInfo lists,
 * plus the display ratio, titles and capability flags the editor reads. The caller fills the URI
 * lists, Intent and titles through setters, then calls parseData() and parseScoreData(). Each URI
 * goes through parseSingleData, which sends video.edit URIs to parseVideoEditUri and all other
 * URIs to a path lookup; video.edit URIs carry the path in the authority and the type, clip, face
 * and status in query parameters. parseData(List) drops null, deleted and zero-size entries, shows
 * one toast with the drop count, sets mRatio from the first kept file and finishes the Activity
 * when nothing remains. Subclasses hook in through onParseData, decorateImage, decorateVideo and
 * the isSupport* flags, and read Intent extras through getInt and getString.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mmedit.MMEdit;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.FileType;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.IStyle.Common;
import com.huawei.videolib.util.UriUtils;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enter the general parsing of resources
 *
 */
public class InputData {

    /**
     * Status values read from the STATUS query parameter by setStatus, where case is ignored, and
     * written back by InputDataParser.getUriByFileInfo.
     */
    static final String ADD = "add";

    static final String DELETE = "delete";

    /**
     * Video duration
     */
    static final String DURATION = "duration";

    /**
     * Video clip end point
     */
    static final String END = "end";

    /**
     * Values of the TYPE query parameter; parseVideoEditUri acts on this value and uses the
     * detected file type only to catch a video-typed URI that points at an image.
     */
    static final String IMAGE = "image";

    static final String MODIFY = "motify";

    /**
     * Portraits of picture locations
     */
    static final String PORTRAIT_POSITION = "face-position";

    /**
     * The score of the recommendation
     */
    static final String SCORE = "score";

    /**
     * Video start point
     */
    static final String START = "start";

    /**
     * Input the resource state Add, delete, modify
     */
    static final String STATUS = "status";

    /**
     * The timestamp of the recommendation
     */
    static final String TIME_STAMP = "timestamp";

    /**
     * Enter the resource types image, video
     */
    static final String TYPE = "type";

    static final String VIDEO = "video";

    /**
     * Scheme of URIs whose authority is the file path and whose query holds type, status, clip and
     * face data; a URI with any other scheme is resolved through UriUtils.getPath instead.
     */
    static final String VIDEO_SCHEME = "video.edit";

    protected static final int BREEZE = 0;

    protected static final int REMIN = 1;

    protected static final int AFTNOON = 2;

    protected static final int WARK = 3;

    protected static final int RISE = 4;

    // The lively
    protected static final int CUTE = 5;

    protected static final int FASTER = 6;

    // Freestyle
    protected static final int FREESTYLE = 7;

    protected static final int AESTHETIC_SLOW = 8;

    static final Common[] COMMON_STYLE = new Common[] {Common.WARM, Common.SENTIMENTAL,
        Common.UPLIFTING, Common.MERRY, Common.IMPOSING, Common.CUTE};

    static final Logger LOG = Logger.get("InputData");

    /**
     * Rotations in degrees at which initRatio swaps width and height.
     */
    private static final int ROTATION_90 = 90;

    private static final int ROTATION_270 = 270;

    /**
     * Indices into the four dash-separated fields of the face-position parameter, in left, top,
     * right, bottom order.
     */
    private static final int FACE_LEFT = 0;

    private static final int FACE_TOP = 1;

    private static final int FACE_RIGHT = 2;

    private static final int FACE_BOTTOM = 3;

    /**
     * Application Context
     */
    protected final Context mContext;

    /**
     * Source type from the Intent; picks the ratio rule in initRatio and the toast text in
     * InputDataUtils.
     */
    private final String mSource;

    /**
     * Value of the media-path extra; InputDataUtils.getVideoPath falls back to the first file
     * URI's authority when it is null.
     */
    private String mMediaSourcePath;

    /**
     * URI used to receive intents from the outside, including multimedia files and highlights Json
     */
    private List<Uri> mFileUriList;

    /**
     * Highlight score
     */
    private List<Uri> mScoreUriList;

    private String mStylePath;

    /**
     * The incoming intent
     */
    private Intent mIntent;

    /**
     * The original information is parsed, including the resource path, which matches the highlight score
     */
    private List<MediaFileInfo> mMediaFileInfoList;

    /**
     * Parsed highlight scores, filled by parseScoreData().
     */
    private List<ScoreInfo> mTimeScoreList;

    /**
     * Main title
     */
    private String mMainTitle;

    /**
     * Subheading
     */
    private String mSubTitle;

    /**
     * Whether only videos were passed in; only then the ratio is taken from the first file
     */
    private boolean mIsPureVideo = true;

    /**
     * Width-to-height ratio of the output; stays 9:16 portrait unless initRatio sets it.
     */
    private float mRatio = 9.0f / 16.0f;

    /**
     * Package-private, so InputDataParser.parseData or a subclass in this package creates
     * instances.
     */
    InputData(Context context, String source) {
        this.mContext = context;
        this.mSource = source;
    }

    /**
     * Returns the list unchanged when it has entries; when empty it finishes the hosting Activity,
     * if the context is one, and returns an immutable empty list, so callers must not add to the
     * result.
     */
    private List<MediaFileInfo> checkList(List<MediaFileInfo> list) {
        if (list.size() <= 0) {
            LOG.e("parse files all failed,quit this activity.");
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Reuses an entry of the current mMediaFileInfoList with the same path whose clip has been
     * changed, so a re-parse keeps the user's trim; otherwise builds a new VideoFileInfo from the
     * start and end query parameters.
     */
    private VideoFileInfo createVideoFileInfo(Uri uri, String path) {
        if (mMediaFileInfoList != null && !mMediaFileInfoList.isEmpty()) {
            for (MediaFileInfo fileInfo : mMediaFileInfoList) {
                if (fileInfo instanceof VideoFileInfo) {
                    if (fileInfo.getFilePath().equals(path)) {
                        if (((VideoFileInfo) fileInfo).isClipChanged()) {
                            return (VideoFileInfo) fileInfo;
                        }
                    }
                }
            }
        }

        // Missing or unparsable clip points become -1; e.g. start=1500&end=4000 gives a clip of
        // 1500 to 4000 ms, and a missing end gives -1.
        final int clipStartMs = Utils.parseIntSafely(uri.getQueryParameter(START), -1);
        final int clipEndMs = Utils.parseIntSafely(uri.getQueryParameter(END), -1);

        final int durationMs = Utils.parseIntSafely(uri.getQueryParameter(DURATION), 0);
        LOG.d(String.format("video(%s), clip[%s,%s]", durationMs, clipStartMs, clipEndMs));

        return new VideoFileInfo(path, clipStartMs, clipEndMs);
    }

    /**
     * Acts only while mIsPureVideo is still true, that is, while no video.edit URI of type image
     * has been parsed; then the first kept file's shown size picks the ratio.
     */
    private void initRatio(List<MediaFileInfo> files) {
        if (mIsPureVideo) {
            if (!files.isEmpty()) {
                MediaFileInfo mediaFileInfo = files.get(0);
                int width = mediaFileInfo.getWidth();
                int height = mediaFileInfo.getHeight();

                int rotation = mediaFileInfo.getRotation();
                int w;
                int h;
                // A 90 or 270 degree rotation means the stored frame is turned sideways, so width
                // and height swap; e.g. 1920x1080 at 90 gives w=1080, h=1920.
                if (rotation == ROTATION_90 || rotation == ROTATION_270) {
                    w = height;
                    h = width;
                } else {
                    w = width;
                    h = height;
                }

                // The single-video editor keeps the exact aspect, e.g. 1080x1920 gives 0.5625;
                // other sources snap to 16:9, 9:16 or 1:1 by orientation.
                if (getSource().equalsIgnoreCase("SingleVideoEditor")) {
                    mRatio = (float) w / (float) h;
                } else {
                    if (w > h) {
                        mRatio = (float) (16.0 / 9.0);
                    } else if (w < h) {
                        mRatio = (float) (9.0 / 16.0);
                    } else {
                        mRatio = 1.0f;
                    }
                }
            }
        } else if (ScreenUtils.isTahittFoldable()) {
            mRatio = 1.0f;
        } else {
            LOG.d("default ratio 9/16!");
        }
    }

    /**
     * Resolves a URI to a file path through UriUtils and builds an image or video info from the
     * path's detected type; returns null when the path or type can't be resolved or the type is
     * neither image nor video.
     */
    private MediaFileInfo parseDefaultUri(Uri uri) {
        MediaFileInfo fileInfo = null;

        String path = UriUtils.getPath(mContext, uri);
        if (path == null) {
            LOG.e("can't resolve path for file " + uri);
        } else {
            Integer type = FileType.getFileType(path);
            if (type == null) {
                LOG.e("can't resolve type for file");
            } else {

                boolean isImage = FileType.isImageFileType(type);
                boolean isVideo = FileType.isVideoFileType(type);
                if (isImage) {
                    fileInfo = new ImageFileInfo(path);
                } else if (isVideo) {
                    fileInfo = new VideoFileInfo(path);
                } else {
                    LOG.w("error file type " + type);
                }
            }
        }
        return fileInfo;
    }

    /**
     * Routes one URI by scheme; a null URI gives null, which both parseData overloads treat as a
     * failed file.
     */
    private MediaFileInfo parseSingleData(Uri uri) {
        LOG.d("file uri: " + uri);
        if (uri == null) {
            LOG.d("parseSingleData uri is null.");
            return null;
        } else if (VIDEO_SCHEME.equals(uri.getScheme())) {
            return parseVideoEditUri(uri);
        } else {
            return parseDefaultUri(uri);
        }
    }

    /**
     * Returns null before the type parameter is even checked when the file type of the authority
     * path can't be detected.
     */
    private MediaFileInfo parseVideoEditUri(Uri uri) {
        MediaFileInfo fileInfo = null;

        String path = uri.getAuthority();
        String type = uri.getQueryParameter(TYPE);

        Integer detailType = FileType.getFileType(path);
        if (detailType == null) {
            LOG.e("can't resolve type for file " + path);
        } else {
            // A type of image gives an ImageFileInfo and clears mIsPureVideo; face data and
            // decorateImage apply only when that info isn't already marked deleted.
            boolean isImage = IMAGE.equals(type);
            boolean isVideo = VIDEO.equals(type);
            if (isImage) {

                ImageFileInfo imgFileInfo = new ImageFileInfo(path);
                if (!imgFileInfo.isDelete()) {

                    // picture face
                    RectF rect = convertFacePosition(uri.getQueryParameter(PORTRAIT_POSITION));
                    // convertFacePosition gives an all-zero rect for a missing or malformed
                    // parameter, so the face position is set either way.
                    imgFileInfo.setPortraitPosition(rect.left, rect.top, rect.right, rect.bottom);

                    decorateImage(uri, imgFileInfo);
                }
                fileInfo = imgFileInfo;
                mIsPureVideo = false;
            } else if (isVideo) {
                // A video-typed URI that points at an image file becomes a plain ImageFileInfo
                // without clip data, and mIsPureVideo stays as it was.
                if (FileType.isImageFileType(detailType)) {
                    fileInfo = new ImageFileInfo(path);
                } else {
                    VideoFileInfo videoFileInfo = createVideoFileInfo(uri, path);
                    if (!videoFileInfo.isDelete()) {
                        // A clip-changed entry reused by createVideoFileInfo skips decorateVideo
                        // and keeps its current values.
                        if (!videoFileInfo.isClipChanged()) {
                            decorateVideo(uri, videoFileInfo);
                        }
                    }
                    // Video format does not support kicking out
                    if (!new MMEdit().isSupportFormat(path)) {
                        // Marked deleted rather than dropped here; parseData(List) then counts it
                        // as an error file and leaves it out.
                        videoFileInfo.setDelete();
                    }
                    fileInfo = videoFileInfo;
                }
            } else {
                LOG.w("error file type " + detailType + ", " + path);
            }
        }

        return fileInfo;
    }

    /**
     * Builds a ScoreInfo only when the authority path has a known file type and the type parameter
     * is video; otherwise returns null, which parseScoreData skips.
     */
    private ScoreInfo parseVideoScoreUri(Uri uri) {
        String path = uri.getAuthority();
        String type = uri.getQueryParameter(TYPE);
        ScoreInfo scoreInfo = null;
        Integer detailType = FileType.getFileType(path);
        if (detailType == null) {
            LOG.e("can't resolve type for file " + path);
        } else {
            boolean isVideo = VIDEO.equals(type);
            if (isVideo) {
                scoreInfo = searchVideoScoreInfo(uri);
            } else {
                LOG.w("no get  score!");
            }
        }
        return scoreInfo;
    }

    /**
     * Reads the timestamp in milliseconds and the score; each is -1 when missing or unparsable.
     */
    private ScoreInfo searchVideoScoreInfo(Uri uri) {
        final int timeStamp =
            Utils.parseIntSafely(uri.getQueryParameter(TIME_STAMP), -1);
        final double score =
            Utils.parseDoubleSafely(uri.getQueryParameter(SCORE), -1);
        LOG.d(String.format("TimeScore[%s,%s]", timeStamp, score));

        ScoreInfo scoreInfo = new ScoreInfo();
        // Stores the timestamp in seconds, e.g. timestamp=2500 becomes 2.5, and a missing
        // timestamp becomes -0.001.
        scoreInfo.setTimeStamp(timeStamp / 1000.0);
        scoreInfo.setScore(score);
        return scoreInfo;
    }

    /**
     * Case-insensitive match; a null or unknown status and a null info leave the state untouched.
     */
    private void setStatus(MediaFileInfo info, String status) {
        if (info != null) {
            if (DELETE.equalsIgnoreCase(status)) {
                info.setDelete();
            } else if (ADD.equalsIgnoreCase(status)) {
                info.setAdd();
            } else if (MODIFY.equalsIgnoreCase(status)) {
                info.setModify();
            }
        }
    }

    /**
     * Splits on dashes, e.g. "0.1-0.2-0.6-0.7" gives left 0.1, top 0.2, right 0.6, bottom 0.7; any
     * field count other than four leaves all zeros, and an unparsable field becomes 0 through
     * parseFloatSafely.
     */
    protected RectF convertFacePosition(String portraitPosition) {
        RectF faceLabel = new RectF(0, 0, 0, 0);
        if (!TextUtils.isEmpty(portraitPosition)) {
            try {
                String[] face = portraitPosition.split("-");
                if (face.length == 4) {
                    faceLabel.left = Utils.parseFloatSafely(face[FACE_LEFT], 0);
                    faceLabel.top = Utils.parseFloatSafely(face[FACE_TOP], 0);
                    faceLabel.right = Utils.parseFloatSafely(face[FACE_RIGHT], 0);
                    faceLabel.bottom = Utils.parseFloatSafely(face[FACE_BOTTOM], 0);
                }
            } catch (NumberFormatException e) {
                LOG.d("PORTRAIT_POSITION is error " + portraitPosition);
                faceLabel.set(0, 0, 0, 0);
            }
        }
        return faceLabel;
    }

    /**
     * Hook for subclasses to read more query data into an image entry; runs after the face
     * position is set and only for entries not marked deleted.
     */
    protected void decorateImage(Uri uri, ImageFileInfo imageFileInfo) {

    }

    /**
     * Hook for subclasses to fill a newly built video entry from its URI; runs before the format
     * check and only for entries not deleted and not clip-changed.
     */
    protected void decorateVideo(Uri uri, VideoFileInfo videoInfo) {
    }

    public List<Uri> getFileUriList() {
        // Null until setFileUriList is called; InputDataUtils.getVideoPath reads its first entry.
        return mFileUriList;
    }

    /**
     * Returns the default when no Intent has been set yet.
     */
    protected int getInt(String name, int defaultValue) {
        if (mIntent != null) {
            return mIntent.getIntExtra(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public List<MediaFileInfo> getMediaFileInfoList() {
        return mMediaFileInfoList;
    }

    public List<ScoreInfo> getMediaScoreInfoList() {
        return mTimeScoreList;
    }

    public String getMediaSourcePath() {
        return mMediaSourcePath;
    }

    public float getRatio() {
        return mRatio;
    }

    public String getSource() {
        return mSource;
    }

    /**
     * Returns the default both when no Intent is set and when the extra is missing or empty, so an
     * empty string counts as absent.
     */
    protected String getString(String name, String defaultValue) {
        if (mIntent != null) {
            String value = mIntent.getStringExtra(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return defaultValue;
    }

    public String getStylePath() {
        return mStylePath;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Capability defaults of the base class; subclasses may override them per source.
     */
    public boolean isCropSpecialSupport() {
        return false;
    }

    /**
     * Whether the incoming resources are all videos
     */
    public boolean isPureVideo() {
        return mIsPureVideo;
    }

    public boolean isSupportAddMaterial() {
        return true;
    }

    public boolean isSupportAutoFullScreen() {
        return true;
    }

    public boolean isSupportChangeResolution() {
        return false;
    }

    public boolean isSupportCrop() {
        return false;
    }

    public boolean isSupportDeleteMaterial() {
        return true;
    }

    public boolean isSupportSetTime() {
        return true;
    }

    /**
     * Hook run by parseData() before the file URIs are parsed, so a subclass can prepare state
     * first.
     */
    void onParseData() {

    }

    /**
     * Handles URIs for incoming media files
     *
     * @param uri
     *            file uri
     * @return file info
     */
    public MediaFileInfo parseData(Uri uri) {
        // Parses one URI without the size check, toast, ratio update or empty-list handling of the
        // list version; status applies only to video.edit entries that are not already deleted.
        MediaFileInfo fileInfo = parseSingleData(uri);

        if (uri != null && VIDEO_SCHEME.equals(uri.getScheme())) {
            if (fileInfo != null) {
                if (!fileInfo.isDelete()) {
                    // Resolved the initial state of the video file
                    setStatus(fileInfo, uri.getQueryParameter(STATUS));
                }
            }
        }

        return fileInfo;
    }

    /**
     * Handles URIs for incoming media files
     *
     * @param uriList
     *            file uri list
     * @return file info list
     */
    public List<MediaFileInfo> parseData(List<Uri> uriList) {
        List<MediaFileInfo> fileInfoList = new ArrayList<>();
        if (uriList == null) {
            LOG.e("parse data failed - no file");
        } else {
            // Counts each dropped URI: a null result, an entry already deleted (including an
            // unsupported video format) or one with zero width or height.
            int errorFileCount = 0;
            int size = uriList.size();
            for (int i = 0; i < size; i++) {
                Uri uri = uriList.get(i);
                MediaFileInfo fileInfo = parseSingleData(uri);
                if (fileInfo == null || fileInfo.isDelete()) {
                    errorFileCount++;
                    LOG.e("can't resolve path for uri " + uri);
                } else {
                    // Status is applied before the size check, so a status of delete set here
                    // drops the entry just below without adding to errorFileCount.
                    if (VIDEO_SCHEME.equals(uri.getScheme())) {
                        // Resolved the initial state of the video file
                        setStatus(fileInfo, uri.getQueryParameter(STATUS));
                        LOG.d("resolve video Success.");
                    } else {
                        LOG.d("resolve image Success.");
                    }

                    // ignore the invalid file, otherwise it will crash
                    if (fileInfo.getWidth() <= 0 || fileInfo.getHeight() <= 0) {
                        errorFileCount++;
                        LOG.w("can't resolve size. ignore invalid file");
                    } else {
                        if (!fileInfo.isDelete()) {
                            fileInfoList.add(fileInfo);
                        }
                    }
                }
            }
            // One toast covers all dropped files, shown before the ratio is taken from the kept
            // ones.
            InputDataUtils.showFileErrorToast(mContext, errorFileCount, mSource);
            initRatio(fileInfoList);
        }

        // A null URI list skips the toast and ratio and goes straight to checkList, which finishes
        // the Activity.
        return checkList(fileInfoList);
    }

    /**
     * Resolve incoming data
     */
    public final void parseData() {
        // onParseData runs first; mMediaFileInfoList still holds the previous result while the new
        // list is parsed, so createVideoFileInfo can reuse clip-changed entries before the result
        // replaces it.
        onParseData();
        setMediaFileInfoList(parseData(mFileUriList));
    }

    /**
     * Fraction of time values
     *
     * @param scoreUriList
     *            recommendation value list
     * @return score info list
     */
    public List<ScoreInfo> parseScoreData(List<Uri> scoreUriList) {
        // A null list gives an immutable empty list.
        List<ScoreInfo> scoreInfoList;
        if (scoreUriList == null) {
            scoreInfoList = Collections.emptyList();
            LOG.e("parse data failed - no score");
        } else {
            scoreInfoList = new ArrayList<>();
            LOG.e("parse data no - no score: " + scoreInfoList.size());
            int size = scoreUriList.size();
            for (int i = 0; i < size; i++) {
                Uri uri = scoreUriList.get(i);
                LOG.d("file uri: " + uri);
                // A URI with another scheme keeps this empty ScoreInfo and is added as is; only
                // video.edit URIs can give null and be skipped.
                ScoreInfo scoreInfo = new ScoreInfo();
                if (VIDEO_SCHEME.equals(uri.getScheme())) {
                    scoreInfo = parseVideoScoreUri(uri);
                }

                if (scoreInfo == null) {
                    LOG.e("can't resolve path for uri " + uri);
                } else {
                    scoreInfoList.add(scoreInfo);
                }
            }
        }

        return scoreInfoList;
    }

    /**
     * Parsing score info
     */
    public final void parseScoreData() {
        // Replaces mTimeScoreList; with no score list set, the result is empty.
        setMediaScoreInfoList(parseScoreData(mScoreUriList));
    }

    public void setFileUriList(List<Uri> fileUriList) {
        this.mFileUriList = fileUriList;
    }

    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }

    public void setMainTitle(String mainTitle) {
        this.mMainTitle = mainTitle;
    }

    public void setMediaFileInfoList(List<MediaFileInfo> mediaFileInfoList) {
        this.mMediaFileInfoList = mediaFileInfoList;
    }

    public void setMediaScoreInfoList(List<ScoreInfo> mediaScoreInfoList) {
        this.mTimeScoreList = mediaScoreInfoList;
    }

    public void setMediaSourcePath(String mediaSourcePath) {
        this.mMediaSourcePath = mediaSourcePath;
    }

    public void setScoreUriList(List<Uri> scoreUriList) {
        LOG.d("setScoreUriList SIZE:" + (scoreUriList == null ? "0" : scoreUriList.size()));
        this.mScoreUriList = scoreUriList;
    }

    public void setStylePath(String stylePath) {
        this.mStylePath = stylePath;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    /**
     * Re-parses a new URI list without running onParseData; clip-changed videos from the previous
     * list are reused and the ratio is worked out again.
     */
    public void updateData(List<Uri> uriList) {
        setFileUriList(uriList);
        setMediaFileInfoList(parseData(mFileUriList));
    }

}
