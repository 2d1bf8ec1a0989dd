/*
 * Keeps the editable state of one video-editing project and moves it between the input data, a
 * persistent ProjectTable and the player. The constructor copies capability flags from InputData.
 * updateProjectInfo must run first: it loads the table, picks a style, fills the current snapshot,
 * hands head, tail, media and ratio to the player, and then copies the result into the init and
 * custom snapshots. Setters change only the current snapshot. push and save compare it with the
 * snapshot taken at the last push and write changes to the table. Change detection relies on
 * ProjectSavedInfo.isSame and isStyleModify.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.videoeditor.editor.data.parser.InputData;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.param.VideoSize;
import com.huawei.videoeditor.editor.tools.LabelEditorUtils;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.SaveResolutionUtils;
import com.huawei.videoeditor.utils.SaveResolutionUtils.VIDEO_RESOLUTION;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.MediaRetriever;
import com.huawei.videolib.Path;
import com.huawei.videolib.ThumbInfo;
import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayInfo;
import com.huawei.videolib.overlay.OverlayInfo.Text;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.PlayStyle;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD", "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
public class ProjectInfo {
    private static final Logger LOG = Logger.get("ProjectInfo");
    private static final String TAG = LogTAG.getAppTag("ProjectInfo");

    // Persistent project store. updateProjectInfo reads it; push, save, saveCurrentStyle and
    // setDurationLimit write to it.
    final ProjectTable mProjectTable;

    final Context mContext;

    final InputData mInputData;

    private boolean mIsEditCropSupport = true;

    private boolean mIsCropSpecialSupport = false;

    private boolean mIsTimeSetSupport = true;

    private boolean mIsDeleteMaterialSupport = true;

    private boolean mIsAddMaterialSupport = true;

    private boolean mIsChangeResolutionSupport = true;

    // Source string from the input. It is compared with "highlight", "SingleVideoEditor" and
    // "UserSelection" to choose branches throughout the class.
    private String mEssence;

    // Snapshot taken at the last push. Its style stays null until push first copies into it, so
    // isModify, and therefore save, report nothing changed before that.
    private ProjectInfo.ProjectSavedInfo mPreProjectSavedInfo = new ProjectInfo.ProjectSavedInfo();

    // Snapshot taken at the end of updateProjectInfo. getOriginalRatio and isModifyByInit read it.
    private ProjectInfo.ProjectSavedInfo mInitProjectSavedInfo = new ProjectInfo.ProjectSavedInfo();

    // Values restored when a "/style/custom/" style is selected. updateCustomProjectInfo fills it,
    // the copy at the end of updateProjectInfo overwrites it, push overwrites it again for
    // modified settings, and the music option methods edit it alongside the current snapshot.
    private ProjectInfo.ProjectSavedInfo mCustomProjectSavedInfo = new ProjectInfo.ProjectSavedInfo();

    // Live edit state: nearly every getter and setter reads or writes this snapshot.
    private ProjectInfo.ProjectSavedInfo mCurrentProjectSavedInfo = new ProjectInfo.ProjectSavedInfo();

    final DataManager mDataManager;

    // First video frame captured in updateProjectInfo. setCoverBitmap never replaces it with null.
    Bitmap mCoverBitmap = null;

    public ProjectInfo(@NonNull final Context context, @NonNull final InputData inputData) {
        mContext = context;
        mInputData = inputData;
        // Assumes the application context is an App; any other application class fails this cast.
        mDataManager = ((App) context.getApplicationContext()).getDataManager();
        mProjectTable = new ProjectTable(context, inputData);

        // Flags are read once here, so later changes inside inputData are not reflected by the
        // is*Support getters.
        mIsEditCropSupport = inputData.isSupportCrop();
        mIsCropSpecialSupport = inputData.isCropSpecialSupport();
        mEssence = inputData.getSource();
        mIsTimeSetSupport = inputData.isSupportSetTime();
        mIsAddMaterialSupport = inputData.isSupportAddMaterial();
        mIsDeleteMaterialSupport = inputData.isSupportDeleteMaterial();
        mIsChangeResolutionSupport = inputData.isSupportChangeResolution();
    }

    // Wraps a style path in the custom marker unless it already contains one. For example,
    // "/style/assets/{a}" becomes "/style/custom/{/style/assets/{a}}", while a path already
    // holding "/style/custom/" comes back unchanged, so wrapping twice is harmless. The path must
    // not be null, since contains would throw.
    private String constructCustomStylePath(String path) {
        StringBuffer buffer = new StringBuffer(50);

        if (!path.contains("/style/custom/")) {
            buffer.append("/style/custom/")
                    .append('{')
                    .append(path)
                    .append('}');

            path = buffer.toString();
        }

        return path;
    }

    // Asks the retriever for a single thumbnail keyed 0 within 720x720 bounds. It returns null
    // when the result map has no entry for that key.
    private Bitmap getFirstFrame(MediaRetriever retriever) {
        List<Integer> list = new ArrayList<>();
        list.add(0);
        Map<Integer, ThumbInfo> map = retriever.loadThumbnail(list, 720, 720);

        return map.get(0) == null ? null : map.get(0).thumb;
    }

    // Chooses the opening title by priority. A highlight project with a style head gets a fresh
    // default head. Otherwise the head saved in the table is used, then the style's default head;
    // if none exists the result is null. mCurrentProjectSavedInfo.style must already be set.
    private HeadInfo getInitHeadInfo() {
        HeadInfo headInfo = null;
        PlayStyle playStyle = mCurrentProjectSavedInfo.style;

        if ("highlight".equalsIgnoreCase(mEssence)
                && playStyle.getHeadStyle() != null) {
            headInfo = getDefaultHeadInfo(playStyle.getHeadStyle());
        } else if (mProjectTable.getHeadInfo() != null) {
            headInfo = mProjectTable.getHeadInfo();
        } else if (playStyle.getHeadStyle() != null) {
            headInfo = getDefaultHeadInfo(playStyle.getHeadStyle());
        }
        return headInfo;
    }

    // Fills the custom snapshot and returns the style path to load. For a single-video editor, it
    // builds everything from the input style path rewritten as a custom path. For other sources,
    // it copies the table's saved values and returns the table's selected style, which may be
    // null; updateProjectInfo then falls back to the input style.
    private String updateCustomProjectInfo() {
        PlayStyle playStyle;
        String selectedStylePath;

        if ("SingleVideoEditor".equalsIgnoreCase(mEssence)) {
            selectedStylePath = constructCustomStylePath(mInputData.getStylePath());
            playStyle = (PlayStyle) mDataManager.createObject(Path.fromString(selectedStylePath));

            mCustomProjectSavedInfo.bgMusic = playStyle.getMusic();
            mCustomProjectSavedInfo.filter = (IFilter) mDataManager
                    .createObject("/filter/assets/{filters/base.jpg}");
            // The custom head is still unset on the first call, so getDefaultHeadInfo takes its
            // titles from the input data.
            mCustomProjectSavedInfo.headInfo = getDefaultHeadInfo(playStyle.getHeadStyle());
            mCustomProjectSavedInfo.tailInfo = new TailInfo(playStyle.getTailStyle());
            mCustomProjectSavedInfo.ratio = mInputData.getRatio();

            if (!getInputMediaFileInfoList().isEmpty()) {
                MediaFileInfo mediaFileInfo = getInputMediaFileInfoList().get(0);
                // Resolution is derived from the width and height of the first input file only.
                VideoSize videoSize = new VideoSize(mediaFileInfo.getWidth(), mediaFileInfo.getHeight());
                mCustomProjectSavedInfo.resolution
                        = SaveResolutionUtils.calculateVideoResolution(videoSize.width, videoSize.height);
            }
        } else {
            mCustomProjectSavedInfo.bgMusic = mProjectTable.getMusic();
            mCustomProjectSavedInfo.filter = mProjectTable.getFilter();
            mCustomProjectSavedInfo.headInfo = mProjectTable.getHeadInfo();
            // A missing tail becomes a NONE-style tail, so this branch never leaves the custom
            // tail null.
            mCustomProjectSavedInfo.tailInfo = mProjectTable.getTailInfo() != null ? mProjectTable.getTailInfo()
                    : new TailInfo(OverlayStyle.NONE);
            mCustomProjectSavedInfo.ratio = mProjectTable.getRatio();
            selectedStylePath = mProjectTable.getSelectedStyle();
        }
        return selectedStylePath;
    }

    // Replaces the main title text while keeping the old head's look. Colour, font, bold, italic
    // and shadow come from the old main text, or from a freshly built head when the old one has
    // none. Size and letter spacing always come from the fresh head built for the new content. The
    // subtitle is kept as it was. With no old head, it falls back to getInitHeadInfo.
    private HeadInfo updateHeadContent(String content, HeadInfo oldHead) {
        HeadInfo headInfo;
        if(oldHead == null) {
            headInfo = getInitHeadInfo();
        } else {
            HeadInfo newHeadInfo =
                    LabelEditorUtils.getHeadInfo(content, mInputData.getSubTitle(), oldHead.getStyle(), mContext);
            OverlayInfo.Text mainText;
            if (oldHead.getMainText() != null) {
                mainText = oldHead.getMainText();
            } else {
                mainText = newHeadInfo.getMainText();
            }
            headInfo = new HeadInfo(oldHead.getStyle());
            headInfo.setMainText(headInfo.createMainTitleBuilder()
                    .setContent(content)
                    .setFontColor(mainText.getFontColor())
                    .setFontFamily(mainText.getFontType())
                    .setIsBold(mainText.isBold())
                    .setIsItalic(mainText.isItalic())
                    .setHasShadow(mainText.hasShadow())
                    .setFontSize(newHeadInfo.getMainText().getFontSize())
                    .setLetterSpacing(newHeadInfo.getMainText().getFontPadding())
                    .build());
            headInfo.setSubText(oldHead.getSubText());
        }
        return headInfo;
    }

    // For UserSelection, the current list becomes the input list object itself. Otherwise the two
    // are reconciled. Every current item is first flagged deleted. Each input item whose key
    // matches a current item flags that item added again; unmatched input items are appended and
    // flagged added. Items missing from the input stay in the list, flagged deleted.
    public List<MediaFileInfo> changeMaterial() {
        List<MediaFileInfo> inputMediaFileInfoList = mInputData.getMediaFileInfoList();
        List<MediaFileInfo> returnMediaList;
        if ("UserSelection".equals(mInputData.getSource())) {
            mCurrentProjectSavedInfo.mediaFileinfo = inputMediaFileInfoList;
            returnMediaList = mCurrentProjectSavedInfo.mediaFileinfo;
        } else {
            Map<String, MediaFileInfo> oldVideoList = new HashMap<>();
            for (MediaFileInfo mediaFileInfo : mCurrentProjectSavedInfo.mediaFileinfo) {
                mediaFileInfo.setDelete();
                String path = mediaFileInfo.getFilePath();
                if (mediaFileInfo instanceof VideoFileInfo) {
                    // Video keys append the clip start and end to the path. For example, "a.mp4"
                    // clipped from 0 to 5000 is keyed "a.mp405000", so the same file with a
                    // different clip counts as new material.
                    path = path + ((VideoFileInfo) mediaFileInfo).getClipStartMs()
                            + ((VideoFileInfo) mediaFileInfo).getClipEndMs();
                }
                // With duplicate keys, the later item wins the map slot, and the earlier one stays
                // flagged deleted.
                oldVideoList.put(path, mediaFileInfo);
            }
            for (MediaFileInfo fileInfo : inputMediaFileInfoList) {
                String path = fileInfo.getFilePath();
                if (fileInfo instanceof VideoFileInfo) {
                    path = path + ((VideoFileInfo) fileInfo).getClipStartMs()
                            + ((VideoFileInfo) fileInfo).getClipEndMs();
                }
                MediaFileInfo oldVideo = oldVideoList.get(path);
                if (oldVideo != null) {
                    oldVideo.setAdd();
                } else {
                    fileInfo.setAdd();
                    mCurrentProjectSavedInfo.mediaFileinfo.add(fileInfo);
                }
            }
            returnMediaList = mCurrentProjectSavedInfo.mediaFileinfo;
        }
        return returnMediaList;
    }

    // Updates the clip range of the first entry whose path matches, ignoring case. A matching
    // non-video entry ends the search without any change. A null path returns the list untouched.
    public List<MediaFileInfo> changeVideoInfo(String path, int startPos, int endPos) {
        List<MediaFileInfo> mediaInfo = mCurrentProjectSavedInfo.mediaFileinfo;
        if (path == null) {
            return mediaInfo;
        }
        for (MediaFileInfo f : mediaInfo) {
            if (f.getFilePath().equalsIgnoreCase(path)) {
                if (f instanceof VideoFileInfo) {
                    ((VideoFileInfo) f).setClipStart(startPos);
                    ((VideoFileInfo) f).setClipEnd(endPos);
                }
                break;
            }
        }

        return mediaInfo;
    }

    // musicState is a bit mask. Clearing the bits in both snapshots keeps the choice when a custom
    // style is reselected. For example, state 3 with option 2 becomes 1.
    public void disableCurrentMusicOption(int option) {
        mCustomProjectSavedInfo.musicState &= ~option;
        mCurrentProjectSavedInfo.musicState &= ~option;
    }

    public void enableCurrentMusicOption(int option) {
        mCustomProjectSavedInfo.musicState |= option;
        mCurrentProjectSavedInfo.musicState |= option;
    }

    public BgMusic getBackgroundMusic() {
        return mCurrentProjectSavedInfo.bgMusic;
    }

    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }

    public IFilter getCustomFilter() {
        return mCustomProjectSavedInfo.filter;
    }

    public HeadInfo getCustomHeadInfo() {
        return mCustomProjectSavedInfo.headInfo;
    }

    public BgMusic getCustomMusic() {
        return mCustomProjectSavedInfo.bgMusic;
    }

    // A single-video editor reports the path of the custom snapshot's style; other sources report
    // the value stored in the table.
    public String getCustomStyle() {
        return isSingleVideoEditor() ? mCustomProjectSavedInfo.style.getPath().toString()
                : mProjectTable.getCustomStyle();
    }

    public TailInfo getCustomTailInfo() {
        return mCustomProjectSavedInfo.tailInfo;
    }

    // Title texts come from the custom head when one exists; a missing main or sub text there
    // yields a null title. Otherwise they come from the input data. The head is then built in the
    // given overlay style.
    public HeadInfo getDefaultHeadInfo(OverlayStyle overlayStyle) {
        String mainTitle = null;
        String subTitle = null;

        HeadInfo headInfo = mCustomProjectSavedInfo.headInfo;
        if (headInfo != null) {
            mainTitle = headInfo.getMainText() != null ? headInfo.getMainText().getContent() : null;
            subTitle = headInfo.getSubText() != null ? headInfo.getSubText().getContent() : null;
        } else {
            mainTitle = mInputData.getMainTitle();
            subTitle = mInputData.getSubTitle();
        }

        return LabelEditorUtils.getHeadInfo(mainTitle, subTitle, overlayStyle, mContext);
    }

    public int getDurationLimit() {
        return mProjectTable.getTimeLimit();
    }

    public String getEssence() {
        return mEssence;
    }

    public IFilter getFilter() {
        return mCurrentProjectSavedInfo.filter;
    }

    public HeadInfo getHead() {
        return mCurrentProjectSavedInfo.headInfo;
    }

    public List<MediaFileInfo> getInputMediaFileInfoList() {
        return mInputData.getMediaFileInfoList();
    }

    public List<ScoreInfo> getInputMediaScoreInfoList() {
        return mInputData.getMediaScoreInfoList();
    }

    public List<MediaFileInfo> getMaterials() {
        return mCurrentProjectSavedInfo.mediaFileinfo;
    }

    public String getMediaSourcePath() {
        return mInputData.getMediaSourcePath();
    }

    public int getMusicState() {
        return mCurrentProjectSavedInfo.musicState;
    }

    public float getOriginalRatio() {
        return mInitProjectSavedInfo.ratio;
    }

    public String getProjectInfoSource() {
        return mInputData.getSource();
    }

    public float getRatio() {
        return mCurrentProjectSavedInfo.ratio;
    }

    public SaveResolutionUtils.VIDEO_RESOLUTION getResolution() {
        return mCurrentProjectSavedInfo.resolution;
    }

    public PlayStyle getStyle() {
        return mCurrentProjectSavedInfo.style;
    }

    public TailInfo getTail() {
        return mCurrentProjectSavedInfo.tailInfo;
    }

    public boolean isAddMaterialSupport() {
        return mIsAddMaterialSupport;
    }

    public boolean isAutoFullScreenSupport() {
        return mInputData != null ? mInputData.isSupportAutoFullScreen() : true;
    }

    public boolean isChangeResolutionSupport() {
        return mIsChangeResolutionSupport;
    }

    public boolean isCropSpecialSupport() {
        return mIsCropSpecialSupport;
    }

    public boolean isDeleteMaterialSupport() {
        return mIsDeleteMaterialSupport;
    }

    public boolean isEditCropSupport() {
        return mIsEditCropSupport;
    }

    // Compares against the snapshot taken at the last push. Because isSame returns false when any
    // required field is null, a current snapshot missing a filter or music counts as modified.
    public boolean isModify() {
        return mPreProjectSavedInfo.style != null && !mCurrentProjectSavedInfo.isSame(mPreProjectSavedInfo);
    }

    // Same test as isModify, but against the snapshot taken when updateProjectInfo finished.
    public boolean isModifyByInit() {
        return mInitProjectSavedInfo.style != null && !mCurrentProjectSavedInfo.isSame(mInitProjectSavedInfo);
    }

    public boolean isSingleVideoEditor() {
        return mEssence != null ? "SingleVideoEditor".equalsIgnoreCase(mEssence) : false;
    }

    public boolean isTimeSetSupport() {
        return mIsTimeSetSupport;
    }

    /**
     * need to firstly call updateProjectInfo() to load an Style.
     */
    public void push(boolean isSetting) {
        // Style path to record as selected. It stays null if the modified branch finds no style
        // path, and saveCurrentStyle then receives null.
        String path = null;

        // isStyleModify returns false on the first push, because the previous snapshot is still
        // empty, and whenever the style path itself changed. In those cases the else branch runs,
        // and it needs a non-null current style.
        boolean isModify = mCurrentProjectSavedInfo.isStyleModify(mPreProjectSavedInfo);

        if (isModify && isSetting) {
            if (mCurrentProjectSavedInfo.style != null && mCurrentProjectSavedInfo.style.getPath() != null) {
                // A modified built-in style is saved as a custom style. The style object is
                // recreated from the wrapped path and recorded in the table, and the custom
                // snapshot takes the current values so a later setStyle can restore them.
                path = constructCustomStylePath(mCurrentProjectSavedInfo.style.getPath().toString());
                mCurrentProjectSavedInfo.style = (PlayStyle) mDataManager.createObject(path);
                mProjectTable.setCustomStyle(path);
                mCustomProjectSavedInfo.copy(mCurrentProjectSavedInfo);
            }
        } else {
            path = mCurrentProjectSavedInfo.style.getPath().toString();
        }
        saveCurrentStyle(path);
        // Runs last, so the next isModify or isStyleModify compares against what was just pushed.
        mPreProjectSavedInfo.copy(mCurrentProjectSavedInfo);
    }

    // Flags the first path match, ignoring case, as deleted in both the input list and the current
    // list; the entries stay in their lists. A null or empty current list returns at once, leaving
    // the input list untouched.
    public List<MediaFileInfo> removeOneFile(String path) {
        List<MediaFileInfo> list = mCurrentProjectSavedInfo.mediaFileinfo;
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<MediaFileInfo> inputFileList = mInputData.getMediaFileInfoList();
        if (inputFileList != null) {
            for (MediaFileInfo f : inputFileList) {
                if (f.getFilePath().equalsIgnoreCase(path)) {
                    f.setDelete();
                    break;
                }
            }
        }
        for (MediaFileInfo f : list) {
            if (f.getFilePath().equalsIgnoreCase(path)) {
                f.setDelete();
                break;
            }
        }

        return list;
    }

    /**
     * need to firstly call updateProjectInfo() to load an Style.
     */
    public void save() {
        // Compares against the last push, so calling save right after push with no edits writes
        // nothing.
        if (!isModify()) {
            Log.d(TAG, "nothing changed, no need to save.");
            return;
        }
        // user selections are not saved
        if ("UserSelection".equalsIgnoreCase(mEssence)) {
            return;
        }
        // The time limit and style are written before the other fields; saveCurrentStyle also
        // refreshes the table's style parameters for non-UserSelection sources.
        if (mCurrentProjectSavedInfo.style != null && mCurrentProjectSavedInfo.style.getPath() != null) {
            // The time limit stored here is the current durationLimitMs.
            mProjectTable.setTimeLimit(mCurrentProjectSavedInfo.durationLimitMs);
            saveCurrentStyle(mCurrentProjectSavedInfo.style.getPath().toString());
        }

        mProjectTable.setMaterials(mCurrentProjectSavedInfo.mediaFileinfo);
        mProjectTable.setFilter(mCurrentProjectSavedInfo.filter);
        mProjectTable.setBackgroundMusic(mCurrentProjectSavedInfo.bgMusic);
        mProjectTable.setTail(mCurrentProjectSavedInfo.tailInfo);
        mProjectTable.setHead(mCurrentProjectSavedInfo.headInfo);
        mProjectTable.setRatio(mCurrentProjectSavedInfo.ratio);
        // Runs after every setter above, so the table persists the complete current snapshot in
        // one call.
        mProjectTable.save(mContext, mInputData.getSource(), mInputData.getMediaSourcePath());
    }

    // Records the selected style. For sources other than UserSelection it also asks the table to
    // update style parameters keyed by source and media path.
    public void saveCurrentStyle(String path) {
        mProjectTable.setSelectedStyle(path);
        if (!"UserSelection".equals(mInputData.getSource())) {
            mProjectTable.updateStyleParam(mContext, mInputData.getSource(), mInputData.getMediaSourcePath());
        }
    }

    public void setBackgroundMusic(BgMusic music) {
        mCurrentProjectSavedInfo.bgMusic = music;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        // A null frame, such as a missing thumbnail, keeps the previous cover.
        if (coverBitmap != null) {
            mCoverBitmap = coverBitmap;
        }
    }

    public void setDurationLimit(int duration) {
        // Unlike the other setters, this writes to the table immediately as well as to the
        // snapshot.
        mCurrentProjectSavedInfo.durationLimitMs = duration;
        mProjectTable.setTimeLimit(duration);
    }

    public void setFilter(IFilter filter) {
        mCurrentProjectSavedInfo.filter = filter;
    }

    public void setHead(HeadInfo headInfo) {
        mCurrentProjectSavedInfo.headInfo = headInfo;
    }

    public void setRatio(float ratio) {
        mCurrentProjectSavedInfo.ratio = ratio;
    }

    public void setResolution(SaveResolutionUtils.VIDEO_RESOLUTION resolution) {
        mCurrentProjectSavedInfo.resolution = resolution;
    }

    // A path starting with "/style/custom/" restores music, filter, tail and music state from the
    // custom snapshot. It rebuilds the head in the custom head's overlay style, using titles from
    // getDefaultHeadInfo. Any other style supplies its own music and filter and resets musicState
    // to 1, leaving head, tail and ratio as they were.
    public void setStyle(PlayStyle style) {
        if (style == null) {
            LOG.d("setStyle style is null.");
            return;
        }
        mCurrentProjectSavedInfo.style = style;
        if (style.getPath().toString().startsWith("/style/custom/")) {
            mCurrentProjectSavedInfo.bgMusic = mCustomProjectSavedInfo.bgMusic;
            mCurrentProjectSavedInfo.filter = mCustomProjectSavedInfo.filter;
            mCurrentProjectSavedInfo.tailInfo = mCustomProjectSavedInfo.tailInfo;
            mCurrentProjectSavedInfo.musicState = mCustomProjectSavedInfo.musicState;
            if (mCustomProjectSavedInfo.headInfo != null) {
                mCurrentProjectSavedInfo.headInfo = getDefaultHeadInfo(mCustomProjectSavedInfo.headInfo.getStyle());
            }
        } else {
            mCurrentProjectSavedInfo.bgMusic = style.getMusic();
            mCurrentProjectSavedInfo.filter = style.getFilter();
            mCurrentProjectSavedInfo.musicState = 1;
        }

    }

    public void setTail(TailInfo tail) {
        mCurrentProjectSavedInfo.tailInfo = tail;
    }

    public void updateProjectInfo(PlayerInterface playerInterface) {
        PlayStyle playStyle;
        if (playerInterface == null) {
            LOG.d("updateProjectInfo playerInterface is null.");
            return;
        }

        // UserSelection projects are never loaded from or saved to the table.
        if (!"UserSelection".equals(mInputData.getSource())) {
            mProjectTable.updateProject(mContext, mInputData.getSource(), mInputData.getMediaSourcePath());
        }
        // Must run before the style is chosen, because it fills the custom snapshot that the
        // custom branch copies from.
        String selectedStylePath = updateCustomProjectInfo();
        if (selectedStylePath != null) {
            if (selectedStylePath.contains("/style/custom/")) {
                mCurrentProjectSavedInfo.style = (PlayStyle) mDataManager.createObject(selectedStylePath);
                mCurrentProjectSavedInfo.bgMusic = mCustomProjectSavedInfo.bgMusic;
                mCurrentProjectSavedInfo.filter = mCustomProjectSavedInfo.filter;
                mCurrentProjectSavedInfo.headInfo = mCustomProjectSavedInfo.headInfo;
                mCurrentProjectSavedInfo.tailInfo = mCustomProjectSavedInfo.tailInfo;
                // A ratio of 0 means no ratio was stored, so the current snapshot keeps its
                // default of 0.5625.
                if (mCustomProjectSavedInfo.ratio != 0.0f) {
                    mCurrentProjectSavedInfo.ratio = mCustomProjectSavedInfo.ratio;
                }
                mCurrentProjectSavedInfo.resolution = mCustomProjectSavedInfo.resolution;
            } else {
                playStyle = (PlayStyle) mDataManager.createObject(Path.fromString(selectedStylePath));
                mCurrentProjectSavedInfo.style = playStyle;
                mCurrentProjectSavedInfo.bgMusic = playStyle.getMusic();
                mCurrentProjectSavedInfo.filter = playStyle.getFilter();
                mCurrentProjectSavedInfo.headInfo = getInitHeadInfo();
                mCurrentProjectSavedInfo.tailInfo = new TailInfo(playStyle.getTailStyle());
                if (mCustomProjectSavedInfo.ratio != 0.0f) {
                    mCurrentProjectSavedInfo.ratio = mCustomProjectSavedInfo.ratio;
                }
            }
        } else {
            // No style was selected before, so everything comes from the input style and the ratio
            // from the input data.
            playStyle = (PlayStyle) mDataManager.createObject(Path.fromString(mInputData.getStylePath()));
            mCurrentProjectSavedInfo.style = playStyle;
            mCurrentProjectSavedInfo.bgMusic = playStyle.getMusic();
            mCurrentProjectSavedInfo.filter = playStyle.getFilter();
            mCurrentProjectSavedInfo.headInfo = getInitHeadInfo();
            mCurrentProjectSavedInfo.tailInfo = new TailInfo(playStyle.getTailStyle());
            mCurrentProjectSavedInfo.ratio = mInputData.getRatio();
        }
        // Highlight projects always display the input main title, keeping the style of the head
        // chosen above.
        if("highlight".equalsIgnoreCase(mEssence)) {
            mCurrentProjectSavedInfo.headInfo =
                    updateHeadContent(mInputData.getMainTitle(), mCurrentProjectSavedInfo.headInfo);
        }

        // Single-video editing starts in music state 2, and every other source starts in 1.
        mCurrentProjectSavedInfo.musicState = isSingleVideoEditor() ? 2 : 1;

        List<MediaFileInfo> mInputMediaFileInfo = null;
        // When cropping is supported, the table reconciles the input materials with saved ones;
        // otherwise the input list is used as is.
        if (mInputData.isSupportCrop()) {
            mInputMediaFileInfo = mProjectTable.updateMaterials(mInputData.getMediaFileInfoList());
        } else {
            mInputMediaFileInfo = mInputData.getMediaFileInfoList();
        }

        if (mInputMediaFileInfo != null) {
            // Appends to the current list in place, so the list object returned by getMaterials
            // stays the same.
            mCurrentProjectSavedInfo.mediaFileinfo.addAll(mInputMediaFileInfo);
        }

        // The player receives the head and tail only when they are non-null, then receives the
        // media list and the target ratio.
        if (mCurrentProjectSavedInfo.headInfo != null) {
            playerInterface.setHead(mCurrentProjectSavedInfo.headInfo);
        }
        if (mCurrentProjectSavedInfo.tailInfo != null) {
            playerInterface.setTail(mCurrentProjectSavedInfo.tailInfo);
        }
        playerInterface.setDataSource(mCurrentProjectSavedInfo.mediaFileinfo);
        playerInterface.setTargetRatio(mCurrentProjectSavedInfo.ratio);

        // The style's duration limit replaces any previous value on every load.
        mCurrentProjectSavedInfo.durationLimitMs = mCurrentProjectSavedInfo.style.getDurationLimitMs();

        // Taken after setDataSource, so the retriever refers to the media just handed to the
        // player.
        Bitmap firstFrameBitmap = getFirstFrame(playerInterface.getRetriever());
        setCoverBitmap(firstFrameBitmap);
        // Run for its flag updates; the returned list is not needed here.
        changeMaterial();
        // Both snapshots are taken last, so they include every value set above; later edits then
        // show up through isModifyByInit.
        mInitProjectSavedInfo.copy(mCurrentProjectSavedInfo);
        mCustomProjectSavedInfo.copy(mCurrentProjectSavedInfo);
    }

    // One snapshot of the editable project state. Defaults are a NONE-style tail, a ratio of
    // 0.5625 (9 divided by 16), the original-size resolution, a duration limit of -1, music state
    // 0 and an empty media list.
    static class ProjectSavedInfo {
        PlayStyle style;

        IFilter filter;

        BgMusic bgMusic;

        HeadInfo headInfo;

        TailInfo tailInfo = new TailInfo(OverlayStyle.NONE);

        float ratio = 0.5625f;

        SaveResolutionUtils.VIDEO_RESOLUTION resolution = SaveResolutionUtils.VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE;

        int durationLimitMs = -1;

        List<MediaFileInfo> mediaFileinfo = new ArrayList<>();

        int musicState = 0;

        /**
         * All fields except the media list copy references. The media list object is kept, cleared
         * and refilled with clone() of each source item, so existing references to the list stay
         * valid.
         */
        final void copy(ProjectInfo.ProjectSavedInfo savedInfo) {
            style = savedInfo.style;
            filter = savedInfo.filter;
            bgMusic = savedInfo.bgMusic;
            headInfo = savedInfo.headInfo;
            tailInfo = savedInfo.tailInfo;
            ratio = savedInfo.ratio;
            resolution = savedInfo.resolution;
            durationLimitMs = savedInfo.durationLimitMs;
            mediaFileinfo.clear();
            for (MediaFileInfo mediaFileInfo : savedInfo.mediaFileinfo) {
                mediaFileinfo.add((MediaFileInfo) mediaFileInfo.clone());
            }
            musicState = savedInfo.musicState;
        }

        /**
         * Any null list or size difference counts as a change. Otherwise items are compared by
         * equals in order, so simply reordering the same files also counts as a change.
         */
        private boolean isMaterialChange(List<MediaFileInfo> newMediaFileinfo) {
            if (newMediaFileinfo == null || mediaFileinfo.size() != newMediaFileinfo.size()) {
                return true;
            }
            int size = newMediaFileinfo.size();
            for (int i = 0; i < size; i++) {
                MediaFileInfo newMediaFile = newMediaFileinfo.get(i);
                if (!mediaFileinfo.get(i).equals(newMediaFile)) {
                    return true;
                }
            }
            return false;
        }

        final boolean isSame(ProjectInfo.ProjectSavedInfo savedInfo) {
            // Any of these fields being null on either side makes the snapshots count as
            // different; this snapshot's own tailInfo is not checked.
            if (filter == null || savedInfo.filter == null || bgMusic == null || savedInfo.bgMusic == null || headInfo == null || savedInfo.headInfo == null || savedInfo.tailInfo == null || style == null || savedInfo.style == null) {
                return false;
            }
            boolean kit = true;
            // Filter paths must match ignoring case and levels must differ by less than 0.1.
            // Likewise, the ratio must be within 0.01, so 0.5625 against 0.56 (a gap of 0.0025)
            // counts as equal.
            boolean filterSame = filter.getPath().toString().equalsIgnoreCase(savedInfo.filter.getPath().toString()) && Math.abs(filter.getLevel() - savedInfo.filter.getLevel()) < 0.1f;
            boolean musicSame = bgMusic.getMusicPath().equalsIgnoreCase(savedInfo.bgMusic.getMusicPath()) && musicState == savedInfo.musicState;
            boolean headSame = headInfo.equals(savedInfo.headInfo) && tailInfo.getStyle() == savedInfo.tailInfo.getStyle();
            boolean ratioSame = Math.abs(ratio - savedInfo.ratio) <= 0.01f && resolution == savedInfo.resolution;
            boolean styleSame = style.getPath().toString().equals(savedInfo.style.getPath().toString()) && durationLimitMs == savedInfo.durationLimitMs;
            if (!filterSame || !musicSame || !ratioSame || !headSame || !styleSame || isMaterialChange(savedInfo.mediaFileinfo)) {
                kit = false;
            } else {
                kit = true;
            }
            return kit;
        }

        /**
         * Unlike isSame, null fields or a different style path return false, so switching to
         * another style alone is not reported as modified. A filter level gap above 0.1 counts as
         * a change.
         */
        final boolean isStyleModify(ProjectInfo.ProjectSavedInfo savedInfo) {
            boolean isModify = false;
            if (filter == null || savedInfo.filter == null || bgMusic == null || savedInfo.bgMusic == null || headInfo == null || savedInfo.headInfo == null || savedInfo.tailInfo == null || style == null || savedInfo.style == null || !style.getPath().toString().equals(savedInfo.style.getPath().toString())) {
                return false;
            }
            boolean filterModify = true;
            if (filter.getPath().toString().equalsIgnoreCase(savedInfo.filter.getPath().toString()) && !(Math.abs(filter.getLevel() - savedInfo.filter.getLevel()) > 0.1f)) {
                filterModify = false;
            }
            boolean musicModify = true;
            if (bgMusic.getMusicPath().equalsIgnoreCase(savedInfo.bgMusic.getMusicPath()) && musicState == savedInfo.musicState) {
                musicModify = false;
            }
            boolean headModify = true;
            if (headInfo.equals(savedInfo.headInfo) && tailInfo.getStyle() == savedInfo.tailInfo.getStyle()) {
                headModify = false;
            }
            boolean styleModify = false;
            // Only a changed duration limit under the same style path counts here. For example,
            // 15000 against -1 returns true.
            if (style.getPath().equals(savedInfo.style.getPath()) && durationLimitMs != savedInfo.durationLimitMs) {
                styleModify = true;
            }
            if (filterModify || musicModify || headModify || styleModify || isMaterialChange(savedInfo.mediaFileinfo)) {
                isModify = true;
            }
            return isModify;
        }
    }
}
