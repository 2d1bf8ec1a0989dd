/*
 * Builds an InputData from the Intent that opens the editor, and turns parsed file infos back into
 * paths or video.edit URIs. parseData picks the InputData subclass from the source extra and
 * stores on it the Intent, the file and score URI lists, the media path and the titles. It then
 * runs the file parse and the score parse, in that order. getUriByFileInfo writes an info's path,
 * type, status and, for videos, duration and clip points under the same query keys InputData
 * reads, so the URI can be parsed again.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;

import java.util.ArrayList;
import java.util.List;

public final class InputDataParser {

    /**
     * Source values are compared with the source extra ignoring case; a missing or unmatched value
     * selects CommonInputData.
     */
    public static final String HIGHLIGHT = "highlight";

    public static final String HIGHLIGHTREEL = "highlightreel";

    public static final String SINGLE_VIDEO_EDITOR = "SingleVideoEditor";

    public static final String USER_SELECTION = "UserSelection";

    /**
     * Intent extra keys for the parcelable Uri lists of media files and of highlight scores.
     */
    private static final String INPUT_FILE_PATH = "input-file-path";

    private static final String INPUT_SCORE_PATH = "input-score-list";

    static final String MAIN_TITLE = "MainTitle";

    /**
     * Media file path
     */
    private static final String MEDIA_PATH = "media-path";

    private static final String PORTRAIT = "portrait";

    private static final String QUICKACTION = "quickaction";

    private static final String SOURCE = "source";

    private static final String SPOTLIGHTREEL = "spotlightreel";

    static final String SUB_TITLE = "SubTitle";

    private static final String TYPESLOWMOTION = "TypeSlowMotion";

    private static final String TYPESSLOWMOTION = "TypeSSlowMotion";

    private static final String TYPETIMELAPSE = "TypeTimeLapse";

    private static final Logger LOG = Logger.get("InputDataParser");

    /**
     * Get File information
     *
     * @param fileInfos List of files information
     * @return List of file paths
     */
    public static ArrayList<String> convertValidFileToPath(List<MediaFileInfo> fileInfos) {
        // Keeps list order and skips entries marked deleted; a null list gives an empty result.
        ArrayList<String> paths = new ArrayList<>();
        if (fileInfos == null) {
            LOG.e("convert input null");
        } else {
            int size = fileInfos.size();
            for (int i = 0; i < size; i++) {
                MediaFileInfo fileInfo = fileInfos.get(i);
                if (!fileInfo.isDelete()) {
                    paths.add(fileInfo.getFilePath());
                }
            }
        }
        return paths;
    }

    /**
     * Status is chosen in the order add, delete, modify; an info with none of these gets an empty
     * status, which setStatus ignores when the URI is parsed again.
     */
    public static Uri getUriByFileInfo(MediaFileInfo mediaFileInfo) {
        if (mediaFileInfo == null) {
            LOG.d("getUriByFileInfo info is null.");
            return null;
        }

        String state = "";
        if (mediaFileInfo.isAdd()) {
            state = InputData.ADD;
        } else if (mediaFileInfo.isDelete()) {
            state = InputData.DELETE;
        } else if (mediaFileInfo.isModify()) {
            state = InputData.MODIFY;
        }
        if (mediaFileInfo instanceof VideoFileInfo) {
            // E.g. a video clipped from 1000 to 3000 ms gets its path as authority and query
            // type=video, status, duration, start=1000 and end=3000.
            return new Uri.Builder().scheme(InputData.VIDEO_SCHEME).authority(mediaFileInfo.getFilePath())
                    .appendQueryParameter(InputData.TYPE, InputData.VIDEO).appendQueryParameter(InputData.STATUS,
                            state).appendQueryParameter(InputData.DURATION, String.valueOf(
                            ((VideoFileInfo) mediaFileInfo).getDurationMs())).appendQueryParameter(
                            InputData.START, String.valueOf(((VideoFileInfo) mediaFileInfo).getClipStartMs()))
                    .appendQueryParameter(InputData.END, String.valueOf(((VideoFileInfo) mediaFileInfo).getClipEndMs()))
                    .build();
        } else {
            return new Uri.Builder().scheme(InputData.VIDEO_SCHEME).authority(mediaFileInfo.getFilePath())
                    .appendQueryParameter(InputData.TYPE, InputData.IMAGE).appendQueryParameter(InputData.STATUS, state)
                    .build();
        }

    }

    /**
     * Returns null only for a null Intent; otherwise it returns an InputData, whose file list is
     * empty if no file survived parsing.
     */
    public static InputData parseData(Context context, Intent intent) {

        if (intent == null) {
            LOG.d("parseData intent is null.");
            return null;
        }
        String sourceType = intent.getStringExtra(SOURCE);
        // The source is reported before any parsing, also when the extra is absent.
        ReportToBigData.report(ReportToBigData.REPORT_TYPE_FROM_GALLERY, String.format("{From:%s}", sourceType));
        LOG.d("input source type : " + sourceType);

        InputData inputData;
        if (HIGHLIGHT.equalsIgnoreCase(sourceType)) {
            inputData = new HighLightInputData(context, sourceType);
        } else if (PORTRAIT.equalsIgnoreCase(sourceType)) {
            inputData = new PortraitInputData(context, sourceType);
        } else if (HIGHLIGHTREEL.equalsIgnoreCase(sourceType)) {
            inputData = new HighLightReelInputData(context, sourceType);
        } else if (SPOTLIGHTREEL.equalsIgnoreCase(sourceType)) {
            inputData = new SpotlightReelInputData(context, sourceType);
        } else if (QUICKACTION.equalsIgnoreCase(sourceType)) {
            inputData = new QuickActionInputData(context, sourceType);
        } else if (TYPESLOWMOTION.equalsIgnoreCase(sourceType)) {
            inputData = new SlowActionInputData(context, sourceType);
        } else if (TYPESSLOWMOTION.equalsIgnoreCase(sourceType)) {
            inputData = new SSlowMotionInputData(context, sourceType);
        } else if (TYPETIMELAPSE.equalsIgnoreCase(sourceType)) {
            inputData = new TimeLapseInputData(context, sourceType);
        } else if (USER_SELECTION.equalsIgnoreCase(sourceType)) {
            inputData = new UserSelectionInputData(context, sourceType);
        } else if (SINGLE_VIDEO_EDITOR.equalsIgnoreCase(sourceType)) {
            inputData = new SingleVideoInputData(context, sourceType);
        } else {
            inputData = new CommonInputData(context, sourceType);
        }
        // The Intent must be stored before the title reads and parseData below, since both read
        // extras through it.
        inputData.setIntent(intent);

        // Collect the resource path
        try {
            // A missing list extra leaves that list unset; an index exception while reading extras
            // is logged, the rest of this block is skipped, and parsing still runs.
            ArrayList<Uri> fileUriList =
                intent.getParcelableArrayListExtra(INPUT_FILE_PATH);
            if (fileUriList != null) {
                inputData.setFileUriList(fileUriList);
            }

            // Collect highlight score
            ArrayList<Uri> scoreUriList =
                intent.getParcelableArrayListExtra(INPUT_SCORE_PATH);
            if (scoreUriList != null) {
                inputData.setScoreUriList(scoreUriList);
            }

            // Collect the path to the media file
            String mediaFileName = intent.getStringExtra(MEDIA_PATH);
            inputData.setMediaSourcePath(mediaFileName);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.e("intent get arrayList out bound");
        } catch (IndexOutOfBoundsException e) {
            LOG.e("intent get index out");
        }

        // Get the primary title and subheading
        String mainTitle = inputData.getString(MAIN_TITLE, null);
        // Empty extras read as null here, e.g. MainTitle "" with SubTitle "Trip" gives main title
        // Trip and no subtitle.
        String subTitle = inputData.getString(SUB_TITLE, null);
        // When there is no main title only child title, the child title is treated as the main title
        if (mainTitle == null && subTitle != null) {
            inputData.setMainTitle(subTitle);
            inputData.setSubTitle(mainTitle);
        } else {
            inputData.setMainTitle(mainTitle);
            inputData.setSubTitle(subTitle);
        }
        // Parse the resource path
        inputData.parseData();

        // Parsing highlight score
        inputData.parseScoreData();

        // Files are parsed before scores, so the file infos and ratio are set by the time scores
        // are read.
        return inputData;
    }
}
