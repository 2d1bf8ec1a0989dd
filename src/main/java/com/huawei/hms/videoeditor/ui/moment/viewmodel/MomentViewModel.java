/*
 * Drives a story preview screen. It loads a story's media from the launching intent or from a
 * gallery content provider, merges that media with selections saved in SharedPreferences, has
 * TemplateSynthesisHelper build a timeline on the editor, then plays it and reports state through
 * LiveData. init must run first, since it creates the editor and the synthesis helper that the
 * playback, cover and synthesis methods use; most of those methods log and return while the editor
 * is null. changeSelectedList and changeMaterial resolve a story into selectedGalleryMoment
 * through handleChangeData and then synthesize; handleDataSynthesisFinished then saves the moment,
 * posts title, clips and duration, and plays from 0. Editor play callbacks update isPlaying,
 * currentTime and playState, and several SharedPreferences stores keyed by story id carry
 * selections from one load to the next.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.GalleryThumbNailCache;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.RegularUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.UriPathUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEBackground;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.bean.GalleryAllMomentBean;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.cache.CacheCleanTaskExecutor;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.template.GalleryLabelInfo;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.GalleryContentResolverUtils;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.view.MomentImageView;
import com.huawei.hms.videoeditor.ui.utils.TemplateHelper;
import com.huawei.hms.videoeditor.ui.utils.TemplateSynthesisHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MomentViewModel extends AndroidViewModel implements HuaweiVideoEditor.PlayCallback,
    HuaweiVideoEditor.SurfaceCallback {
    /**
     * Intent and resume-bundle keys for story metadata: KEY_STORY_ID is read only from the intent,
     * while the scene, type, name, start and project keys are read both from the intent and from
     * the provider's resume bundle.
     */
    private static final String KEY_STORY_ID = "highlight-cluster-code";

    private static final String KEY_SCENES = "scenes";

    private static final String KEY_HIGHLIGHT_TYPE = "highlight-type";

    private static final String KEY_HIGHLIGHT_NAME = "highlight-name";

    private static final String KEY_HIGHLIGHT_START = "highlight-start";

    private static final String KEY_LABEL_INFO = "labelContents";

    /**
     * Scene value used when neither the intent nor the resume bundle carries KEY_SCENES.
     */
    private static final int DEFAULT_SCENE_LABEL = 1000;

    private static final String TAG = "MomentViewModel";

    private static final String KEY_PROJECT_ID = "project_id";

    /**
     * Path suffix appended to GalleryContentResolverUtils.BASE_URI by getAllMaterial to list every
     * file of one story.
     */
    public static final String QUERY_ALL_STORY_PICTURES = "petal_query_story_album_files";

    /**
     * Path suffix appended to GalleryContentResolverUtils.BASE_URI by getAllGalleryMoment to list
     * all stories.
     */
    public static final String QUERY_ALL_STORY_ALBUM = "petal_query_story_series";

    /**
     * Method name passed to ContentResolver.call by getContinuePlay to fetch a story's resume
     * bundle.
     */
    public static final String STORY_RESUME = "petal_story_resume";

    /**
     * Filled by getAllGalleryMoment; it is cleared only when the query returns a cursor, so a null
     * cursor leaves the previous list in place.
     */
    private List<GalleryAllMomentBean> allMomentBeans = new ArrayList<>();

    /**
     * Moments cached by story id; handleChangeData reads it before asking the provider and writes
     * back whatever it resolved, which can be null.
     */
    private Map<String, GalleryMomentBean> galleryMomentMap = new HashMap<>();

    /**
     * Created by initEditor and set to null by destroyEditor in onCleared; most methods that use
     * it check for null first.
     */
    private HuaweiVideoEditor mEditor;

    /**
     * Bound to mEditor in initEditor; synthesisPreview and changeMaterial use it to turn the
     * selected moment into timeline clips.
     */
    private TemplateSynthesisHelper templateSynthesisHelper;

    // current selected gallery media
    private GalleryMomentBean selectedGalleryMoment = new GalleryMomentBean();

    /**
     * Starts false; onPlayProgress sets it true on the first tick after a start, and stop,
     * failure, finish and pause set it false.
     */
    private final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>(false);

    /**
     * Loading indicator for synthesis: init sets it true, and it turns false on the first progress
     * tick, on play failure, or when updateCover runs.
     */
    public final MutableLiveData<Boolean> synthesisStatus = new MutableLiveData<>();

    /**
     * Timeline position posted by progress ticks, seek, surfaceChanged, and onPlayFinished, which
     * posts the end time.
     */
    private final MutableLiveData<Long> currentTime = new MutableLiveData<>();

    /**
     * Timeline duration, posted after synthesis, on surface change and through postTotalTime.
     */
    private final MutableLiveData<Long> totalTime = new MutableLiveData<>();

    // The style templateId currently being used
    private String mTemplateId;

    /**
     * Clips of the synthesized timeline; postElementValue fills in each clip's EXIF rotation
     * before posting.
     */
    private final MutableLiveData<List<MediaData>> elementMediaList = new MutableLiveData<>();

    /**
     * Editor project id for the selected moment from TemplateHelper; when it is empty and the
     * template is not from the cloud, the editor's generated id is adopted and recorded with
     * TemplateUtils.insertProjectInfo.
     */
    private String mEditorProjectId;

    /**
     * Posted true by changeSelectedList when a resume-play reload begins.
     */
    private final MutableLiveData<Boolean> isResumingLive = new MutableLiveData<>();

    /**
     * Title text: the story name followed by a formatted start date, or an empty string when the
     * story has no name.
     */
    private final MutableLiveData<String> storyName = new MutableLiveData<>();

    /**
     * Numeric play state changed only by the applyPlayState methods: play posts 1, pause 2,
     * onPlayStopped 3, onPlayFinished 4 and onPlayFailed 5.
     */
    private final MutableLiveData<Integer> playState = new MutableLiveData<>();

    /**
     * Posted true by MImageCallback when a cover frame request returns, whether or not a bitmap
     * came back.
     */
    private final MutableLiveData<Boolean> addCoverFinish = new MutableLiveData<>();

    /**
     * Posted true on the first progress tick after a synthesis run with isResumePlay, by way of
     * the isResuming flag.
     */
    private final MutableLiveData<Boolean> resumingSynthesisEndLive = new MutableLiveData<>();

    /**
     * Export flag that this class only stores and exposes; setIsExporting posts it.
     */
    private final MutableLiveData<Boolean> isExporting = new MutableLiveData<>();

    /**
     * True after onPlayFinished outside template selection; any play or seek resets it to false.
     */
    private boolean isPlayFinish = false;

    /**
     * Main-looper handler used to change playState, because LiveData.setValue must be called on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every media item of the story as last loaded by getAllMaterial, falling back to saved or
     * current selections when the provider returns nothing.
     */
    private List<MediaData> allMaterialList = new ArrayList<>();

    /**
     * When true, preview loops: onPlayFinished restarts from 0 and onPlayStopped is ignored.
     */
    private boolean isTemplateSelectionPage = false;

    /**
     * Set from isResumePlay before playing; the first progress tick consumes it to post
     * resumingSynthesisEndLive once.
     */
    private boolean isResuming = false;

    /**
     * Value reported by the last synthesis callback that went through handleDataSynthesisFinished.
     */
    private boolean isLocalOrNoTemplate;

    // Refers to the unique Id of the story to which the currently selected element belongs
    private String mStoryID;

    /**
     * Intent "source" extra; isSourceHighlight compares it with "highlight".
     */
    private String source;

    /**
     * Feature names from the intent; isSupportContinuePlay looks for STORY_RESUME among them.
     */
    private String[] storySupportFeatures;

    /**
     * Plain flag set and read through its accessors; nothing in this class observes it.
     */
    private boolean isExportDialogShowing;

    public MomentViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void surfaceCreated() {
        // do nothing
    }

    /**
     * Redraws the frame at the current position when the surface size changes, then republishes
     * duration and position so observers match the timeline.
     */
    @Override
    public void surfaceChanged(int width, int height) {
        if (null == mEditor) {
            SmartLog.w(TAG, "[surfaceChanged] mEditor is null.");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (null == timeLine) {
            SmartLog.w(TAG, "[surfaceChanged] timeLine is null.");
            return;
        }
        mEditor.refresh(timeLine.getCurrentTime());
        totalTime.postValue(timeLine.getDuration());
        currentTime.postValue(timeLine.getCurrentTime());
    }

    @Override
    public void surfaceDestroyed() {
        // do nothing
    }

    /**
     * Runs on every tick. The first tick after a synthesis clears the loading flag and, for a
     * resume run, posts resumingSynthesisEndLive once by resetting isResuming; isPlaying is posted
     * only when it was false, so steady playback does not post it on each tick.
     */
    @Override
    public void onPlayProgress(long time) {
        Boolean synthesisIsLoadingStatus = synthesisStatus.getValue();
        if (synthesisIsLoadingStatus != null && synthesisIsLoadingStatus) {
            synthesisStatus.postValue(false);
        }
        currentTime.postValue(time);
        if (isResuming) {
            resumingSynthesisEndLive.postValue(true);
            isResuming = false;
        }
        Boolean playIsPlayingStatus = isPlaying.getValue();
        if (playIsPlayingStatus != null && !playIsPlayingStatus) {
            isPlaying.postValue(true);
        }
    }

    @Override
    public void onPlayFinished() {
        // Note：Template Selection Effect Preview Loop Play
        if (isTemplateSelectionPage) {
            play(0L);
        }else {
            // Posts the end time as the position so the displayed progress reaches the end when
            // playback finishes.
            if (mEditor != null && mEditor.getTimeLine()!= null){
                HVETimeLine timeline = mEditor.getTimeLine();
                currentTime.postValue(timeline.getEndTime());
            }
            isPlaying.postValue(false);
            // playState is changed through the main-looper handler because setValue needs the main
            // thread, while isPlaying uses postValue and needs no handler.
            handler.post(this::applyPlayStateFinished);
            isPlayFinish = true;
        }
    }

    @Override
    public void onPlayFailed() {
        // Also ends the loading state, so the indicator set by init is cleared when playback
        // fails.
        synthesisStatus.postValue(false);
        isPlaying.postValue(false);
        handler.post(this::applyPlayStateFailed);
    }

    @Override
    public void onPlayStopped() {
        // Ignored on the template selection page so the looping preview does not report a stop.
        if (isTemplateSelectionPage){
            return;
        }
        isPlaying.postValue(false);
        handler.post(this::applyPlayStateStopped);
    }

    /**
     * Replace media list.
     *
     * @param contentResolver contentResolver
     * @param storyId story id
     * @param isResumePlay Does the current operation need last recovery
     */
    public void changeSelectedList(ContentResolver contentResolver, String storyId, boolean isResumePlay) {
        // All work runs on a background thread: provider queries, SharedPreferences reads and
        // synthesis happen off the caller's thread, and results come back only through LiveData.
        ThreadPoolUtil.backgroundSubmit(() -> {
            // Captured only for the log line, before handleChangeData replaces
            // selectedGalleryMoment.
            GalleryMomentBean previousMoment = selectedGalleryMoment;
            SmartLog.i(TAG, "[changeSelectedList-11] mTemplateId =" + mTemplateId + "; mEditorProjectId =" + mEditorProjectId
                + ";storyId=" + (previousMoment == null ? null : previousMoment.getStoryID())
                + ";hightProjectId=" + (previousMoment == null ? null : previousMoment.getProjectID()));
            // Obtain the selected moment of the story
            handleChangeData(contentResolver, storyId);
            if (selectedGalleryMoment == null) {
                SmartLog.w(TAG, "[changeSelectedList] selectedGalleryMoment is null");
                return;
            }
            // On resume, the project and template ids are re-read for the newly selected moment
            // and the editor is switched to that project with its resources removed, so synthesis
            // starts on an empty timeline.
            if (isResumePlay) {
                SmartLog.i(TAG, "[changeSelectedList] current action is ResumePlay");
                // Reset mEditorProjectId
                mEditorProjectId = TemplateHelper.getEditorProjectId(getApplication(), selectedGalleryMoment);
                mTemplateId = TemplateHelper.getTemplateNameId(getApplication(), selectedGalleryMoment);
                // Check whether mEditorProjectId is empty
                boolean isProjectIdEmpty = TextUtils.isEmpty(mEditorProjectId);
                if (null != mEditor) {
                    mEditor.updateProjectId(mEditorProjectId);
                    // Reset Editor old resources
                    mEditor.removeAllResource();
                }
                // If mEditorProjectId is empty, reset mEditorProjectId and record it in the project info
                if (isProjectIdEmpty && !TemplateHelper.isTemplateIdFromCloud(mTemplateId)) {
                    mEditorProjectId = mEditor.getProjectId();
                    TemplateUtils.insertProjectInfo(getApplication(), selectedGalleryMoment.getProjectID(),
                        mEditorProjectId, TemplateUtils.getTemplateNameKey(Integer.parseInt(mTemplateId)));
                }
                isResumingLive.postValue(true);
            }
            SmartLog.i(TAG, "[changeSelectedList-22] mTemplateId =" + mTemplateId + "; mEditorProjectId =" + mEditorProjectId
                + ";storyId=" + selectedGalleryMoment.getStoryID() + ";hightProjectId=" + selectedGalleryMoment.getProjectID());
            // Synthesis Result
            synthesisPreview(contentResolver, isResumePlay);
        });
    }

    /**
     * Order matters: the intent fills selectedGalleryMoment, its project id is used to create the
     * editor, and initTemplateId may then fall back to the editor's own project id; only after
     * that can synthesis run.
     */
    public void init(ContentResolver contentResolver, SafeIntent intent) {
        // Shows loading until the first progress tick, a play failure or updateCover clears it.
        synthesisStatus.postValue(true);
        initGalleryMoment(intent);
        mEditorProjectId = TemplateHelper.getEditorProjectId(getApplication(), selectedGalleryMoment);
        initEditor();
        initTemplateId();
        SmartLog.d(TAG, "[init] First init : mEditorProjectId =" + mEditorProjectId);
        // Passes false so the first load keeps the editor's resources and the ids just computed.
        changeSelectedList(contentResolver, mStoryID, false);
    }

    public void initCover() {
        // Gets a frame from the timeline to use as the cover; MImageCallback hands it to
        // updateCover, which saves the image and attaches it.
        long coverTime = TemplateHelper.getTemplateCoverPosition(getApplication(), selectedGalleryMoment);
        // A stored position of -1 becomes 100, and any other value outside 0 to the end time falls
        // back to 0; for example, a stored 5000 on a timeline ending at 3000 gives 0.
        coverTime = coverTime == -1 ? 100 : coverTime;
        if (null == mEditor) {
            SmartLog.w(TAG, "[initCover] input mEditor is null.");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (null == timeLine) {
            SmartLog.w(TAG, "[initCover] timeLine is null");
            return;
        }
        timeLine.removeCoverImage();
        timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        if (coverTime < 0 || coverTime > timeLine.getEndTime()) {
            SmartLog.w(TAG, "[initCover] input time is small than timeline or is less than zero.");
            coverTime = 0;
        }
        mEditor.getBitmapAtSelectedTime(coverTime,new MImageCallback(this));
    }

    /**
     * Adds one entry to the editor's history recorder with fixed arguments.
     */
    public void addSwitchTemplateHistory(HuaweiVideoEditor editor) {
        HistoryRecorder.getInstance(editor).add(1111, 1111);
        SmartLog.i(TAG, "[addSwitchTemplateHistory]  HistoryRecorder.getInstance(editor).add");
    }

    /**
     * Runs on the calling thread: it resolves the story, then resynthesizes only when
     * TemplateHelper reports the selection differs from the list saved in last_moment_selected;
     * otherwise, with isResumePlay, it continues the current playback.
     */
    public void changeMaterial(boolean isResumePlay, ContentResolver contentResolver, String storyId) {
        handleChangeData(contentResolver, storyId);
        // Judge whether the current to be replaced is the image material under the scene being replaced
        if (TemplateHelper.isChangeMaterial(selectedGalleryMoment.getSelectedList(), getMomentLastSelected(storyId))) {
            templateSynthesisHelper.synthesisPreview(getApplication(), mTemplateId, selectedGalleryMoment,
                    mEditorProjectId, true, new TemplateSynthesisHelper.ISynthesisCallback() {
                        @Override
                        public void onFinished(boolean isLocalOrNoTemplate, String templateId, long startTime,
                            long totalDuration, List<MediaData> elementArrayList) {
                            // Checked inside the callback because mEditor or selectedGalleryMoment
                            // may have changed since changeMaterial was called.
                            if (mEditor == null || TextUtils.isEmpty(templateId) || selectedGalleryMoment == null) {
                                SmartLog.w(TAG, "[changeMaterial] mEditor ==null || TextUtils.isEmpty(templateId) || selectedGalleryMoment == null");
                                return;
                            }
                            // Passes false for isResumePlay, so this path never posts
                            // resumingSynthesisEndLive.
                            handleDataSynthesisFinished(isLocalOrNoTemplate, templateId, totalDuration, elementArrayList, false);
                            HVETimeLine timeline = mEditor.getTimeLine();
                            if (timeline == null) {
                                SmartLog.w(TAG, "[changeMaterial] timeLine is null !");
                                return;
                            }
                            // Drops the existing cover and saves, leaving the project with the
                            // default cover type.
                            timeline.removeCoverImage();
                            timeline.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
                            mEditor.saveProject();
                            // For local templates the id is numeric; parseInt turns it into the
                            // index for the template key stored against the moment's project.
                            if (isLocalOrNoTemplate) {
                                int templateIndex = Integer.parseInt(templateId);
                                TemplateUtils.updateProjectInfoByHighLightId(getApplication(), selectedGalleryMoment.getProjectID(),
                                    TemplateUtils.getTemplateNameKey(templateIndex));
                            }
                            // Refreshes allMaterialList on a background thread after the new
                            // timeline is built.
                            ThreadPoolUtil.backgroundSubmit(() -> getAllMaterial(contentResolver, mStoryID));
                        }

                        @Override
                        public void onFail() {
                            SmartLog.e(TAG, "[changeSelectedList] templateSynthesisHelper synthesis is failed");
                        }
                    });
        } else {
            if (isResumePlay) {
                resumePlay();
            }
        }
    }

    @SuppressLint({"NewApi","Recycle"})
    public void getAllGalleryMoment(final ContentResolver contentResolver){
        // put all moment cover into list
        Uri allGalleryUri = Uri.withAppendedPath(GalleryContentResolverUtils.BASE_URI, QUERY_ALL_STORY_ALBUM);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(allGalleryUri, null, null, null, null);
            if (cursor != null) {
                if(!allMomentBeans.isEmpty()){
                    allMomentBeans.clear();
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    long minDateTaken = cursor.getLong(cursor.getColumnIndex("min_datetaken"));
                    long maxDateTaken = cursor.getLong(cursor.getColumnIndex("max_datetaken"));
                    String time = cursor.getString(cursor.getColumnIndex("date"));
                    String storyId = cursor.getString(cursor.getColumnIndex("story_id"));
                    String albumScene = cursor.getString(cursor.getColumnIndex("album_scene"));
                    String cover = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    GalleryAllMomentBean galleryAllMomentBean = new GalleryAllMomentBean();
                    galleryAllMomentBean.setName(name);
                    galleryAllMomentBean.setMinDatetaken(minDateTaken);
                    galleryAllMomentBean.setMaxDatetaken(maxDateTaken);
                    galleryAllMomentBean.setDate(time);
                    galleryAllMomentBean.setMomentStoryId(storyId);
                    galleryAllMomentBean.setAlbumScene(albumScene);
                    galleryAllMomentBean.setCoverPath(cover);
                    allMomentBeans.add(galleryAllMomentBean);
                }
            } else {
                SmartLog.w(TAG, "getAllGalleryMoment:cursor is null");
            }
        } catch (RuntimeException e){
            SmartLog.e(TAG, "RuntimeException：cursor exception happens");
        } catch (Exception e) {
            SmartLog.e(TAG, "getAllGalleryMoment：cursor exception happens");
        } finally {
            // close cursor
            CloseUtils.close(cursor);
        }

    }

    /**
     *Query All material
     * @param contentResolver contentResolver
     * @param storyId storyId
     */
    public void getAllMaterial(ContentResolver contentResolver, String storyId) {
        // put moment into list
        Uri uri = Uri.withAppendedPath(GalleryContentResolverUtils.BASE_URI, QUERY_ALL_STORY_PICTURES);
        // The story id is the only selection argument, and no selection string is passed.
        String storyID[] = {storyId};
        Cursor cursor = null;
        List<Uri> selectedUri = new ArrayList<>();
        try {
            cursor = contentResolver.query(uri, null, null, storyID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    selectedUri.add(Uri.parse(cursor.getString(cursor.getColumnIndex("file_path"))));
                }
            } else {
                SmartLog.w(TAG, "getAllMaterial:cursor is null");
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "RuntimeException：cursor exception happens");
        } catch (Exception e) {
            SmartLog.e(TAG, "getAllMaterial：cursor exception happens");
        } finally {
            // Runs in finally, so allMaterialList is rebuilt and persisted even when the query
            // fails or returns no rows; in that case the fallback in setAllMaterialList applies.
            setAllMaterialList(selectedUri);
            CloseUtils.close(cursor);
        }
    }

    /**
     * Fallback order when the provider gives nothing: first the list saved in last_selected for
     * mStoryID, then the moment's current selection. The result is typed by setMimeType and
     * written to all_moment_name.
     */
    private void setAllMaterialList(List<Uri> selectedUri){
        allMaterialList = transUriToMediaList(selectedUri);
        if (ArrayUtil.isEmpty(allMaterialList)) {
            // No data returned: fall back to the last selected or the current selected list
            List<MediaData> lastAllMaterialList = getLastSelected(mStoryID);
            List<MediaData> mediaList = selectedGalleryMoment.getSelectedList();
            if (!ArrayUtil.isEmpty(lastAllMaterialList)){
                allMaterialList.addAll(lastAllMaterialList);
            }else if (!ArrayUtil.isEmpty(mediaList)){
                allMaterialList.addAll(mediaList);
            }
        }
        setMimeType(allMaterialList);
        saveAllMomentList();
    }

    /**
     * Classifies each item in place by path text alone: a path containing ".mp4" gets "video/mp4"
     * and type 1, and any other path gets "image" and type 0; for example, "a.mp4" becomes type 1
     * and "a.mov" type 0.
     */
    private void setMimeType(List<MediaData> consequentList){
        for (int index = 0; index < consequentList.size(); index++) {
            MediaData mediaData = consequentList.get(index);
            if (mediaData == null) {
                continue;
            }
            if (mediaData.getPath().contains(".mp4")){
                mediaData.setMimeType("video/mp4");
                mediaData.setType(1);
            }else {
                mediaData.setMimeType("image");
                mediaData.setType(0);
            }
        }

    }

    /**
     * Queries the play progress of the video resources at the current timeline.
     *
     * @param localStartTime Current timeline
     * @param elementList Currently synthesized clips
     * @return return int: -1 indicates that the play progress is not found, other values indicate the index.
     */
    public int getLocalVideoPlayPosition(long localStartTime, List<MediaData> elementList) {
        if (null == elementList) {
            return -1;
        }
        // Accumulates valid durations and returns the first clip whose running end is at or past
        // the time. Example: durations 3000 and 2000 give sums 3000 then 5000, so time 4000
        // returns 1, time 3000 returns 0 because a boundary counts toward the earlier clip, and
        // time 6000 returns -1.
        long splicingToalTime = 0;
        for (int index = 0; index < elementList.size(); index++) {
            MediaData elementData = elementList.get(index);
            long duration = elementData.getValidDuration();
            splicingToalTime += duration;
            if (localStartTime <= splicingToalTime) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Queries the play progress of the video resources at the current timeline.
     *
     * @param localStartTime Current timeline
     * @param elementList Currently synthesized clips
     * @return return int: -1 indicates that the play progress is not found, other values indicate the index.
     */
    public int getCloudVideoPlayPosition(long localStartTime, ArrayList<MediaData> elementList) {
        // Considers only clips with lane order 0 or below and returns the first whose start-to-end
        // range contains the time, inclusive at both ends, so a time on a shared boundary matches
        // the earlier clip in list order.
        if (elementList == null || elementList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < elementList.size(); i++) {
            MediaData elementData = elementList.get(i);
            if (elementData.getLaneOrder() <= 0) {
                if (localStartTime <= elementData.getEndTime() && localStartTime >= elementData.getStartTime()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the start of the clip at position as the sum of all earlier valid durations plus 40
     * for each earlier clip. An empty list or an out-of-range position returns startTime
     * unchanged, and position 0 returns 0. Example: durations 3000 and 2000 at position 2 give
     * 3000 + 40 + 2000 + 40 = 5080.
     */
    public long getLocalStartTime(long startTime, int position, List<MediaData> elementList) {
        if (elementList == null || elementList.isEmpty()) {
            return startTime;
        }
        if (position >= elementList.size() || position < 0) {
            SmartLog.e(TAG, "input params is null");
            return startTime;
        }
        long toalTime = 0;
        if (position == 0) {
            return toalTime;
        }
        int extTime = 40;
        for (int index = 0; index < position; index++) {
            MediaData imageData = elementList.get(index);
            toalTime = toalTime + imageData.getValidDuration() + extTime;
        }
        return toalTime;
    }

    /**
     * Shared finish step after synthesis: it keeps the returned template id when non-empty, saves
     * the moment on a background thread, posts title, clips and duration, and plays from 0 to
     * totalDuration. isResuming is set here and again in seekAndPlay with the same value.
     */
    private void handleDataSynthesisFinished(boolean isLocalOrNoTemplate, String templateId, long totalDuration,
        List<MediaData> imageDataList, boolean isResumePlay) {
        SmartLog.i(TAG, "[handleDataSynthesisFinished] here handle data");
        if (!TextUtils.isEmpty(templateId)) {
            mTemplateId = templateId;
        }
        ThreadPoolUtil.backgroundSubmit(this::saveCurrentMoment);
        setTitleName();
        this.isLocalOrNoTemplate = isLocalOrNoTemplate;
        postElementValue(imageDataList);
        totalTime.postValue(totalDuration);
        isResuming = isResumePlay;
        seekAndPlay(0, totalDuration, isResumePlay);
    }

    /**
     * Restarts playback from 0 and ends loading before anything else, so playback resumes even
     * with a null bitmap. The bitmap is saved as a timestamped jpg in the template's local folder,
     * or in files/content/template when that folder is unknown, and it is attached only if the
     * template id has not changed since the call began.
     */
    public void updateCover(Bitmap bitmap) {
        if (mEditor == null) {
            SmartLog.w(TAG, "[initCover] mEditor is null");
            return;
        }
        // Snapshot of the template id, compared below to detect a template switch while the bitmap
        // was being saved.
        String curTemplateId = mTemplateId;

        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[initCover] timeLine is null");
            return;
        }
        play(0L, timeLine.getDuration());
        synthesisStatus.postValue(false);
        if (bitmap == null) {
            SmartLog.w(TAG, "updateCover bitmap is null");
            return;
        }
        String coverName = System.currentTimeMillis() + "cover.jpg";
        String coverPath =
            new MaterialsLocalDataManager().queryMaterialsCutContentById(curTemplateId).getLocalPath();
        if (StringUtil.isEmpty(coverPath)) {
            coverPath = getApplication().getFilesDir().getAbsolutePath().concat("/content/template");
        }
        File coverFile = new File(coverPath);
        // mkdir creates only the last directory level. If it fails, saveBitmap is still
        // attempted and its result decides; a failed save is logged by saveBitmap.
        if (!coverFile.exists() && !coverFile.mkdir()) {
            SmartLog.w(TAG, "updateCover mkdir error ");
        }
        String savedCoverPath = FileUtil.saveBitmap(bitmap, coverPath + File.separator + coverName);
        if (StringUtil.isEmpty(savedCoverPath)) {
            SmartLog.w(TAG, "updateCover coverPath is null");
            return;
        }
        SmartLog.d(TAG, "[initCover] saveBitmap finish");
        // Skips attaching when the template id has changed during the save, so the cover is not
        // attached after a switch to a different template.
        if (mTemplateId.equals(curTemplateId) && mEditor != null) {
            HVETimeLine thisTimeline = mEditor.getTimeLine();
            if (thisTimeline == null) {
                SmartLog.w(TAG, "[initCover] saveBitmap finish timeLine is null");
                return;
            }
            thisTimeline.addCoverImage(savedCoverPath);
            mEditor.saveProject();
        }
        SmartLog.d(TAG, "[updateCover] success : " + savedCoverPath);
    }

    /**
     * Obtain the material information of the most recent option.
     *
     * @param standByID story id
     * @return last selected media list, or null
     */
    public List<MediaData> getMomentLastSelected(String standByID) {
        if (TextUtils.isEmpty(standByID)) {
            return null;
        }
        // Reads the last_moment_selected store keyed by story id; a missing entry and a parse
        // failure both give null.
        String lastSelected = SharedPreferenceUtil.get("last_moment_selected").getString(standByID, "");
        if (TextUtils.isEmpty(lastSelected)) {
            return null;
        }
        List<MediaData> dataList = null;
        try {
            dataList = ComplainJsonSerializer.fromJsonList(lastSelected, MediaData.class);
        } catch (RuntimeException exception) {
            SmartLog.w(TAG, "parsing exceptions");
        }
        return dataList;
    }

    public List<MediaData> getAllMaterialList(){
        return allMaterialList;
    }

    /**
     * Writes the list as JSON under the story id in last_moment_selected, the store that
     * changeMaterial and selectedAlgorithm compare against; an empty list is not saved, so the
     * older entry remains.
     */
    public void saveAllMomentSelected(String standByID,List<MediaData> selectList) {
        if (ArrayUtil.isEmpty(selectList)) {
            SmartLog.w(TAG, "saveAllMomentSelected: selectList is empty");
            return;
        }
        String json = ComplainJsonSerializer.toJsonString(selectList).toString();
        SharedPreferenceUtil.get("last_moment_selected").put(standByID, json);
    }

    /**
     * Saves allMaterialList as JSON under mStoryID in all_moment_name; this class never reads that
     * store back.
     */
    public void saveAllMomentList(){
        String json = ComplainJsonSerializer.toJsonString(allMaterialList).toString();
        SharedPreferenceUtil.get("all_moment_name").put(mStoryID, json);
    }

    /**
     * Obtains the last selected media list of the story.
     *
     * @param standById story id
     * @return The retrieved last selected materials are returned.
     */
    private List<MediaData> getLastSelected(String standById) {
        // Reads last_selected, which saveAllSelected writes on the first load and on resume; gives
        // null when the entry is absent or cannot be parsed.
        String lastSelected = SharedPreferenceUtil.get("last_selected").getString(standById, "");
        if (TextUtils.isEmpty(lastSelected)) {
            return null;
        }
        List<MediaData> dataList = null;
        try {
            dataList = ComplainJsonSerializer.fromJsonList(lastSelected, MediaData.class);
        } catch (RuntimeException exception) {
            SmartLog.w(TAG, "parsing exceptions");
        }
        return dataList;
    }

    /**
     * Builds the title as the story name and a start date: with a Chinese locale a fixed
     * year-month pattern is used, otherwise DateUtils shows date and year for the device locale. A
     * start time that is not a number leaves the name followed by a trailing space.
     */
    private void setTitleName() {
        GalleryMomentBean temp = selectedGalleryMoment;
        if (null == temp || StringUtil.isEmpty(temp.getStoryName())) {
            storyName.postValue("");
            return;
        }
        String time = "";
        if (!StringUtil.isEmpty(temp.getStoryStartTime())) {
            try {
                long momentStart = Long.parseLong(temp.getStoryStartTime());
                if (LanguageUtils.isZh()) {
                    SimpleDateFormat simpleDateFormatZh = new SimpleDateFormat("yyyy年MM月", Locale.ROOT);
                    time = simpleDateFormatZh.format(momentStart);
                } else {
                    // Formats the time using a DateUtils language library.
                    time = DateUtils.formatDateTime(getApplication(), momentStart,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                }
            } catch (NumberFormatException e) {
                SmartLog.e(TAG, "StoryStartTime unValid");
            }
        }
        storyName.postValue(temp.getStoryName() + " " + time);

    }

    /**
     * Appends to momentDataList each non-null media item whose path is not found in
     * momentMaterialLast, keeping the order of mediaDataList. Example: media [a, b, c] with last
     * selection [a, b] appends c.
     */
    private void handleDataByLibAdd(List<MediaData> momentDataList, List<MediaData> mediaDataList, List<MediaData> momentMaterialLast) {
        SmartLog.i(TAG, "[handleDataByLibAdd] isChange = false");
        for (int j = 0; j < mediaDataList.size(); j++) {
            MediaData mediadata = mediaDataList.get(j);
            if (mediadata != null) {
                boolean isSame = false;
                String getPreviewImageUri = mediadata.getPath();
                for (int i = 0; i < momentMaterialLast.size(); i++) {
                    String mediaImage = momentMaterialLast.get(i).getPath();
                    if (getPreviewImageUri.equals(mediaImage)) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    momentDataList.add(mediadata);
                }
            }

        }
    }

    /**
     * Restores the moment JSON that saveCurrentMoment wrote under current_moment_name; gives null
     * when absent or unparsable.
     */
    private GalleryMomentBean getSaveMoment(String standById) {
        String gallerySelected = SharedPreferenceUtil.get("current_moment_name").getString(standById, "");
        if (TextUtils.isEmpty(gallerySelected)) {
            return null;
        }
        GalleryMomentBean galleryBean = null;
        try {
            galleryBean = ComplainJsonSerializer.fromJsonBean(gallerySelected, GalleryMomentBean.class);
        } catch (RuntimeException exception) {
            SmartLog.w(TAG, "parsing exceptions");
        }
        return galleryBean;
    }

    /**
     * Returns nowTime for an out-of-range startPosition. Returns -1 when no item from
     * startPosition onward has lane order 0 and starts after nowTime.
     */
    public long getNextCloudStartTime(long nowTime, ArrayList<MediaData> showAllImageInfoList, int startPosition) {
        if (startPosition >= showAllImageInfoList.size() || startPosition < 0) {
            SmartLog.e(TAG, "input params is null");
            return nowTime;
        }

        // Scans forward for the first clip with lane order exactly 0 that starts strictly after
        // nowTime. Example: lane-0 starts 0, 2000 and 4000 with nowTime 2000 and startPosition 0
        // give 4000.
        long nextTime = -1;
        for (int position = startPosition; position < showAllImageInfoList.size(); position++) {
            MediaData templateInfo = showAllImageInfoList.get(position);
            if (templateInfo.getLaneOrder() == 0 && templateInfo.getStartTime() > nowTime) {
                nextTime = templateInfo.getStartTime();
                break;
            }
        }
        return nextTime;
    }

    /**
     * Resolves storyId to a moment: the in-memory cache first, otherwise the provider's resume
     * bundle through getContinuePlay, which assigns selectedGalleryMoment itself. The result,
     * which can be null, is cached and mStoryID switches to the story.
     */
    private void handleChangeData(ContentResolver contentResolver, String storyId) {
        SmartLog.i(TAG, "[handleChangeData] start time =" + System.currentTimeMillis());
        selectedGalleryMoment = galleryMomentMap.get(storyId);
        if (selectedGalleryMoment == null) {
            getContinuePlay(contentResolver, storyId);
        }
        mStoryID = storyId;
        galleryMomentMap.put(mStoryID,selectedGalleryMoment);
    }

    /**
     * Normalizes the selection with TemplateHelper.handleSelectData and stores the result back on
     * the moment before synthesis, so the helper and later reads see the same list. A failure is
     * only logged.
     */
    private void synthesisPreview(ContentResolver contentResolver, boolean isResumePlay) {
        SmartLog.i(TAG, "[synthesisPreview] start time =" + System.currentTimeMillis());
        if (selectedGalleryMoment == null || ArrayUtil.isEmpty(selectedGalleryMoment.getSelectedList())) {
            SmartLog.w(TAG, "[synthesisPreview] selectedGalleryMoment==null");
            return;
        }
        ArrayList<MediaData> mediaDataList = TemplateHelper.handleSelectData(selectedGalleryMoment.getSelectedList());
        if (ArrayUtil.isEmpty(mediaDataList)) {
            SmartLog.w(TAG, "[synthesisPreview] mediaDataList==null");
            return;
        }
        selectedGalleryMoment.setSelectedList(mediaDataList);
        templateSynthesisHelper.synthesisPreview(getApplication(), mTemplateId, selectedGalleryMoment,
            mEditorProjectId, new TemplateSynthesisHelper.ISynthesisCallback() {
                @Override
                public void onFinished(boolean isLocalOrNoTemplate, String templateId, long startTime,
                    long totalDuration, List<MediaData> elementArrayList) {
                    handleDataSynthesisFinished(isLocalOrNoTemplate, templateId, totalDuration, elementArrayList,
                        isResumePlay);
                    // After each successful synthesis, reloads the full material list on a
                    // background thread.
                    ThreadPoolUtil.backgroundSubmit( () -> getAllMaterial(contentResolver, mStoryID));
                }

                @Override
                public void onFail() {
                    SmartLog.e(TAG, "[changeSelectedList] templateSynthesisHelper synthesis is failed");
                }
            });
    }

    /**
     * Mutates the given clips in place with their EXIF rotation before posting; each
     * getRotationDegree call opens the file, so this costs one read per clip.
     */
    private void postElementValue(List<MediaData> imageDataList) {
        if (imageDataList == null) {
            return;
        }
        List<MediaData> mediaDataList = imageDataList;
        for (MediaData data : mediaDataList) {
            int rotation = getRotationDegree(data.getPath());
            data.setRotation(rotation);
        }
        elementMediaList.postValue(imageDataList);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Unreadable files, a missing tag
     * (read as -1), the normal orientation and any other orientation all give 0.
     */
    private int getRotationDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            SmartLog.d(TAG, "cannot read ExifInterface");
        }
        if (null == exifInterface) {
            return 0;
        }
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        SmartLog.d(TAG, "[getExifOrientation] degree :" + degree);
        return degree;
    }

    /**
     * Starts editor playback over the range and reports playing at once instead of waiting for a
     * progress tick; it also clears isPlayFinish.
     */
    public void play(long startTime, long endTime) {
        if (mEditor == null) {
            SmartLog.w(TAG, "[play start end] mEditor is null");
            return;
        }
        mEditor.playCheckTimeLine(startTime, endTime);
        isPlaying.postValue(true);
        handler.post(this::applyPlayStatePlaying);
        isPlayFinish = false;
    }

    public void play(long startTime) {
        if (mEditor == null) {
            SmartLog.w(TAG, "[play start] mEditor is null");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[play start] timeLine is null");
            return;
        }
        // Starting exactly at the end time restarts from 0, so play after a finish replays the
        // timeline instead of beginning at its end.
        if (startTime == timeLine.getEndTime()) {
            startTime = 0;
        }
        play(startTime, timeLine.getEndTime());
    }

    /**
     * Plays only from the seek-complete callback, so playback starts after the editor has moved to
     * startTime.
     */
    public void seekAndPlay(long startTime, long endTime, boolean isResumePlay) {
        if (mEditor == null) {
            SmartLog.w(TAG, "[seekAndPlay] mEditor is null");
            return;
        }
        isResuming = isResumePlay;
        mEditor.seekTimeLine(startTime, () -> {
            SmartLog.i(TAG, "[seekAndPlay] invoke play after seek timeline");
            play(startTime, endTime);
        });
    }

    /**
     * Resume the playing.
     */
    public void resumePlay() {
        // Continues from the current position; does nothing when the position already equals the
        // end, so a finished timeline stays stopped.
        if (mEditor == null) {
            SmartLog.w(TAG, "[play start] mEditor is null");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[play start] timeLine is null");
            return;
        }
        if (timeLine.getCurrentTime() == timeLine.getEndTime()) {
            return;
        }
        play(timeLine.getCurrentTime(), timeLine.getEndTime());
    }

    /**
     * With isPlay, the editor plays from progress to the end; otherwise it only moves there.
     * currentTime is posted at once rather than waiting for a tick.
     */
    public void seek(long progress, boolean isPlay) {
        if (null == mEditor) {
            SmartLog.w(TAG, "[seek] mEditor is null.");
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (null == timeLine) {
            SmartLog.w(TAG, "[seek] timeLine is null.");
            return;
        }
        if (isPlay) {
            mEditor.playCheckTimeLine(progress, timeLine.getEndTime());
        } else {
            mEditor.seekTimeLine(progress);
        }
        currentTime.postValue(progress);
        isPlayFinish = false;
    }

    /**
     * Posts state 2 through the handler and isPlaying false; isPlayFinish keeps its value.
     */
    public void pause() {
        if (mEditor == null) {
            SmartLog.w(TAG, "[pause] mEditor is null");
            return;
        }
        mEditor.pauseTimeLine();
        handler.post(this::applyPlayStatePaused);
        isPlaying.postValue(false);
    }

    /**
     * Returns 0 when there is no editor or timeline, the same value as the start of the timeline.
     */
    public long getCurrentPlayTime() {
        if (null == mEditor) {
            return 0;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (null == timeLine) {
            return 0;
        }
        return timeLine.getCurrentTime();
    }

    /**
     * Registers this object both as play callback and as surface callback, so progress and surface
     * events arrive only after this call.
     */
    public void setDisplay(ViewGroup previewLayout) {
        if (null == previewLayout) {
            SmartLog.w(TAG, "[setDisplay] mPreview is null");
            return;
        }
        if (mEditor == null) {
            SmartLog.w(TAG, "[setDisplay] mEditor is null.");
            return;
        }
        mEditor.setPlayCallback(this);
        mEditor.setDisplay(previewLayout, this);
    }

    /**
     * Creates the editor for mEditorProjectId, writes project_hdr_enable as 0 to HmcConfig and
     * saves it before initEnvironment, switches the editor to moment mode and sets a blurred
     * background; the synthesis helper is bound to this editor instance.
     */
    private void initEditor() {
        mEditor = HuaweiVideoEditor.create(getApplication(), mEditorProjectId);
        HmcConfig.setInt("project_hdr_enable", 0);
        HmcConfig.save();
        mEditor.initEnvironment();
        mEditor.setMomenState(true);
        // Use a blurred background for the canvas
        HVEBackground background = new HVEBackground();
        background.setType(HVEBackground.Type.BLUR);
        mEditor.setBackground(background);
        templateSynthesisHelper = new TemplateSynthesisHelper(mEditor);
    }

    /**
     * Must follow initEditor: for a non-cloud template, a missing project id is replaced by the
     * editor's generated id and recorded. parseInt is applied in that branch, so it expects a
     * numeric template id.
     */
    private void initTemplateId() {
        mTemplateId = TemplateHelper.getTemplateNameId(getApplication(), selectedGalleryMoment);
        SmartLog.d(TAG, "[initTemplateId] mTemplateId =" + mTemplateId);
        boolean isTemplateFromCBB = TemplateHelper.isTemplateIdFromCloud(mTemplateId);
        if (TextUtils.isEmpty(mEditorProjectId) && !isTemplateFromCBB) {
            // get the project id of Editor.
            mEditorProjectId = mEditor.getProjectId();
            TemplateUtils.insertProjectInfo(getApplication(),selectedGalleryMoment.getProjectID(),mEditorProjectId,
                TemplateUtils.getTemplateNameKey(Integer.parseInt(mTemplateId)));
        }
    }

    /**
     * Builds a fresh moment from the provider's resume bundle: "input-file-path" URIs become
     * media, the project id falls back to the story id and the scene to DEFAULT_SCENE_LABEL. The
     * media is then merged with saved state by upDataMomentData and saved to last_selected. A null
     * bundle returns without touching selectedGalleryMoment.
     */
    public void getContinuePlay(ContentResolver contentResolver, String storyId) {
        Bundle bundle = contentResolver.call(GalleryContentResolverUtils.BASE_URI, STORY_RESUME, storyId, null);
        if (null == bundle) {
            SmartLog.w(TAG, "getContinuePlay: bundle is null");
            return;
        }
        ArrayList<Uri>  selectedUri = bundle.getParcelableArrayList("input-file-path");
        ArrayList<MediaData> mediaDataList = transUriToMediaList(selectedUri);
        selectedGalleryMoment = new GalleryMomentBean();
        selectedGalleryMoment.setStoryID(storyId);
        String bundleProjectId = bundle.getString(KEY_PROJECT_ID);
        String projectId = TextUtils.isEmpty(bundleProjectId) ?  storyId :bundleProjectId ;
        selectedGalleryMoment.setProjectID(projectId);
        selectedGalleryMoment.setHighlightScene(bundle.getInt(KEY_SCENES, DEFAULT_SCENE_LABEL));
        selectedGalleryMoment.setHighlightType(bundle.getString(KEY_HIGHLIGHT_TYPE));
        selectedGalleryMoment.setStoryName(bundle.getString(KEY_HIGHLIGHT_NAME));
        selectedGalleryMoment.setStoryStartTime(bundle.getString(KEY_HIGHLIGHT_START));

        setMimeType(mediaDataList);
        upDataMomentData(storyId,mediaDataList);
        // save to the last selected list
        saveAllSelected(storyId, mediaDataList);
    }

    /**
     * Derives a path per URI: it starts with the authority, uses the URI path when there is no
     * authority, and for authorities RegularUtils.hasPkg accepts, resolves a path through
     * UriPathUtils and collects it. Null URIs, empty paths and items MediaDataUtils rejects are
     * skipped. Collected paths are saved as JSON under TEMP_CACHE_FROM_THIRD_URI_PATH, replacing
     * the earlier entry.
     */
    private ArrayList<MediaData> transUriToMediaList(List<Uri> mediaUris) {
        if (mediaUris == null || mediaUris.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MediaData> mediaDataList = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        for (Uri uri : mediaUris) {
            if (uri == null) {
                continue;
            }
            String path = uri.getAuthority();
            if (TextUtils.isEmpty(path)) {
                path = uri.getPath();
            }
            if (RegularUtils.hasPkg(uri.getAuthority())) {
                path = UriPathUtils.getPath(getApplication().getApplicationContext(), uri);
                uris.add(path);
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            MediaData mediaData = MediaDataUtils.createMediaData(path, false);
            if (mediaData == null) {
                continue;
            }
            mediaDataList.add(mediaData);
        }
        if (uris.size() > 0) {
            String json = GsonUtils.toJson(uris);
            // save to SP
            SharedPreferenceUtil.get("UriSpName").put("TEMP_CACHE_FROM_THIRD_URI_PATH", json);
        }
        return mediaDataList;
    }

    /**
     * Fills the existing selectedGalleryMoment from the intent, with the project id falling back
     * to the story id. Label info is converted only when the serializable extra is a HashMap. The
     * selection is merged through upDataMomentData, saved to last_selected on a background thread
     * and typed by setMimeType.
     */
    private void initGalleryMoment(SafeIntent intent){
        // Initialize the currently selected gallery info
        storySupportFeatures = intent.getStringArrayExtra("story-support-features");
        mStoryID = intent.getStringExtra(KEY_STORY_ID);
        source = intent.getStringExtra("source");
        ArrayList<MediaData> mediaDataList = intent.getParcelableArrayListExtra("select_result");
        selectedGalleryMoment.setStoryID(mStoryID);
        String projectId = intent.getStringExtra(KEY_PROJECT_ID);
        if(TextUtils.isEmpty(projectId)){
            projectId = mStoryID;
        }
        SmartLog.i(TAG, "[initGalleryMoment] mStoryID =" + mStoryID + "; projectId=" + projectId);
        selectedGalleryMoment.setProjectID(projectId);
        selectedGalleryMoment.setHighlightScene(intent.getIntExtra(KEY_SCENES, DEFAULT_SCENE_LABEL));
        selectedGalleryMoment.setHighlightType(intent.getStringExtra(KEY_HIGHLIGHT_TYPE));
        selectedGalleryMoment.setStoryName(intent.getStringExtra(KEY_HIGHLIGHT_NAME));
        selectedGalleryMoment.setStoryStartTime(intent.getStringExtra(KEY_HIGHLIGHT_START));
        Serializable serializable = intent.getSerializableExtra(KEY_LABEL_INFO);
            if (serializable instanceof HashMap){
                HashMap<String, GalleryLabelInfo> labelInfoHashMap = TemplateHelper.getLabelInfo((HashMap<Uri, String>)serializable);
                selectedGalleryMoment.setLabelInfoHashMap(labelInfoHashMap);
            }
        upDataMomentData(mStoryID,mediaDataList);
        ThreadPoolUtil.backgroundSubmit(() -> saveSelectedList(mediaDataList));
        setMimeType(selectedGalleryMoment.getSelectedList());
    }


    /**
     * update all moment.
     */
    public GalleryMomentBean upDataMomentData(String currentStoryId, List<MediaData> mediaList) {
        // get the saved moment info from SP
        GalleryMomentBean galleryMomentBean = getSaveMoment(currentStoryId);
        // With saved state, the saved selection is reconciled with the incoming media by
        // selectedAlgorithm and mStoryID is taken from the saved bean; without it, the incoming
        // list is used as is. Either way the list goes onto the current selectedGalleryMoment,
        // which is cached under the story id.
        if (null != galleryMomentBean) {
            mStoryID = galleryMomentBean.getStoryID();
            List<MediaData> lastDataList = getLastSelected(currentStoryId);
            List<MediaData> consequentSelectedData = selectedAlgorithm(galleryMomentBean.getSelectedList(), mediaList, lastDataList);
            selectedGalleryMoment.setSelectedList(consequentSelectedData);
        } else {
            selectedGalleryMoment.setSelectedList(mediaList);
        }
        galleryMomentMap.put(currentStoryId, selectedGalleryMoment);
        setTitleName();
        return galleryMomentBean;
    }

    /**
     * Reconciles a saved selection with current media. An empty saved list gives the media and
     * empty media gives the saved list; otherwise saved items whose path is absent from the media
     * are removed in place. With no last selection, or when TemplateHelper reports the media
     * changed against last_moment_selected, the pruned list is returned; otherwise media missing
     * from analysisDataList is appended. Example: saved [a, b, x], media [a, b, c], last [a, b]
     * gives [a, b, c].
     */
    private List<MediaData> selectedAlgorithm(List<MediaData> momentList, List<MediaData> mediaList,List<MediaData> analysisDataList){
        if(ArrayUtil.isEmpty(momentList)){
            return mediaList;
        }
        if(ArrayUtil.isEmpty(mediaList)){
            return momentList;
        }
        Iterator<MediaData> momentIterator = momentList.iterator();
        while(momentIterator.hasNext()){
            MediaData momentItem = momentIterator.next();
            if (momentItem == null) {
                continue;
            }
            boolean isEqual = false;
            String momentItemPathString = momentItem.getPath();
            for (int i=0;i<mediaList.size();i++){
                MediaData mediaImageItem = mediaList.get(i);
                if (mediaImageItem == null) {
                    continue;
                }
                String mediaImageItemPathString = mediaImageItem.getPath();
                if (momentItemPathString.equals(mediaImageItemPathString)){
                    isEqual = true;
                }
            }
            if (!isEqual){
                momentIterator.remove();
            }
        }
        if(ArrayUtil.isEmpty(analysisDataList)){
            return momentList;
        }
        boolean isChange = TemplateHelper.isChangeMaterial(mediaList,getMomentLastSelected(selectedGalleryMoment.getStoryID()));
        if(isChange){
            SmartLog.i(TAG, "[selectedAlgorithm] isChange = true");
            return momentList;
        }else {
            handleDataByLibAdd(momentList,mediaList,analysisDataList);
        }
        return momentList;
    }

    /**
     * Sets the template id and posts the clips through the same rotation step that synthesis
     * results use.
     */
    public void postElementMediaList(String currentTemplateId,List<MediaData> mediaList) {
        mTemplateId = currentTemplateId;
        postElementValue(mediaList);
    }

    public void postTotalTime(long toalTime) {
        totalTime.postValue(toalTime);
    }

    /**
     * Decodes thumbnails on the thread pool and stores them in GalleryThumbNailCache keyed by
     * path.
     */
    public void addElementCache(final List<MediaData> mediaDataList) {
        ThreadPoolUtil.submit(() -> cacheElementBitmaps(mediaDataList));
    }

    private void destroyEditor() {
        if (null != mEditor) {
            // The method call sequence is: pause—>stopRenderer—>stopEditor
            mEditor.pauseTimeLine();
            mEditor.stopRenderer();
            mEditor.stopEditor();
            // Nulling the field makes later playback calls log and return instead of reaching a
            // stopped editor.
            mEditor = null;
        }
    }

    /**
     * Writes the whole moment as JSON under mStoryID in current_moment_name, which getSaveMoment
     * reads on the next load of that story.
     */
    public void saveCurrentMoment(){
        String json = ComplainJsonSerializer.toJsonBean(selectedGalleryMoment);
        SharedPreferenceUtil.get("current_moment_name").put(mStoryID, json);
        SmartLog.i(TAG, "saveCurrentMoment");
    }

    /**
     * Uses mStoryID as it stands when the background task runs.
     */
    private void saveSelectedList(List<MediaData> selectList){
        saveAllSelected(mStoryID,selectList);
    }

    /**
     * With type -1 the path decides through FileUtil.isVideo; otherwise only type 1 counts as
     * video. Videos get a frame bitmap and other items a picture bitmap, each cached at
     * BITMAP_NEED_SIZE.
     */
    private static void cacheElementBitmaps(final List<MediaData> elementList) {
        for (MediaData data : elementList) {
            boolean isVideo = (data.getType() == -1) ? FileUtil.isVideo(data.getPath())
                : (data.getType() == 1);
            Bitmap bitmap =
                isVideo ? MomentImageView.createVideoBitmap(data.getPath()) : MomentImageView.createPicBitmap(data.getPath());
            GalleryThumbNailCache.getInstance().addMemoryCache(data.getPath(), bitmap, MomentImageView.BITMAP_NEED_SIZE);

        }
    }

    /**
     * Grabs the frame currently on the surface; with no editor or timeline the callback is never
     * invoked.
     */
    public void getEndBitmap (final HuaweiVideoEditor.ImageCallback imageCallback){
        if (mEditor == null || mEditor.getTimeLine() == null){
            SmartLog.e(TAG, "[getEndBitmap]  editor  or timeline  is null");
            return;
        }
        mEditor.getBitmapOnSurface(imageCallback);
    }


    /**
     * Writes to last_selected, the store getLastSelected and setAllMaterialList read; an empty
     * list is not saved, so the older entry remains.
     */
    private void saveAllSelected(String billDockTitle, List<MediaData> selectList) {
        if (ArrayUtil.isEmpty(selectList)) {
            SmartLog.w(TAG, "saveAllSelected: selectList is empty");
            return;
        }
        String json = ComplainJsonSerializer.toJsonString(selectList).toString();
        SharedPreferenceUtil.get("last_selected").put(billDockTitle, json);
    }


    /**
     * Like the other applyPlayState methods, this runs through the main-looper handler, because
     * setValue must be called on the main thread.
     */
    private void applyPlayStatePaused() {
        playState.setValue(2);
    }

    private void applyPlayStateStopped() {
        playState.setValue(3);
    }

    private void applyPlayStatePlaying() {
        playState.setValue(1);
    }

    private void applyPlayStateFailed() {
        playState.setValue(5);
    }

    private void applyPlayStateFinished() {
        playState.setValue(4);
    }

    public MutableLiveData<Integer> getPlayState() {
        return playState;
    }

    public MutableLiveData<Boolean> isAddCoverFinish() {
        return addCoverFinish;
    }

    public void setResumingSynthesisEndLive(boolean resumingSynthesisEnd) {
        resumingSynthesisEndLive.postValue(resumingSynthesisEnd);
    }

    public MutableLiveData<Boolean> getIsResumingLive() {
        return isResumingLive;
    }

    public MutableLiveData<Boolean> isPlaying() {
        return isPlaying;
    }

    public MutableLiveData<String> getStoryName() {
        return storyName;
    }

    public MutableLiveData<Long> getTotalTime() {
        return totalTime;
    }

    public MutableLiveData<Long> getCurrentTime() {
        return currentTime;
    }

    public MutableLiveData<List<MediaData>> getElementMediaList() {
        return elementMediaList;
    }

    public MutableLiveData<Boolean> getResumingSynthesisEndLive() {
        return resumingSynthesisEndLive;
    }

    public List<GalleryAllMomentBean> getAllMomentBeans() {
        return allMomentBeans;
    }

    public GalleryMomentBean getSelectedGalleryMoment() {
        return selectedGalleryMoment;
    }

    public void setSelectedGalleryMoment(GalleryMomentBean selectedGalleryMoment) {
        this.selectedGalleryMoment = selectedGalleryMoment;
    }

    public boolean isPlayFinish() {
        return isPlayFinish;
    }

    public void setIsExporting(boolean isExport) {
        isExporting.postValue(isExport);
    }

    public MutableLiveData<Boolean> getIsExporting() {
        return isExporting;
    }

    public boolean isLocalOrNoTemplate() {
        return isLocalOrNoTemplate;
    }

    public void setLocalOrNoTemplate(boolean localOrNoTemplate) {
        isLocalOrNoTemplate = localOrNoTemplate;
    }

    public HVETimeLine getTimeline() {
        if (mEditor == null) {
            SmartLog.w(TAG, "[getTimeline] mEditor is null");
            return null;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[surfaceChanged] timeLine is null.");
            return null;
        }
        return timeLine;
    }

    public void resetCanvasRational() {
        // For non-cloud templates, reset the width-height ratio of the canvas to the screen size.
        if (!TemplateHelper.isTemplateIdFromCloud(mTemplateId)){
            mEditor.setCanvasRational(new HVERational(ScreenBuilderUtil.getScreenWidth(HVEEditorLibraryApplication.getContext()), ScreenBuilderUtil.getScreenRealHeight(HVEEditorLibraryApplication.getContext())));
        }
    }

    public String getStoryID() {
        return mStoryID;
    }

    public int getSelectListSize(){
        if(selectedGalleryMoment == null){
            return 0;
        }
        List<MediaData> selectedList = selectedGalleryMoment.getSelectedList();
        if(selectedList.isEmpty()){
            return 0;
        }
        return selectedList.size();
    }

    public void setTemplateSelectionPage(boolean isTemplateSelectionPage) {
        this.isTemplateSelectionPage = isTemplateSelectionPage;
    }

    public void setTemplateId(String templateId) {
        mTemplateId = templateId;
    }

    public String getTemplateId(){
        return mTemplateId;
    }

    public boolean isTemplateSelectionPage() {
        return isTemplateSelectionPage;
    }

    public HuaweiVideoEditor getEditor() {
        return mEditor;
    }

    public boolean isSourceHighlight(){
        if("highlight".equals(source)){
            return true;
        }
        return false;
    }
    /**
     * True only when the intent's story-support-features array contains exactly "STORY_RESUME".
     */
    public boolean isSupportContinuePlay(){
        if(storySupportFeatures == null){
            return false;
        }else{
            List<String> storySupportFeaturesList = Arrays.asList(storySupportFeatures);
            ArrayList<String> featureList = new ArrayList<>(storySupportFeaturesList);
            return featureList.contains("STORY_RESUME");
        }
    }

    public void setExportDialogShowing(boolean flag){
        isExportDialogShowing = flag;
    }

    public boolean isExportDialogShowing(){
        return isExportDialogShowing;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Release the processing logic of the player
        destroyEditor();
        // Releasing the Cache
        CacheCleanTaskExecutor.getInstance().execute(HVEEditorLibraryApplication.getContext());
    }

    /**
     * Holds the ViewModel weakly, so a pending frame request does not keep a cleared ViewModel
     * reachable; a failure is passed on as a null bitmap so the same finish path runs.
     */
    public static final class MImageCallback implements HuaweiVideoEditor.ImageCallback {
        private final WeakReference<MomentViewModel> mImageCallback;

        public MImageCallback(MomentViewModel momentViewModel) {
            this.mImageCallback = new WeakReference<>(momentViewModel);
        }

        @Override
        public void onSuccess(Bitmap bitmap, long timeStamp) {
            SmartLog.d(TAG, "[MImageCallback] onSuccess");
            onResult(bitmap);
        }

        private void onResult(Bitmap bitmap) {
            MomentViewModel momentViewModel = mImageCallback.get();
            if (momentViewModel == null) {
                SmartLog.w(TAG, "[MImageCallback] onResult momentViewModel is null return");
                return;
            }
            // addCoverFinish is posted before updateCover, so it marks the end of the frame
            // request, not a saved cover.
            momentViewModel.addCoverFinish.postValue(true);
            momentViewModel.updateCover(bitmap);
        }

        @Override
        public void onFail(int errorCode) {
            SmartLog.w(TAG, "[MImageCallback] onFail: " + errorCode);
            onResult(null);
        }
    }

}
