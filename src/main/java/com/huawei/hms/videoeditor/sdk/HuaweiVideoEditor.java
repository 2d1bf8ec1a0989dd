/*
 * Coordinates one video editing session. It owns the timeline and the canvas geometry, plus a
 * render thread and two engine threads, and it drives preview playback, seeking, frame capture,
 * project save and restore, and video or audio export. The two public create factories put each
 * new editor in a static registry keyed by a generated uuid; createWithExport does not, and
 * stopEditor removes the entry. Work is split by thread: the video engine thread's handler renders
 * visible frames, the audio engine thread's handler plays or seeks media lanes, and the render
 * thread's handler receives frame, capture, background and recording messages. An
 * EditorStateMachine value gates most calls: 2 is treated as stopped, 1 as idle (isIdle), 3 as
 * playing (isPlaying) and 5 as exporting (isCompiling), and most entry points pause back to idle
 * before acting. initEnvironment only builds the threads while the state reads 2, and playback,
 * seek and export need those threads.
 */
package com.huawei.hms.videoeditor.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.TimelineUpdateTask;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBackground;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEncodeEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11001;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.AudioFocusManager;
import com.huawei.hms.videoeditor.sdk.render.AudioMixer;
import com.huawei.hms.videoeditor.sdk.render.AudioPlayer;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.CanvasController;
import com.huawei.hms.videoeditor.sdk.render.ColorSpaceUtil;
import com.huawei.hms.videoeditor.sdk.render.DynamicAssetController;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.sdk.render.EngineThread;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.FrameHolder;
import com.huawei.hms.videoeditor.sdk.render.FrameTransform;
import com.huawei.hms.videoeditor.sdk.render.IntLogUtil;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.render.RenderCallback;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.StateNames;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.TrackHelper;
import com.huawei.hms.videoeditor.sdk.snapshot.HVESnapshot;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HuaweiVideoEditor {
    /**
     * Audio tick length in milliseconds; decodeAudio advances its export clock by the same 40 ms
     * step, and onAudioFrame measures each tick's cost against the period it is given.
     */
    @KeepOriginal
    public static final int TIMER_AUDIO_PERIOD = 40;

    /**
     * Progress ticker period in milliseconds, about 60 updates a second.
     */
    @KeepOriginal
    public static final int TIMER_TICKER_PERIOD = 16;

    /**
     * Video tick period in milliseconds; the same 33 ms is the shortest range playTimeLine accepts
     * and the per-frame cost at which playVideoFrame logs a slow frame.
     */
    @KeepOriginal
    public static final int TIMER_VIDEO_PERIOD = 33;

    /**
     * Process-wide path set through setDefaultImagePath; that setter ignores blank input, so once
     * a path is stored nothing in this class clears it again.
     */
    private static String defaultImagePath;

    /**
     * Maps each registered editor's uuid to the editor. The map is raw-typed, so getInstance and
     * unLoadAll cast on read. The create factories add entries and stopEditor removes them on
     * every exit path, including when the editor is already stopped.
     */
    private static ConcurrentHashMap editorRegistry = new ConcurrentHashMap();

    /**
     * Audio-only export engine built by exportAudio; interruptAudioExport cancels and clears it,
     * and stopVideoExport clears it after quitting the audio looper.
     */
    private AudioEncodeEngine audioExporter;

    /**
     * The play listener is held weakly, so a listener the caller stops referencing silently stops
     * getting events; every reader checks both the reference and its target for null.
     */
    private WeakReference<PlayCallback> playCallbackRef;

    /**
     * Last color passed to setBackgroundColor(HVEColor); setDisplay reapplies it to a freshly
     * built preview when no explicit color is passed.
     */
    private HVEColor backgroundColor;

    /**
     * View group that holds the current EditorPreview; stopEditor and stopRenderer empty it and
     * set it to null together with the preview.
     */
    private ViewGroup displayContainer;

    /**
     * Volatile because onAudioFrame reads it from the audio engine thread while callers set it
     * elsewhere; when true, audio ticks only seek media lanes and play no sound.
     */
    private volatile boolean globalMuteState;

    /**
     * Start of the most recent playTimeLine range, reported together with the current time to the
     * play-scope callback when playback pauses.
     */
    private long playScopeStartTime;

    /**
     * Created in initEnvironment; handed to each new EditorPreview and attached to the render
     * thread when a video export starts.
     */
    private RenderCallback renderCallback;

    /**
     * Recorder for video export, created in exportVideo. decodeAudio feeds it, renderRange asks it
     * to stop, and setExportListener attaches progress to it; interruptVideoExport interrupts it
     * and clears the field.
     */
    private RecorderEngine exportEngine;

    /**
     * One-shot listener: onDrawFrame calls it after the next frame that actually had video content
     * and then clears the field.
     */
    private DrawCallback drawCallback;

    /**
     * Export driver created by exportVideo. Any earlier one is stopped before it is replaced;
     * onDrawFrameSuccess forwards rendered times to it while exporting.
     */
    private TrackHelper exportTask;

    /**
     * Receives updateVisible and updateInvisible calls for every seek, play tick and export frame.
     * It is paused during video export, its thread starts in initEnvironment and stops on editor
     * or full export teardown.
     */
    private DynamicAssetController preloadManager;

    /**
     * Held weakly; initEnvironment and setDisplay do nothing once the context has been collected,
     * and getContext then returns null.
     */
    private WeakReference<Context> contextRef;

    /**
     * Weak reference to the shared ProjectManager; saveProject and stopEditor skip their project
     * work when it has been cleared.
     */
    private WeakReference<ProjectManager> projectManagerRef;

    /**
     * Holds the surface size and applies canvas ratios; the capture paths read and temporarily
     * replace its surface size.
     */
    private CanvasController canvasManager;

    private String scene;

    /**
     * Comes from renderManager.init in initEnvironment; export teardown sets it to null, so every
     * use checks it and its handler for null first.
     */
    private RenderThread renderThread;

    /**
     * Runs visible-frame work: seek renders, playback frames, seek captures, and pause and stop
     * tasks. Seek and stop replace it when it is found dead.
     */
    private EngineThread videoEngineThread;

    /**
     * Runs media-lane work: audio playback ticks, invisible-lane seeks, and the pause and release
     * tasks.
     */
    private EngineThread audioEngineThread;

    /**
     * Mixer created in initEnvironment and dropped in stopEditor; other components reach it
     * through getDecodeQueue.
     */
    private AudioMixer decodeQueue;

    /**
     * Current preview view. Code that clears it and the seek task's readiness check both lock on
     * stateMachine, so the seek task never sees a half-torn-down preview.
     */
    private EditorPreview editorPreview;

    /**
     * Player prepared in initEnvironment and released by stopEditor or a full stopExport; exposed
     * through getFrameClock.
     */
    private AudioPlayer frameClock;

    /**
     * LOCAL or TEMPLATE, set by the constructor used; in TEMPLATE mode,
     * changeCanvasPropertyByAsset prefers an asset's draft size over its effective size.
     */
    private Mode mode;

    /**
     * Lane-capture listener waiting for the next frame drawn in render mode 3. It holds either an
     * ImageCallback or an ImageCallback2, which is why it is typed as Object; onDrawFrame delivers
     * to it and clears it.
     */
    private Object pendingCallback;

    /**
     * Single key-frame listener; setKeyFrameChangedCallback replaces it and dispatchKeyFrameAdded
     * calls it.
     */
    private KeyFrameChangedCallback keyFrameCallback;

    /**
     * Weak like playCallbackRef; pausePlayback reports the played range to it only while the state
     * is still playing.
     */
    private WeakReference<PlayScopeCallback> playScopeCallbackRef;

    /**
     * Audio-focus helper: playTimeLine requests focus, and every pause and stopEditor abandons it.
     */
    private AudioFocusManager environmentHelper;

    /**
     * Canvas aspect as num:dem. A 0:0 value means the canvas follows the main video lane, and
     * setRationalImpl resolves it from an asset's size.
     */
    private HVERational canvasRational;

    private String templateId;

    /**
     * Besides tracking state, this object is the lock that guards writes of editorPreview in
     * stopEditor and stopRenderer and the seek task's read of it.
     */
    private final EditorStateMachine stateMachine;

    /**
     * Single-count latch released by countDownRenderReady. Seek and playback work waits up to 2 s
     * on it before rendering, and it is never re-armed, so after the first release those waits
     * return at once.
     */
    private CountDownLatch renderReadyLatch;

    /**
     * When true in TEMPLATE mode, an asset's draft width and height are swapped before they become
     * the canvas ratio.
     */
    private Boolean landscapeMode;

    /**
     * When true, exportVideo keeps the clamped property size and skips the aspect fitting and even
     * rounding. interruptVideoExport and stopExport(true) reset it to false.
     */
    private Boolean landScapeExport;

    /**
     * Stored by setMomenState and returned by getMomenState; nothing else here reads it.
     */
    private Boolean momenState;

    /**
     * Raised by getBitmapAtSelectedTime and cleared by the seek task once it has rendered, so
     * isFramePending reports true while a capture seek is still queued.
     */
    private Boolean framePending;

    /**
     * -1 until setLandScapeAngle stores a value; this class only stores and returns it.
     */
    private int landScapeAngle;

    /**
     * Render mode and lane index shared with renderManager. exitSpecialMode sets mode 0, the two
     * cover entries set 1 and 2, and lane capture sets 3 with the lane index.
     */
    private FrameTransform renderChannel;

    /**
     * Starts at 1. nextAdjustCount hands out values and post-increments it, and saveProject,
     * createDataProject, restoreProject and restoreBySnapshot save or restore it.
     */
    private int adjustCount;

    /**
     * Owns the render thread setup, the canvas size and position, and frame capture;
     * getCanvasWidth and getCanvasHeight read from it.
     */
    private RenderManager renderManager;

    /**
     * Stored by setAutoSaveProjectFlag and returned by getAutoSaveProjectFlag only.
     */
    private boolean autoSaveProjectFlag;

    /**
     * Editor instance ID
     */
    public String uuid;

    /**
     * reSizeCanvas sets this true when it gets past the single-video check and false when it does
     * not; nothing else in this class reads it.
     */
    @KeepOriginal
    public Boolean needResizeCanvas;

    /**
     * Starts true and, once false, stays false: isOneVideoEdit latches it on the first failing
     * check and setCanvasRational clears it. Only restoreProject can set it back from saved state.
     */
    public boolean oneVideoEditor;

    /**
     * Identifier for export reporting: generated for local editors, taken from the caller or
     * generated for template editors.
     */
    private String exportReportId;

    /**
     * stopEditor sets it to null and removeAllResource swaps in a new instance, so code that posts
     * work to other threads copies it into a local first.
     */
    private HVETimeLine timeLine;

    /**
     * Wall-clock start of the current playVideoFrame, used to measure that frame's cost.
     */
    private long lastPlayStartTime;

    /**
     * Schedules the playback ticks started by playTimeLine; pausePlayback cancels its timers and
     * reads its audio clock and end time.
     */
    private PlaybackClock playbackClock;

    /**
     * Key for ProjectManager lookups, thread names and file deletion; a blank value given to the
     * constructor or to updateProjectId is replaced with a generated id.
     */
    private String projectId;

    /**
     * Created with this editor, so undo history lives and dies with it.
     */
    private final HistoryManager historyManager = new HistoryManager(this);

    /**
     * Constructor for local projects. It only builds state; create(Context, String) is what
     * registers the editor. A blank projectId makes ProjectManager generate one.
     */
    private HuaweiVideoEditor(Context context, String projectId) {
        needResizeCanvas = false;
        oneVideoEditor = true;
        uuid = "";
        canvasRational = new HVERational(0, 0);
        stateMachine = new EditorStateMachine();
        renderReadyLatch = new CountDownLatch(1);
        landscapeMode = false;
        landScapeExport = false;
        momenState = false;
        framePending = false;
        // -1 stands for no angle set until setLandScapeAngle is called.
        landScapeAngle = -1;
        renderChannel = new FrameTransform();
        adjustCount = 1;
        renderManager = new RenderManager();
        autoSaveProjectFlag = false;
        exportReportId = "";
        lastPlayStartTime = 0;
        playbackClock = new PlaybackClock();
        SmartLog.d("HuaweiVideoEditor", "HuaweiVideoEditor load from local");
        projectManagerRef = new WeakReference(ProjectManager.getInstance());
        // Blank includes null, so create(context) with "" always gets a newly generated id.
        if (TextUtils.isEmpty(projectId)) {
            this.projectId = ProjectManager.getInstance().createProjectId();
        } else {
            this.projectId = projectId;
        }
        // The uuid becomes the registry key, and local editors always get a freshly generated
        // export report id.
        uuid = IdUtil.genId();
        exportReportId = IdUtil.genId();
        timeLine = new HVETimeLine(this);
        preloadManager = new DynamicAssetController(this);
        contextRef = new WeakReference(context);
        canvasManager = new CanvasController(this);
        mode = Mode.LOCAL;
        SmartLog.i("HuaweiVideoEditor",
                StringBuilders.of("HuaweiVideoEditor created, ").append(ResourceMonitor.getConcurrentInfo()).toString());
    }

    /**
     * Constructor for template projects: the project's non-empty id becomes projectId and mode is
     * TEMPLATE. A blank exportReportId is replaced by a generated one. The timeline starts empty;
     * the project data itself is not loaded here.
     */
    private HuaweiVideoEditor(Context context, HVEDataProject project, String exportReportId) {
        needResizeCanvas = false;
        oneVideoEditor = true;
        uuid = "";
        canvasRational = new HVERational(0, 0);
        stateMachine = new EditorStateMachine();
        renderReadyLatch = new CountDownLatch(1);
        landscapeMode = false;
        landScapeExport = false;
        momenState = false;
        framePending = false;
        landScapeAngle = -1;
        renderChannel = new FrameTransform();
        adjustCount = 1;
        renderManager = new RenderManager();
        autoSaveProjectFlag = false;
        this.exportReportId = "";
        lastPlayStartTime = 0;
        playbackClock = new PlaybackClock();
        SmartLog.d("HuaweiVideoEditor", "HuaWeiVideoEditor load from template");
        // Checked again here, so a null project or blank id throws even for callers that skipped
        // the factory checks.
        if (project == null || TextUtils.isEmpty(project.getId())) {
            throw new IllegalArgumentException("project or project id can't be empty");
        }
        projectManagerRef = new WeakReference(ProjectManager.getInstance());
        this.projectId = project.getId();
        uuid = IdUtil.genId();
        timeLine = new HVETimeLine(this);
        preloadManager = new DynamicAssetController(this);
        contextRef = new WeakReference(context);
        canvasManager = new CanvasController(this);
        mode = Mode.TEMPLATE;
        if (TextUtils.isEmpty(exportReportId)) {
            this.exportReportId = IdUtil.genId();
        } else {
            this.exportReportId = exportReportId;
        }
        SmartLog.i("HuaweiVideoEditor",
                StringBuilders.of("HuaweiVideoEditor created, ").append(ResourceMonitor.getConcurrentInfo()).toString());
    }

    /**
     * Static accessors like this one let the anonymous seek runnables and inner classes reach
     * private fields.
     */
    public static EditorPreview getEditorPreview(HuaweiVideoEditor editor) {
        return editor.editorPreview;
    }

    /**
     * Called by the seek task after it renders, which ends the window that isFramePending reports.
     */
    public static void clearFramePending(HuaweiVideoEditor editor) {
        editor.framePending = Boolean.FALSE;
    }

    /**
     * public method: create HuaweiVideoEditor
     */
    @KeepOriginal
    public static HuaweiVideoEditor create(Context context) {
        // Delegates with an empty project id, which makes the constructor generate one.
        return create(context, "");
    }

    /**
     * Builds a TEMPLATE editor with a caller-chosen export report id. Unlike create(Context,
     * HVEDataProject), it does not add the editor to the registry, so getInstance cannot find it.
     */
    @KeepOriginalForApp
    public static HuaweiVideoEditor createWithExport(Context context, HVEDataProject project, String exportReportId) {
        if (context != null && project != null && !TextUtils.isEmpty(project.getId())) {
            return new HuaweiVideoEditor(context, project, exportReportId);
        } else {
            throw new IllegalArgumentException("create invalid parameter,context:" + context + ",project:" + project);
        }
    }

    public static AudioEncodeEngine getAudioExporter(HuaweiVideoEditor editor) {
        return editor.audioExporter;
    }

    public static HVETimeLine getTimeLineOf(HuaweiVideoEditor editor) {
        return editor.timeLine;
    }

    public static RenderThread getRenderThreadOf(HuaweiVideoEditor editor) {
        return editor.renderThread;
    }

    /**
     * Blocks the calling thread for up to 2 s until render readiness is signalled; see
     * awaitRenderReady.
     */
    public static void awaitRenderReadyOf(HuaweiVideoEditor editor) {
        editor.awaitRenderReady();
    }

    /**
     * public method: get HuaweiVideoEditor from uuid
     */
    @KeepOriginal
    public static HuaweiVideoEditor getInstance(String uuid) {
        // A blank id returns null without a lookup. Otherwise the registry returns the editor, or
        // null if it was never registered or stopEditor has removed it.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        } else {
            com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2.logString("HuaweiVideoEditor::getInstance ", uuid, "HuaweiVideoEditor");
            return (HuaweiVideoEditor) editorRegistry.get(uuid);
        }
    }

    public static EditorStateMachine getStateMachineOf(HuaweiVideoEditor editor) {
        return editor.stateMachine;
    }

    public static DynamicAssetController getPreloadManagerOf(HuaweiVideoEditor editor) {
        return editor.preloadManager;
    }

    /**
     * set path for default image
     */
    @KeepOriginal
    public static void setDefaultImagePath(String path) {
        // A blank path is logged and ignored, so any earlier path stays in effect.
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("HuaweiVideoEditor", "setDefaultImagePath invalid path");
        } else {
            defaultImagePath = path;
        }
    }

    /**
     * export audio
     */
    public final void exportAudio(AudioEncodeEngine.EncodeCallback callback, long duration, int exportType,
            String outputPath) {
        // Audio-only export. It refuses while stopped or without a timeline, pauses to idle if
        // needed, enters the export state, rewinds to 0 and prepares an AudioEncodeEngine for the
        // given duration. Prepare errors go to the callback as 5007 for I/O and 5008 for state or
        // argument errors and end the call; on success the encode task runs on the pooled
        // "CP_AUDIO" worker.
        synchronized (this) {
            LogDelegate.log("exportAudioExp: ", exportType, "HuaweiVideoEditor");
            if (this.stateMachine.state() == 2) {
                SmartLog.w("HuaweiVideoEditor", "compileTimeLine: the engine is in the stop state");
            } else if (this.timeLine == null) {
                SmartLog.i("HuaweiVideoEditor", "exportVideoExp mTimeLine is null");
            } else {
                // Any state other than idle is paused first; pausePlayback itself skips the
                // stopped and export states.
                if (this.stateMachine.state() != 1) {
                    this.pauseTimeLine();
                }

                this.stateMachine.beginExport();
                // Export always starts from time 0, whatever the preview position was.
                this.timeLine.setCurrentTime(0L);
                AudioEncodeEngine.Builder2 builder = new AudioEncodeEngine.Builder2().setOutputPath(outputPath)
                        .setSegmentDuration(duration - 0L).setCallback(callback).enableAudio();
                this.audioExporter = (new AudioEncodeEngine()).setBuilder(builder);
                synchronized (this) {
                    try {
                        this.audioExporter.prepare();
                    } catch (IOException e) {
                        SmartLog.e("HuaweiVideoEditor", "export Failed io ", e.getMessage());
                        if (callback != null) {
                            callback.onError(5007, "prepare failed");
                        }
                        return;
                    } catch (IllegalStateException e) {
                        SmartLog.e("HuaweiVideoEditor", "export Failed ", e.getMessage());
                        if (callback != null) {
                            callback.onError(5008, "Audio encode prepare failed");
                        }
                        return;
                    } catch (IllegalArgumentException e) {
                        SmartLog.e("HuaweiVideoEditor", "export Failed ", e.getMessage());
                        if (callback != null) {
                            callback.onError(5008, "Audio encode prepare failed");
                        }
                        return;
                    }

                    // The local copy keeps the task working on this timeline even if stopEditor or
                    // removeAllResource later replaces the field.
                    HVETimeLine currentTimeLine = this.timeLine;
                    if (currentTimeLine != null) {
                        HveCachedPool.submit("CP_AUDIO",
                                new AudioCompileTask(this, currentTimeLine, exportType, callback));
                    }

                }
            }
        }
    }

    /**
     * Builds a new HVEDataProject from the current state: canvas ratio, adjust count and mute
     * flag, plus the timeline converted to draft form when one exists. Unlike saveProject it does
     * not record the one-video flag, set a version or touch ProjectManager.
     */
    @KeepOriginalForApp
    public synchronized HVEDataProject createDataProject() {
        SmartLog.i("HuaweiVideoEditor", StringBuilders.of("saveProject projectId: ").append(this.projectId).toString());
        String id;
        // A null projectId falls back to a fixed id string, so the result always has an id.
        if (this.projectId == null) {
            id = "2147483647";
        } else {
            id = this.projectId;
        }

        HVEDataProject project = new HVEDataProject(id);
        HVEDataEditorProperty property = new HVEDataEditorProperty();
        property.setRational(this.getCanvasRational());
        property.setAdjustCount(this.adjustCount);
        property.setGlobalMuteState(this.getGlobalMuteState());
        project.setEditorProperty(property);
        if (this.timeLine != null) {
            project.setTimeline(this.timeLine.convertToDraft());
        }

        return project;
    }

    /**
     * Wraps createDataProject in an HVESnapshot. Unless ignoreState is true, a non-idle editor is
     * paused first so the timeline is converted while nothing plays.
     */
    @KeepOriginalForApp
    public synchronized HVESnapshot createSnapshot(boolean ignoreState) {
        SmartLog.i("HuaweiVideoEditor", "createSnapshot");
        if (this.stateMachine.state() != 1 && !ignoreState) {
            SmartLog.w("HuaweiVideoEditor", "createSnapshot must be in IDLE state");
            this.pauseTimeLine();
        }

        return new HVESnapshot(this.createDataProject());
    }

    /**
     * Switches the render channel to mode 2 after ensureIdleForEdit has paused any playback, and
     * is refused while stopped. getBitmapAtSelectedTimeWithAdapterCanvas treats modes 1 and 2
     * alike when choosing the cover lane.
     */
    @KeepOriginalForApp
    public synchronized void enterCoverImageEditorMode() {
        if (!this.ensureIdleForEdit()) {
            SmartLog.e("HuaweiVideoEditor", "enterCoverImageEditorMode stateMachine not match");
        } else {
            SmartLog.i("HuaweiVideoEditor", "enterCoverImageEditorMode");
            this.renderChannel.setMode(2);
            this.renderManager.setRenderChannel(this.renderChannel);
        }
    }

    /**
     * Same as the image-cover entry but sets mode 1; exitSpecialMode returns to mode 0.
     */
    @KeepOriginalForApp
    public synchronized void enterCoverVideoEditorMode() {
        if (!this.ensureIdleForEdit()) {
            SmartLog.e("HuaweiVideoEditor", "enterCoverVideoEditorMode stateMachine not match");
        } else {
            SmartLog.i("HuaweiVideoEditor", "enterCoverVideoEditorMode");
            this.renderChannel.setMode(1);
            this.renderManager.setRenderChannel(this.renderChannel);
        }
    }

    /**
     * Marks one asset as selected on the laneIndex-th video or sticker lane; other lane types
     * return false at once. True comes back only when both indexes are in range and the selection
     * is set; for example, with two video lanes a laneIndex of 2 logs and returns false.
     */
    @KeepOriginalForApp
    public synchronized boolean enterLaneAssetCutMode(HVELane.HVELaneType type, int laneIndex, int assetIndex) {
        if (this.timeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "laneAssetCut mTimeLine is invalid");
            return false;
        } else {
            boolean result = false;
            SmartLog.i("HuaweiVideoEditor", "laneAssetCut expect lane type:" + type);
            ArrayList lanes = new ArrayList();
            if (type == HVELane.HVELaneType.VIDEO) {
                lanes.addAll(this.timeLine.getAllVideoLane());
            } else {
                if (type != HVELane.HVELaneType.STICKER) {
                    SmartLog.w("HuaweiVideoEditor", "laneAssetCut unsupported lane type!");
                    return false;
                }

                lanes.addAll(this.timeLine.getAllStickerLane());
            }

            if (laneIndex >= lanes.size()) {
                SmartLog.e("HuaweiVideoEditor", "enter laneAssetCut lane index is invalid");
            } else {
                HVELane lane = (HVELane) lanes.get(laneIndex);
                if (assetIndex >= lane.getAssets().size()) {
                    SmartLog.e("HuaweiVideoEditor", "enter laneAssetCut video lane index is invalid");
                } else {
                    lane.setSelection(true, assetIndex);
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * Clears selection on video and sticker lanes; always returns true, even when the timeline is
     * missing and nothing was cleared.
     */
    @KeepOriginalForApp
    public synchronized boolean exitLaneAssetCutMode() {
        this.exitLaneAssetCutMode(HVELane.HVELaneType.VIDEO);
        this.exitLaneAssetCutMode(HVELane.HVELaneType.STICKER);
        return true;
    }

    /**
     * Restores render channel mode 0. onDrawFrame also calls it after a lane capture, which
     * returns rendering to the normal channel after the one captured frame.
     */
    @KeepOriginalForApp
    public synchronized void exitSpecialMode() {
        if (!this.ensureIdleForEdit()) {
            SmartLog.e("HuaweiVideoEditor", "exitSpecialMode stateMachine not match");
        } else {
            SmartLog.i("HuaweiVideoEditor", "exitSpecialMode");
            this.renderChannel.setMode(0);
            this.renderManager.setRenderChannel(this.renderChannel);
        }
    }

    /**
     * Single-bitmap form of lane capture; the work is in captureLaneBitmap.
     */
    @KeepOriginal
    public synchronized void getBitmapAtSelectedLan(int laneIndex, long timeStamp, ImageCallback callback) {
        this.captureLaneBitmap(laneIndex, timeStamp, callback);
    }

    /**
     * Seeks exactly to timeStamp; once the seek task has rendered, SeekCaptureCallback2 arms a
     * capture on the render thread and returns the bitmap with timeStamp. framePending stays true
     * until the seek task runs.
     */
    @KeepOriginal
    public synchronized void getBitmapAtSelectedTime(long timeStamp, ImageCallback callback) {
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "getBitmapAtSelectedTime: engine is in the stop state");
        } else {
            LogHelper2.info("getBitmapAtSelectedTime: ", timeStamp, "HuaweiVideoEditor");
            this.framePending = Boolean.TRUE;
            this.seekTimeLine(timeStamp, new SeekCaptureCallback2(this.renderThread, timeStamp, callback));
        }
    }

    /**
     * Captures a frame with the canvas reshaped to the first visible asset found at timeStamp,
     * then seeks exactly and hands the earlier ratio to SeekCaptureCallback along with the image
     * callback. Reports onFail(0) when there is no lane or no usable size.
     */
    @KeepOriginal
    public synchronized void getBitmapAtSelectedTimeWithAdapterCanvas(long timeStamp, ImageCallback callback,
            boolean useCover) {
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "getFrameBitmap: engine must is in the stop state");
        } else {
            SmartLog.i("HuaweiVideoEditor", "getBitmapAtSelectedTimeWithAdapterCanvas: timeStamp: " + timeStamp);
            // Copied before setRationalImpl replaces canvasRational, so the pre-capture ratio
            // survives for the callback.
            HVERational originalRational = new HVERational(this.canvasRational.num, this.canvasRational.dem);
            HVELane lane = null;
            // Only in modes 1 and 2 and only with useCover set is the cover lane tried; a missing
            // or empty cover lane falls back to video lane 0.
            if ((this.renderChannel.getMode() == 2 || this.renderChannel.getMode() == 1) && useCover) {
                lane = this.timeLine.getVideoCoverLane();
            }

            if (lane == null || lane.getAssets() == null || lane.getAssets().isEmpty()) {
                lane = this.timeLine.getVideoLane(0);
            }

            if (lane == null) {
                if (callback != null) {
                    HianalyticsEvent10000.postEvent(String.valueOf(0));
                    callback.onFail(0);
                }

                SmartLog.e("HuaweiVideoEditor", "videoLane is Null");
                return;
            }

            // Outside modes 1 and 2 only assets visible at timeStamp are scanned; in those modes
            // every asset on the lane is, since a cover has no time position to match.
            Iterator<HVEAsset> iterator = ((this.renderChannel.getMode() != 2 && this.renderChannel.getMode() != 1)
                    ? lane.getVisibleAssetsList(lane.getAssets(), timeStamp, timeStamp)
                    : lane.getAssets()).iterator();
            int assetWidth = 0;
            int assetHeight = 0;

            while (iterator.hasNext()) {
                HVEAsset asset = iterator.next();
                if (asset instanceof HVEVisibleAsset) {
                    HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                    assetWidth = visibleAsset.getWidth();
                    assetHeight = visibleAsset.getHeight();
                    break;
                }
            }

            // Both sizes must be non-zero; for example, when no HVEVisibleAsset is found the size
            // stays 0 × 0 and onFail(0) is reported.
            if (assetHeight != 0 && assetWidth != 0) {
                // For example, a 1080 × 1920 asset sets a 1080:1920 canvas before the exact seek.
                this.setRationalImpl(new HVERational(assetWidth, assetHeight));
                this.seekTimeLine(timeStamp, true, new SeekCaptureCallback(this, callback, timeStamp, originalRational));
            } else {
                if (callback != null) {
                    HianalyticsEvent10000.postEvent(String.valueOf(0));
                    callback.onFail(0);
                }

                SmartLog.e("HuaweiVideoEditor", "SeekCallbackImpl Error,W And H is 0");
            }
        }
    }

    /**
     * Captures near the main video's resolution. The render surface is resized to the first
     * visible asset on lane 0, shaped to the canvas ratio; lanes are seeked, pending render
     * messages are dropped, a capture is armed and one frame posted. The delivery callback
     * restores the saved surface size and seeks lanes back to timeStamp.
     */
    @KeepOriginalForApp
    public void getBitmapAtSelectedTimeWithRealSize(long timeStamp, ImageCallback callback) {
        synchronized (this) {
            if (this.stateMachine.state() == 2) {
                SmartLog.w("HuaweiVideoEditor", "getBitmapAtSelectedTimeWithRealSize: engine is in the stop state");
                return;
            } else {
                LogHelper2.info("getBitmapAtSelectedTimeWithRealSize: timeStamp: ", timeStamp, "HuaweiVideoEditor");
                // The current surface size is saved here so the capture callback can restore it
                // afterwards.
                int surfaceWidth = this.canvasManager.getSurfaceWidth();
                int surfaceHeight = this.canvasManager.getSurfaceHeight();
                HVELane videoLane = this.timeLine.getVideoLane(0);
                if (videoLane == null) {
                    if (callback != null) {
                        HianalyticsEvent10000.postEvent(String.valueOf(0));
                        callback.onFail(0);
                    }

                    SmartLog.e("HuaweiVideoEditor", "videoLane is Null");
                    return;
                } else {
                    int frameWidth = 0;
                    int frameHeight = 0;
                    Iterator<HVEAsset> iterator = videoLane.getAssets().iterator();

                    while (iterator.hasNext()) {
                        HVEAsset asset = iterator.next();
                        if (asset instanceof HVEVisibleAsset) {
                            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                            frameWidth = visibleAsset.getWidth();
                            frameHeight = visibleAsset.getHeight();
                            break;
                        }
                    }

                    if (frameHeight != 0 && frameWidth != 0) {
                        // Skipped for a 0:0 canvas. Otherwise the smaller asset side is kept and
                        // the other side derived from the ratio: a 16:9 canvas with a 1920 × 1080
                        // asset gives height 1080 and width (int)(1080 × 1.7778) = 1920, while a
                        // 9:16 canvas with 1080 × 1920 gives width 1080 and height 1080 / 0.5625 =
                        // 1920.
                        if (this.canvasRational.num != 0 || this.canvasRational.dem != 0) {
                            float ratio = (float) this.canvasRational.num / (float) this.canvasRational.dem;
                            if (this.canvasRational.num > this.canvasRational.dem) {
                                frameHeight = Math.min(frameWidth, frameHeight);
                                frameWidth = (int) ((float) frameHeight * ratio);
                            } else {
                                frameWidth = Math.min(frameWidth, frameHeight);
                                frameHeight = (int) ((float) frameWidth / ratio);
                            }
                        }

                        // The monitor is already held, so this reentrant block only groups the
                        // resize with its null checks.
                        synchronized (this) {
                            if (this.canvasManager != null && this.getTimeLine() != null) {
                                SmartLog.i("HuaweiVideoEditor",
                                        "onSurfaceChangedFrame width: " + frameWidth + " height " + frameHeight);
                                this.canvasManager.setSurfaceSize(frameWidth, frameHeight);
                                // Reapplying the current ratio makes the canvas controller fit
                                // that ratio inside the new surface size.
                                this.setRationalImpl(this.canvasRational);
                            } else {
                                SmartLog.e("HuaweiVideoEditor",
                                        "onSurfaceChanged failure,mCanvasManager or mEditPreview or mTimeLine is null");
                            }
                        }
                        if (this.timeLine == null) {
                            SmartLog.e("HuaweiVideoEditor", "mTimeLine is Null");
                            return;
                        } else {
                            this.timeLine.seekLanes(timeStamp);
                            if (this.renderThread == null) {
                                SmartLog.e("HuaweiVideoEditor", "getBitmapAtSelectedTimeWithRealSize renderThread null");
                                return;
                            } else {
                                RenderThread.RenderHandler handler = this.renderThread.getHandler();
                                if (handler == null) {
                                    SmartLog.e("HuaweiVideoEditor", "getBitmapAtSelectedTimeWithRealSize handler null");
                                    return;
                                } else {
                                    // Pending render messages are discarded before the capture is
                                    // armed, so only the frame posted below follows it in the
                                    // queue.
                                    handler.removeCallbacksAndMessages((Object) null);
                                    this.renderManager.captureFrame(this.renderThread, true,
                                            new RenderThread.CaptureCallback() {
                                        @Override
                                        public final void onCaptured(Bitmap bitmap) {
                                            if (callback != null) {
                                                SmartLog.d("HuaweiVideoEditor", "onCaptureComplete");
                                                callback.onSuccess(bitmap, timeStamp);
                                                // restore the surface size that was used before the capture
                                                HuaweiVideoEditor.this.onSurfaceChangedSize(surfaceWidth, surfaceHeight);
                                                if (HuaweiVideoEditor.getTimeLineOf(HuaweiVideoEditor.this) == null) {
                                                    SmartLog.e("HuaweiVideoEditor", "mTimeLine is Null in onCaptureComplete");
                                                    return;
                                                }
                                                HuaweiVideoEditor.getTimeLineOf(HuaweiVideoEditor.this).seekLanes(timeStamp);
                                            }
                                        }
                                    });
                                    handler.postFrame(timeStamp, this.renderManager.getRenderChannel());
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            HianalyticsEvent10000.postEvent(String.valueOf(0));
                            callback.onFail(0);
                        }

                        SmartLog.e("HuaweiVideoEditor", "SeekCallbackImpl Error,W And H is 0");
                    }
                }
            }
        }
    }

    /**
     * get bitmap on surface
     */
    @KeepOriginalForApp
    public synchronized void getBitmapOnSurface(ImageCallback callback) {
        // Asks the render thread, through message 18 with callback wrapped in a
        // CaptureCallbackAdapter, to capture what the surface currently shows. Unlike the
        // time-based captures it does no seek and no state check.
        SmartLog.i("HuaweiVideoEditor", "getBitmapOnSurface");
        if (callback == null) {
            SmartLog.e("HuaweiVideoEditor", "getBitmapOnSurface callback null");
        } else if (this.renderThread == null) {
            SmartLog.e("HuaweiVideoEditor", "getBitmapOnSurface renderThread null");
        } else {
            Handler handler = this.renderThread.getHandler();
            if (handler == null) {
                SmartLog.e("HuaweiVideoEditor", "getBitmapOnSurface handler null");
            } else {
                handler.sendMessage(handler.obtainMessage(18, new CaptureCallbackAdapter(callback)));
            }
        }
    }

    /**
     * Builds the runtime in a fixed order: both engine threads (named with projectId), mixer,
     * player, render callback, focus helper, preload thread, render thread, and last the state
     * machine's initialize call. It does nothing unless the state reads 2 and the context is still
     * alive, so a second call on a running editor is ignored.
     */
    @KeepOriginal
    public synchronized void initEnvironment() {
        SmartLog.i("HuaweiVideoEditor", "initEnvironment editor: " + this);
        if (this.stateMachine.state() != 2) {
            SmartLog.w("HuaweiVideoEditor", "initEnvironment: state must be in the stop state");
        } else {
            Context context = this.contextRef.get();
            if (context == null) {
                SmartLog.w("HuaweiVideoEditor", "initEnvironment: context is null");
            } else {
                this.videoEngineThread =
                        new EngineThread(StringBuilders.of("VideoEngineThread").append(this.projectId).toString());
                this.videoEngineThread.start();
                this.audioEngineThread =
                        new EngineThread(StringBuilders.of("AudioEngineThread").append(this.projectId).toString());
                this.audioEngineThread.start();
                this.decodeQueue = new AudioMixer();
                this.frameClock = new AudioPlayer();
                this.frameClock.prepare();
                this.renderCallback = new RenderCallback(this);
                this.environmentHelper = new AudioFocusManager();
                this.environmentHelper.init(context, this);
                this.preloadManager.startPreloadThread();
                this.renderThread = this.renderManager.init();
                this.stateMachine.initialize();
            }
        }
    }

    /**
     * Unsynchronized check for state 1; isReadyPlay makes the same test under the lock.
     */
    @KeepOriginalForApp
    public boolean isIdle() {
        return this.stateMachine.state() == 1;
    }

    /**
     * Once the flag is false, returns false without checking again. Otherwise it asks
     * EditorInnerUtils and latches the flag false on the first failing check, so removing clips
     * later cannot bring true back.
     */
    @KeepOriginalForApp
    public boolean isOneVideoEdit() {
        if (!this.oneVideoEditor) {
            return false;
        } else {
            boolean isOneVideo = EditorInnerUtils.isOneVideoEditor(this.timeLine);
            if (!isOneVideo) {
                this.oneVideoEditor = false;
            }

            return isOneVideo;
        }
    }

    /**
     * Same test as isIdle, taken under the editor lock and logged with the state's name.
     */
    @KeepOriginalForApp
    public synchronized boolean isReadyPlay() {
        SmartLog.i("HuaweiVideoEditor",
                StringBuilders.of("isReadyPlay ").append(StateNames.stateName(this.stateMachine.state())).toString());
        return this.stateMachine.state() == 1;
    }

    /**
     * Full pause: pausePlayback(false) waits for the video, audio and preload pause tasks.
     */
    @KeepOriginal
    public synchronized void pauseTimeLine() {
        SmartLog.i("HuaweiVideoEditor", "pauseTimeLine editor: " + this);
        this.pausePlayback(false);
    }

    /**
     * Plays at once when startTime already equals the current time; otherwise seeks there in exact
     * mode and starts playback from the seek callback, which runs on the video engine thread after
     * the frame has rendered.
     */
    @KeepOriginalForApp
    public synchronized void playCheckTimeLine(long startTime, long endTime) {
        HVETimeLine currentTimeLine = this.getTimeLine();
        if (currentTimeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "checkTimeLine failure, mTimeLine is null");
        } else {
            if (startTime == currentTimeLine.getCurrentTime()) {
                this.playTimeLine(startTime, endTime);
            } else {
                this.seekTimeLine(startTime, () -> {
                    this.playAfterSeek(startTime, endTime);
                });
            }

        }
    }

    /**
     * Checks the range, moves to the playing state, sets the current time and starts playbackClock
     * with a target whose three hooks route progress, audio and video ticks back into this editor.
     * The range needs start ≤ end, at least 33 ms between them and both ends inside the timeline;
     * for example 0..20 is rejected and reported through onPlayFailed.
     */
    @KeepOriginal
    public synchronized void playTimeLine(long startTime, long endTime) {
        // Focus is requested before the range is checked, so a rejected range has still requested
        // it.
        this.environmentHelper.requestFocus();
        HVETimeLine currentTimeLine = this.getTimeLine();
        if (currentTimeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "playTimeLine failure, timeLine is null");
        } else {
            SmartLog.i("HuaweiVideoEditor", StringBuilders.of("playTimeLine ").append(this.uuid).append(" startTime: ")
                    .append(startTime).append(" endTime: ").append(endTime).toString());
            if (startTime <= endTime && endTime - startTime >= 33L && startTime >= currentTimeLine.getStartTime()
                    && endTime <= currentTimeLine.getEndTime()) {
                // A state other than idle is paused first, which also abandons the focus requested
                // above.
                if (this.stateMachine.state() != 1) {
                    SmartLog.w("HuaweiVideoEditor", "playTimeLine must be in the idle state");
                    this.pauseTimeLine();
                }

                this.stateMachine.toPlaying();
                currentTimeLine.setCurrentTime(startTime);
                // Kept for the play-scope report that pausePlayback sends.
                this.playScopeStartTime = startTime;
                // The clock starts at the current time just set, which equals startTime.
                this.playbackClock.start(new EditorPlayTarget() {
                    @Override
                    public void onPlayProgressTick(PlaybackClock.ClockListener listener) {
                        HuaweiVideoEditor.onPlayProgressTick(HuaweiVideoEditor.this, currentTimeLine, listener);
                    }

                    @Override
                    public void playAudioAt(PlaybackClock.ClockListener listener) {
                        // the task plays 40 ms a tick and finishes playback at endTime
                        HuaweiVideoEditor.playAudioAtFrom(HuaweiVideoEditor.this, listener, currentTimeLine, endTime);
                    }

                    @Override
                    public void playVideoAt(long timeStamp, Runnable onRendered) {
                        HuaweiVideoEditor.playVideoAtFrom(HuaweiVideoEditor.this, timeStamp, onRendered, currentTimeLine);
                    }
                }, currentTimeLine.getCurrentTime(), endTime);
            } else {
                SmartLog.e("HuaweiVideoEditor", "playTimeLine inValid param");
                if (this.playCallbackRef != null) {
                    PlayCallback callback = this.playCallbackRef.get();
                    if (callback != null) {
                        callback.onPlayFailed();
                    }
                }

            }
        }
    }

    /**
     * stop audio export
     */
    public final synchronized void interruptAudioExport() {
        // Cancels and drops the audio encoder, unpauses preload and returns to idle; with no
        // export running it only changes the state and preload.
        SmartLog.d("HuaweiVideoEditor", "interruptVideoExport");
        this.preloadManager.setPaused(false);
        if (this.audioExporter != null) {
            this.audioExporter.cancel();
            this.audioExporter = null;
        }

        this.stateMachine.toIdle();
    }

    /**
     * stop video export
     */
    public final synchronized void interruptVideoExport() {
        // Interrupts and drops the recorder, unpauses preload, returns to idle, clears landscape
        // export and releases the export task. Unlike stopExport(true), the render and engine
        // threads keep running.
        SmartLog.i("HuaweiVideoEditor", "interruptVideoExport");
        this.preloadManager.setPaused(false);
        if (this.exportEngine != null) {
            this.exportEngine.interrupt();
            this.exportEngine = null;
        }

        this.stateMachine.toIdle();
        this.landScapeExport = Boolean.FALSE;
        if (null != this.exportTask) {
            this.exportTask.release();
        }

    }

    /**
     * Only for single-video projects: reshapes the canvas to the chosen asset's cropped
     * resolution, swapped for 90° and 270° rotations, then resizes all lanes. It returns false for
     * other projects, missing lanes or assets, and crops thinner than 0.001 on either GL axis.
     */
    @KeepOriginalForApp
    public boolean reSizeCanvas(float rotation, int laneIndex, int assetIndex) {
        SmartLog.i("HuaweiVideoEditor",
                "reSizeCanvas rotation:" + rotation + " laneIndex:" + laneIndex + " assetIndex" + assetIndex);
        if (!this.isOneVideoEdit()) {
            this.needResizeCanvas = false;
            return false;
        } else {
            this.needResizeCanvas = true;
            HVEVideoLane videoLane = this.timeLine.getVideoLane(laneIndex);
            HVEVisibleAsset asset;
            if (videoLane != null && (asset = (HVEVisibleAsset) videoLane.getAssetByIndex(assetIndex)) != null) {
                HVECut cut = asset.getHVECut();
                if (cut != null && (Math.abs(cut.getGlRightTopY() - cut.getGlLeftBottomY()) < 0.001
                        || Math.abs(cut.getGlRightTopX() - cut.getGlLeftBottomX()) < 0.001)) {
                    SmartLog.e("HuaweiVideoEditor", "reSizeCanvas cut is inValid");
                    return false;
                } else {
                    int[] resolution = asset.getAssetResByCut();
                    // For example, a 1920 × 1080 crop at rotation 90 sets the ratio 1080:1920; at
                    // 0, 180 or any other angle it stays 1920:1080.
                    if (rotation != 90.0F && rotation != 270.0F) {
                        this.setRationalImpl(new HVERational(resolution[0], resolution[1]));
                    } else {
                        this.setRationalImpl(new HVERational(resolution[1], resolution[0]));
                    }

                    this.timeLine.resizeLanes();
                    return true;
                }
            } else {
                SmartLog.e("HuaweiVideoEditor", "reSizeCanvas param is invalid");
                return false;
            }
        }
    }

    /**
     * Posts one frame at timeStamp on the current render channel without seeking lanes;
     * exportNextFrame uses it to draw each export frame after triggering decode.
     */
    @KeepOriginal
    public synchronized void refresh(long timeStamp) {
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "refresh: the engine is in the stop state");
        } else if (this.renderThread == null) {
            SmartLog.e("HuaweiVideoEditor", "refresh renderThread null");
        } else {
            RenderThread.RenderHandler handler = this.renderThread.getHandler();
            if (handler == null) {
                SmartLog.e("HuaweiVideoEditor", "refresh handler null");
            } else {
                handler.postFrame(timeStamp, this.renderManager.getRenderChannel());
            }

        }
    }

    /**
     * Empties the timeline but keeps its cover. Cover type, cover seek time and both cover lanes
     * are saved (the lanes as drafts), rendering gets up to 1 s to finish, the old timeline is
     * reset and released, and a new timeline receives the saved cover.
     */
    @KeepOriginalForApp
    public synchronized void removeAllResource() {
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "removeAllResource already in STOP state");
        } else {
            if (this.stateMachine.state() != 1) {
                SmartLog.w("HuaweiVideoEditor", "removeAllResource must be in IDLE state");
                this.pauseTimeLine();
            }

            // A timeline with no video, audio or sticker lanes is left untouched.
            if (this.timeLine.getAllVideoLane().isEmpty() && this.timeLine.getAllAudioLane().isEmpty()
                    && this.timeLine.getAllStickerLane().isEmpty()) {
                SmartLog.w("HuaweiVideoEditor", "removeAllResource timeline is empty");
            } else {
                SmartLog.i("HuaweiVideoEditor", "removeAllResource: " + this);
                HVEVideoLane videoCoverLane = this.timeLine.getVideoCoverLane();
                HVEStickerLane stickerCoverLane = this.timeLine.getStickerCoverLane();
                HVETimeLine.HVECoverType coverType = this.timeLine.getCoverType();
                long coverSeekTime = this.timeLine.getCoverSeekTime();
                HVEDataLane stickerCoverData = null;
                HVEDataLane videoCoverData;
                if (videoCoverLane != null) {
                    videoCoverData = this.timeLine.getVideoCoverLane().convertToDraft();
                } else {
                    videoCoverData = null;
                }

                if (stickerCoverLane != null) {
                    stickerCoverData = this.timeLine.getStickerCoverLane().convertToDraft();
                }

                // The wait comes before resetLanes and releaseAll so rendering that is already
                // under way is not drawing lanes while they are released.
                if (this.renderThread != null) {
                    RenderThread.RenderHandler handler = this.renderThread.getHandler();
                    if (handler != null && !handler.waitForDone(1000L)) {
                        SmartLog.w("HuaweiVideoEditor", "removeAllResource waiting for rendering to finish failed");
                    }
                }

                this.timeLine.resetLanes();
                this.timeLine.releaseAll();
                // The new timeline object means any work that copied the old reference keeps the
                // released instance.
                this.timeLine = new HVETimeLine(this);
                this.timeLine.setCoverType(coverType);
                this.timeLine.setCoverSeekTime(coverSeekTime);
                this.timeLine.restoreCoverLanes(videoCoverData, stickerCoverData);
            }
        }
    }

    /**
     * Clears only when the same instance is registered; passing a different callback leaves the
     * current one in place.
     */
    @KeepOriginalForApp
    public synchronized void removeKeyFrameChangedCallback(HuaweiVideoEditor.KeyFrameChangedCallback callback) {
        if (this.keyFrameCallback == callback) {
            this.keyFrameCallback = null;
        }

    }

    /**
     * Undo-style restore from a snapshot: applies its canvas ratio only when it differs, takes its
     * adjust count, then loads its timeline with loadSnapshot. Unlike restoreProject it leaves the
     * one-video flag as it is.
     */
    @KeepOriginalForApp
    public synchronized void restoreBySnapshot(HVESnapshot snapshot) {
        SmartLog.i("HuaweiVideoEditor", "restoreBySnapshot");
        if (snapshot == null) {
            SmartLog.e("HuaweiVideoEditor", "restoreBySnapshot invalid param");
        } else {
            HVEDataProject dataProject = snapshot.getDataProject();
            if (dataProject == null) {
                SmartLog.e("HuaweiVideoEditor", "restoreBySnapshot dataProject is null");
            } else if (this.timeLine == null) {
                SmartLog.e("HuaweiVideoEditor", "restoreBySnapshot timeline is null");
            } else {
                if (this.stateMachine.state() != 1) {
                    SmartLog.w("HuaweiVideoEditor", "restoreBySnapshot must be in IDLE state");
                    this.pauseTimeLine();
                }

                HVEDataEditorProperty editorProperty = dataProject.getEditorProperty();
                if (editorProperty != null) {
                    HVERational rational = editorProperty.getRational();
                    if (rational != null && !this.canvasRational.equals(rational)) {
                        this.setRationalImpl(rational);
                    }

                    this.adjustCount = editorProperty.getAdjustCount();
                }

                this.timeLine.loadSnapshot(dataProject.getTimeline());
            }
        }
    }

    /**
     * Loads a saved project. Canvas ratio and adjust count are assigned directly, without
     * setRationalImpl; the one-video flag is taken as saved (false when absent); the timeline is
     * loaded from draft and rewound to 0; then whether HDR applies is stored in HmcConfig. Returns
     * false when the project, the timeline, the property block or the timeline data is missing.
     */
    @KeepOriginalForApp
    public synchronized boolean restoreProject(HVEDataProject project) {
        if (project == null) {
            SmartLog.e("HuaweiVideoEditor", "restoreProject data is invalid");
            return false;
        } else if (this.timeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "restoreProject timeline is null");
            return false;
        } else {
            HVEDataEditorProperty editorProperty = project.getEditorProperty();
            HVEDataTimeline dataTimeline = project.getTimeline();
            if (editorProperty != null && dataTimeline != null) {
                SmartLog.i("HuaweiVideoEditor", StringBuilders.of("restoreProject: ").append(project.getId()).toString());
                this.canvasRational = editorProperty.getRational();
                this.adjustCount = editorProperty.getAdjustCount();
                Boolean oneVideoEditorState = editorProperty.getOneVideoEditorState();
                if (oneVideoEditorState == null) {
                    this.oneVideoEditor = false;
                } else {
                    this.oneVideoEditor = oneVideoEditorState.booleanValue();
                }

                this.timeLine.loadFromDraft(dataTimeline);
                this.timeLine.setCurrentTime(0L);
                long checkStartTime = System.currentTimeMillis();
                int hdrEnable = 1;
                // hdrEnable stays 1 only when DeviceProfile reports cloud HDR support and
                // isSdrProject is false; the value is saved under "project_hdr_enable".
                if (!DeviceProfile.isCloudSupportCuvaHdr() || DeviceProfile.isSdrProject(new WeakReference(this))) {
                    hdrEnable = 0;
                }

                HmcConfig.setInt("project_hdr_enable", hdrEnable);
                HmcConfig.save();
                SmartLog.i("HuaweiVideoEditor", "restoreProject check isProjectHdrEnable cost : "
                        + (System.currentTimeMillis() - checkStartTime) + ", isProjectHdrEnable : " + (hdrEnable != 0));
                return true;
            } else {
                SmartLog.e("HuaweiVideoEditor", "restoreProject failed, editorProperty or dataTimeline is null");
                return false;
            }
        }
    }

    /**
     * Writes the editor into ProjectManager's record for projectId: new editor properties
     * (including the one-video flag), version "0.0.3" when none is set, and the draft timeline,
     * after which the manager updates the project size. It needs a timeline, a live manager and a
     * non-empty id.
     */
    @KeepOriginal
    public void saveProject() {
        synchronized (this) {
            synchronized (this) {
                ProjectManager manager = this.projectManagerRef.get();
                if (this.timeLine != null && manager != null) {
                    if (this.projectId != null && !this.projectId.isEmpty()) {
                        SmartLog.i("HuaweiVideoEditor", "saveProject projectId: " + this.projectId);
                        HVEDataProject project = manager.getProjectById(this.projectId);
                        HVEDataEditorProperty property = new HVEDataEditorProperty();
                        property.setRational(this.getCanvasRational());
                        property.setAdjustCount(this.adjustCount);
                        property.setGlobalMuteState(this.getGlobalMuteState());
                        property.setOneVideoEditor(this.oneVideoEditor);
                        project.setEditorProperty(property);
                        if (TextUtils.isEmpty(project.getVersion())) {
                            project.setVersion("0.0.3");
                        }

                        project.setTimeline(this.timeLine.convertToDraft());
                        manager.updateProjectSize(project, this);
                        return;
                    }

                    SmartLog.e("HuaweiVideoEditor", "saveProject ProjectId is invalid");
                    return;
                }

                SmartLog.e("HuaweiVideoEditor", "saveProject failed");
                return;
            }
        }
    }

    /**
     * Exact seek with no callback.
     */
    @KeepOriginal
    public synchronized void seekTimeLine(long timeStamp) {
        this.seekTimeLine(timeStamp, (SeekCallback) null);
    }

    /**
     * set marker to save project
     */
    @KeepOriginalForApp
    public void setAutoSaveProjectFlag(boolean flag) {
        // Only stores the flag; getAutoSaveProjectFlag is its reader here.
        com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2.logBoolean("setAutoSaveProjectFlag: ", flag, "HuaweiVideoEditor");
        this.autoSaveProjectFlag = flag;
    }

    /**
     * Sends the background to the render thread as message 17. Before initEnvironment, or after
     * the render thread has been shut down, it is dropped with a warning.
     */
    @KeepOriginalForApp
    public void setBackground(HVEBackground background) {
        if (this.renderThread == null) {
            SmartLog.w("HuaweiVideoEditor", "setBackgroundColor failed:invalid render thread");
        } else {
            Handler handler = this.renderThread.getHandler();
            if (handler == null) {
                SmartLog.w("HuaweiVideoEditor", "setBackgroundColor failed:invalid render handler");
            } else {
                handler.sendMessage(handler.obtainMessage(17, background));
            }

        }
    }

    /**
     * Splits a packed ARGB int into channels; for example 0xFF102030 gives red 16, green 32, blue
     * 48 and alpha 255. Unlike the HVEColor overload, it does not remember the color.
     */
    @KeepOriginal
    public void setBackgroundColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        this.setBackground(new HVEBackground(new HVEColor(red, green, blue, alpha)));
    }

    /**
     * Only for portrait canvases (width < height). It fits the requested canvas inside the
     * surface, keeping the canvas ratio, centers it on (centerX, centerY), passes size, position
     * and a bottom-based offset to renderManager, then resizes lanes. Square or landscape canvases
     * are left alone.
     */
    @KeepOriginalForApp
    public void setCanvasPos(int canvasWidth, int canvasHeight, int centerX, int centerY) {
        if (this.getCanvasWidth() < this.getCanvasHeight()) {
            float ratio = (float) this.getCanvasWidth() / (float) this.getCanvasHeight();
            // Width is checked first and at most one side is clamped; for example ratio 0.5625 on
            // a 1000-wide surface turns a 1200 × 2000 request into 1000 × 1777.
            if (canvasWidth > this.getSurfaceWidth()) {
                canvasWidth = this.getSurfaceWidth();
                canvasHeight = (int) ((float) canvasWidth / ratio);
            } else if (canvasHeight > this.getSurfaceHeight()) {
                canvasHeight = this.getSurfaceHeight();
                canvasWidth = (int) ((float) canvasHeight * ratio);
            }

            int canvasX = centerX - canvasWidth / 2;
            int canvasY = centerY - canvasHeight / 2;
            SmartLog.i("HuaweiVideoEditor", "setCanvasPos canvasWidth: " + canvasWidth + " canvasHeight: " + canvasHeight);
            SmartLog.i("HuaweiVideoEditor", "setCanvasPos canvasX: " + canvasX + " canvasY: " + canvasY);
            this.renderManager.surfaceChanged(this.renderThread, canvasWidth, canvasHeight);
            this.renderManager.setCanvas(canvasX, canvasY);
            // The Y offset is measured from the surface bottom; for example, a 2000-high surface
            // with a 1777-high canvas at y 100 gives 2000 − 1777 − 100 = 123.
            int offsetY = this.getSurfaceHeight() - canvasHeight - canvasY;
            this.renderManager.setOffset(canvasX, offsetY);
            this.timeLine.resizeByRatio(this.canvasRational);
            this.timeLine.resizeLanes();
        } else {
            SmartLog.i("HuaweiVideoEditor", "Landscape template does not need to resize canvas");
        }
    }

    /**
     * set canvas rational
     */
    @KeepOriginal
    public void setCanvasRational(HVERational rational) {
        // An explicit ratio from the caller turns one-video mode off for good, unlike the internal
        // setRationalImpl calls.
        this.oneVideoEditor = false;
        this.setRationalImpl(rational);
    }

    /**
     * set display surface
     */
    @KeepOriginal
    public synchronized void setDisplay(ViewGroup group) {
        // No surface callback and no explicit background color; see the three-argument form.
        this.setDisplay(group, (SurfaceCallback) null);
    }

    /**
     * global mute state
     */
    @KeepOriginal
    public void setGlobalMuteState(boolean muteState) {
        // Read on the next audio tick; playback need not restart for the change to apply.
        LogMessageBuilder2.logBoolean("setGlobalMuteState: ", muteState, "HuaweiVideoEditor");
        this.globalMuteState = muteState;
    }

    @KeepOriginalForApp
    public void setLandScapeAngle(int angle) {
        LogDelegate.log("setLandScapeAngle: ", angle, "HuaweiVideoEditor");
        // Only stored; getLandScapeAngle returns it.
        this.landScapeAngle = angle;
    }

    @KeepOriginalForApp
    public void setLandScapeExport(boolean landScape) {
        SmartLog.i("HuaweiVideoEditor", "setLandScapeExport: " + landScape);
        // Read by exportVideo to decide whether to skip aspect fitting; export teardown resets it.
        this.landScapeExport = landScape;
    }

    @KeepOriginalForApp
    public void setLandscapeMode(boolean landscape) {
        SmartLog.i("HuaweiVideoEditor", "setLandscapeMode: " + landscape);
        // Read only by changeCanvasPropertyByAsset in TEMPLATE mode.
        this.landscapeMode = landscape;
    }

    @KeepOriginalForApp
    public void setMomenState(boolean state) {
        SmartLog.i("HuaweiVideoEditor", "setMomenState: " + state);
        this.momenState = state;
    }

    /**
     * Applies a canvas ratio. A ratio other than 0:0 goes straight to the canvas controller. 0:0
     * takes the size from the main video lane's asset marked as used for canvas size, or uses and
     * marks the first asset when none is marked. Then lanes are resized to the resulting ratio. A
     * null ratio, missing lanes or an empty main lane return without change.
     */
    @KeepOriginalForApp
    public void setRationalImpl(HVERational rational) {
        if (rational == null) {
            SmartLog.e("HuaweiVideoEditor", "setRational invalid parameter, rational is null");
        } else {
            SmartLog.i("HuaweiVideoEditor", "setRationalImpl: " + rational);
            // Counted as explicit unless both parts are 0, so only 0:0 triggers asset-based
            // sizing.
            if (rational.dem != 0 || rational.num != 0) {
                this.canvasManager.applyRational(rational);
                this.canvasRational = rational;
            } else {
                // a 0:0 rational means the canvas follows the main video lane's asset size
                if (this.timeLine != null && !this.timeLine.getAllVideoLane().isEmpty()) {
                    HVEVideoLane mainLane = this.timeLine.getVideoLane(0);
                    if (mainLane.getAssets().isEmpty()) {
                        SmartLog.w("HuaweiVideoEditor", "setRational mainVideoLane is empty");
                        return;
                    }

                    boolean found = false;
                    Iterator<HVEAsset> iterator = mainLane.getAssets().iterator();

                    while (iterator.hasNext()) {
                        HVEAsset asset = iterator.next();
                        if (asset instanceof HVEVisibleAsset) {
                            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                            if (visibleAsset.isUsedByCanvasSize()) {
                                found = true;
                                this.changeCanvasPropertyByAsset(visibleAsset);
                                break;
                            }
                        }
                    }

                    // The first asset is marked, so later 0:0 calls find it in the loop above and
                    // keep the canvas tied to the same asset.
                    if (!found) {
                        HVEVisibleAsset firstAsset = (HVEVisibleAsset) mainLane.getAssetByIndex(0);
                        this.changeCanvasPropertyByAsset(firstAsset);
                        firstAsset.markUsedByCanvasSize();
                    }
                } else {
                    SmartLog.w("HuaweiVideoEditor", "setRational timeLine is empty");
                    return;
                }
            }

            // The timeline is checked again under the lock because this method is not synchronized
            // and stopEditor may have cleared the field.
            synchronized (this) {
                if (this.timeLine == null) {
                    SmartLog.w("HuaweiVideoEditor", "setRational timeLine is empty");
                } else {
                    this.timeLine.resizeByRatio(this.canvasRational);
                }

            }
        }
    }

    /**
     * stop editor
     */
    @KeepOriginal
    public void stopEditor() {
        // Shuts the editor down. It abandons focus, detaches the render callback, calls
        // deleteProjectFilesAsync for the project, moves to stop and cancels timers. Dead engine
        // threads are restarted so their queues can run the stop work. A stop task, a release task
        // and a preload pause share a 3-count latch, waited on for up to 2 s. Then the timeline is
        // dropped, the registry entry removed, both engine threads quit and preload stops.
        synchronized (this) {
            if (this.environmentHelper != null) {
                this.environmentHelper.abandonFocus();
            }
            SmartLog.i("HuaweiVideoEditor", "stopEditor " + this.getUuid());
            // An editor that is already stopped is only removed from the registry.
            if (this.stateMachine.state() == 2) {
                SmartLog.w("HuaweiVideoEditor", "stopEditor: engine is in the stop state already");
                editorRegistry.remove(this.getUuid());
            } else {
                if (this.renderThread != null) {
                    // Detached before teardown so the render thread stops calling back into this
                    // editor.
                    this.renderThread.setCallback((RenderManager.RenderCallback) null);
                    this.renderThread.resetCapture();
                } else {
                    SmartLog.e("HuaweiVideoEditor", "Stop Editor renderThread is null");
                }

                synchronized (this) {
                    ProjectManager manager = this.projectManagerRef.get();
                    if (manager != null && this.projectId != null && !this.projectId.isEmpty()) {
                        manager.deleteProjectFilesAsync(this.projectId);
                    }
                }

                this.stateMachine.toStop();
                this.playbackClock.cancelTimers();
                // A dead engine thread is replaced (under a name without the project id) so the
                // stop task posted below has a running looper.
                if (this.videoEngineThread != null && !this.videoEngineThread.isAlive()) {
                    SmartLog.w("HuaweiVideoEditor", "contains Crash, VideoEngineThread is Dead, try restart");
                    this.videoEngineThread = new EngineThread("VideoEngineThread");
                    this.videoEngineThread.start();
                }

                if (this.audioEngineThread != null && !this.audioEngineThread.isAlive()) {
                    SmartLog.w("HuaweiVideoEditor", "contains Crash, AudioEngineThread is Dead, try restart");
                    this.audioEngineThread = new EngineThread("AudioEngineThread");
                    this.audioEngineThread.start();
                }

                if (this.videoEngineThread != null && this.audioEngineThread != null) {
                    Handler visibleHandler = this.videoEngineThread.getHandler();
                    Handler inVisibleHandler = this.audioEngineThread.getHandler();
                    if (visibleHandler != null && inVisibleHandler != null) {
                        // Queued seek and play work is dropped so the stop tasks run next.
                        visibleHandler.removeCallbacksAndMessages((Object) null);
                        inVisibleHandler.removeCallbacksAndMessages((Object) null);
                        if (this.displayContainer != null) {
                            this.displayContainer.removeAllViews();
                            this.displayContainer = null;
                            // The stateMachine lock matches the seek task's read of the preview.
                            synchronized (this.stateMachine) {
                                this.editorPreview = null;
                            }
                        }

                        HVETimeLine currentTimeLine = this.timeLine;
                        // One count for each of the three tasks handed this latch; after 2 s the
                        // method goes on regardless and only logs whether the wait succeeded.
                        CountDownLatch latch = new CountDownLatch(3);
                        visibleHandler.post(new EditorStopTask(this, currentTimeLine, this, latch));
                        inVisibleHandler.post(new HuaweiVideoEditor.ReleaseInvisibleTask(currentTimeLine, latch));
                        if (null != this.preloadManager) {
                            this.preloadManager.pausePreloadThread(new HuaweiVideoEditor.PausePreloadTask(latch));
                        }

                        try {
                            SmartLog.i("HuaweiVideoEditor",
                                    "stopEditor await = " + latch.await(2000L, TimeUnit.MILLISECONDS));
                        } catch (InterruptedException e) {
                            SmartLog.e("HuaweiVideoEditor",
                                    StringBuilders.of("stopEditor: ").append(e.getMessage()).toString());
                        }

                        if (this.decodeQueue != null) {
                            this.decodeQueue = null;
                        }

                        if (this.frameClock != null) {
                            this.frameClock.release();
                            this.frameClock = null;
                        }

                        // Cleared only after the wait, so the posted tasks receive the live
                        // timeline through their captured copy.
                        this.timeLine = null;
                        editorRegistry.remove(this.getUuid());
                        this.videoEngineThread.quitSafely2();
                        this.audioEngineThread.quitSafely2();
                        if (null != this.preloadManager) {
                            this.preloadManager.stopPreloadThread();
                        }

                        HianalyticsEvent11001.postEvent();
                        SmartLog.i("HuaweiVideoEditor", "stopEditor finish");
                    } else {
                        // Without both handlers no teardown runs; the editor still leaves the
                        // registry.
                        SmartLog.e("HuaweiVideoEditor", "stopEditor visibleHandler or inVisibleHandler is null");
                        editorRegistry.remove(this.getUuid());
                    }
                } else {
                    SmartLog.e("HuaweiVideoEditor", "stopEditor videoEngine or audioEngine is null");
                    editorRegistry.remove(this.getUuid());
                }

            }
        }
    }

    /**
     * Detaches the preview from its container and tells the render thread the surface is gone. The
     * editor keeps its timeline and threads, and setDisplay can attach a new preview.
     */
    @KeepOriginalForApp
    public synchronized void stopRenderer() {
        if (this.displayContainer != null) {
            this.displayContainer.removeAllViews();
            this.displayContainer = null;
            synchronized (this.stateMachine) {
                this.editorPreview = null;
            }
        }

        if (this.renderThread == null) {
            SmartLog.e("HuaweiVideoEditor", "stopRenderer renderThread null return");
        } else {
            RenderThread.RenderHandler handler = this.renderThread.getHandler();
            if (handler == null) {
                SmartLog.e("HuaweiVideoEditor", "stopRenderer handler null");
            } else {
                this.renderManager.surfaceDestroyed(handler);
            }

        }
    }

    /**
     * unLoad all editor resource
     */
    public final void unLoadAll() {
        // Walks every registered editor, not just this one, calling unLoadResource on each
        // non-null entry.
        SmartLog.i("HuaweiVideoEditor", "Release resources for all editors");
        Iterator iterator = editorRegistry.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            HuaweiVideoEditor editor = (HuaweiVideoEditor) entry.getValue();
            if (editor != null) {
                editor.unLoadResource();
            }
        }

    }

    @KeepOriginal
    public void unLoadResource() {
        // Passes the current timeline to the preload manager's unload; the timeline itself stays
        // in place.
        BuilderUtil.appendLabel(StringBuilders.of("unLoadResource for "), this.uuid, "HuaweiVideoEditor");
        if (null != this.preloadManager) {
            this.preloadManager.unloadResource(this.timeLine);
        }

    }

    @KeepOriginalForApp
    public void updateProjectId(String projectId) {
        // Same rule as the local constructor: blank input gets a generated id.
        if (TextUtils.isEmpty(projectId)) {
            this.projectId = ProjectManager.getInstance().createProjectId();
        } else {
            this.projectId = projectId;
        }
    }

    /**
     * Releases any thread waiting in awaitRenderReady; the count check makes repeated calls
     * harmless.
     */
    public final void countDownRenderReady() {
        if (this.renderReadyLatch.getCount() != 0L) {
            this.renderReadyLatch.countDown();
        }

    }

    /**
     * Ends a video export and tears down rendering. It returns to idle, releases the timeline and
     * resets its lanes, unpauses then stops preload, asks a runnable render thread to stop
     * recording, destroy its surface and shut down, and quits the video looper. The audio looper
     * quits only when an audio exporter exists; neither engine thread is recreated here.
     */
    public final synchronized void stopVideoExport() {
        this.stateMachine.toIdle();
        if (this.timeLine != null) {
            this.timeLine.releaseAll();
            this.timeLine.resetLanes();
        }

        if (null != this.preloadManager) {
            this.preloadManager.setPaused(false);
        }

        RenderThread.RenderHandler handler = this.renderThread != null ? this.renderThread.getHandler() : null;
        // Only a RUNNABLE render thread gets the shutdown messages and has the field cleared; in
        // any other thread state the field is kept.
        if (this.renderThread != null && handler != null && this.renderThread.getState() == Thread.State.RUNNABLE) {
            handler.postStopRecord();
            handler.postSurfaceDestroyed();
            handler.postShutdown();
            this.renderThread = null;
        }

        if (this.videoEngineThread != null) {
            this.videoEngineThread.quitLooper();
        }

        if (null != this.audioExporter) {
            this.audioEngineThread.quitLooper();
            this.audioExporter = null;
        }

        if (null != this.preloadManager) {
            this.preloadManager.stopPreloadThread();
        }

        SmartLog.i("HuaweiVideoEditor",
                StringBuilders.of("stopVideoExport finished, ").append(ResourceMonitor.getConcurrentInfo()).toString());
    }

    /**
     * Waits up to 2 s for countDownRenderReady. A timeout only logs false and the caller renders
     * anyway; an interrupt is logged and the method returns.
     */
    private void awaitRenderReady() {
        if (this.renderReadyLatch.getCount() == 0L) {
            SmartLog.d("HuaweiVideoEditor", "checkRenderReady already success");
            return;
        }
        try {
            SmartLog.i("HuaweiVideoEditor",
                    "checkRenderReady result: " + this.renderReadyLatch.await(2000L, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            SmartLog.e("HuaweiVideoEditor", "checkRenderReady failed");
            return;
        }
        SmartLog.d("HuaweiVideoEditor", "checkRenderReady success");
    }

    /**
     * Seek-callback continuation: runs on the video engine thread after the seek frame and
     * re-enters playTimeLine, which takes the editor lock there.
     */
    private void playAfterSeek(long startTime, long endTime) {
        this.playTimeLine(startTime, endTime);
    }

    /**
     * Constructs and registers under the class lock, so no other create can register between
     * construction and insertion. The analytics event is posted on ThreadManager's executor, off
     * the caller's thread.
     */
    @KeepOriginal
    public static HuaweiVideoEditor create(Context context, String projectId) {
        HuaweiVideoEditor editor;
        synchronized (HuaweiVideoEditor.class) {
            editor = new HuaweiVideoEditor(context, projectId);
            editorRegistry.put(editor.getUuid(), editor);
        }

        ThreadManager.getInstance().execute(HianalyticsEvent11000::postEvent);
        BuilderUtil.appendLabel(new StringBuilder().append("HuaweiVideoEditor::create "), editor.uuid,
                "HuaweiVideoEditor");
        return editor;
    }

    /**
     * Forwards to exportEngine.enableAudioPts when a recorder exists; otherwise does nothing.
     */
    public final void pauseRecording() {
        if (this.exportEngine != null) {
            this.exportEngine.enableAudioPts();
        }

    }

    /**
     * Forwards to exportEngine.onVideoEncodeEnd when a recorder exists; otherwise does nothing.
     */
    public final void resumeRecording() {
        if (this.exportEngine != null) {
            this.exportEngine.onVideoEncodeEnd();
        }

    }

    /**
     * Post-increment under the lock: the first call returns 1 and leaves 2, so concurrent callers
     * never get the same value.
     */
    public final synchronized int nextAdjustCount() {
        return this.adjustCount++;
    }

    public final AudioMixer getDecodeQueue() {
        return this.decodeQueue;
    }

    /**
     * Two-bitmap form of lane capture: onDrawFrame marks the frame holder in advance and delivers
     * the frame, its thumbnail and the timestamp.
     */
    @KeepOriginalForApp
    public synchronized void getBitmapAtSelectedLan(int laneIndex, long timeStamp, ImageCallback2 callback) {
        this.captureLaneBitmap(laneIndex, timeStamp, callback);
    }

    public final AudioPlayer getFrameClock() {
        return this.frameClock;
    }

    public final Context getContext() {
        // The reference is null-checked as well as its target, so null is returned when either is
        // missing.
        return this.contextRef != null ? this.contextRef.get() : null;
    }

    /**
     * Seeks on both engine threads. The video thread waits for render readiness, enters the seek
     * state, refreshes visible preload, sets the current time, renders in exactMode, returns to
     * idle and fires callback. The audio thread refreshes invisible preload and seeks media lanes.
     * Each queue is cleared before posting, so a newer seek replaces one not yet started. Times
     * outside the timeline are rejected with a log.
     */
    @KeepOriginal
    public synchronized void seekTimeLine(long timeStamp, boolean exactMode, HuaweiVideoEditor.SeekCallback callback) {
        SmartLog.i("HuaweiVideoEditor", "seekTimeLine: " + timeStamp + " exactMode:" + exactMode + " editor " + this);
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "seekTimeLine: engine is in the stop state");
        } else {
            // Only states 1, 4 and 5 skip the pause; any other running state, such as playing (3),
            // is paused first. In state 5 the pause does nothing, since pausePlayback skips
            // export.
            if (this.stateMachine.state() != 1 && this.stateMachine.state() != 4 && this.stateMachine.state() != 5) {
                SmartLog.w("HuaweiVideoEditor", "seekTimeLine: engine must be in idle or seek state");
                this.pauseTimeLine();
            }

            HVETimeLine currentTimeLine = this.getTimeLine();
            if (currentTimeLine == null) {
                SmartLog.e("HuaweiVideoEditor", "mTimeLine is null");
            } else if (timeStamp >= currentTimeLine.getStartTime() && timeStamp <= currentTimeLine.getEndTime()) {
                if (this.videoEngineThread != null && this.audioEngineThread != null) {
                    // A dead video engine thread is replaced before posting so the seek is not
                    // lost to a finished looper.
                    if (!this.videoEngineThread.isAlive()) {
                        SmartLog.w("HuaweiVideoEditor", "contains Crash, EngineThread is Dead, try restart");
                        this.videoEngineThread.quitLooper();
                        this.videoEngineThread = new EngineThread("VideoEngineThread");
                        this.videoEngineThread.start();
                    }

                    Handler visibleHandler = this.videoEngineThread.getHandler();
                    if (visibleHandler == null) {
                        SmartLog.e("HuaweiVideoEditor", "visibleHandler is null");
                    } else {
                        Handler inVisibleHandler = this.audioEngineThread.getHandler();
                        if (inVisibleHandler == null) {
                            SmartLog.e("HuaweiVideoEditor", "inVisibleHandler is null");
                        } else {
                            visibleHandler.removeCallbacksAndMessages((Object) null);
                            visibleHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // Blocks this engine thread, not the caller, for up to 2 s
                                    // until rendering can accept frames.
                                    HuaweiVideoEditor.awaitRenderReadyOf(HuaweiVideoEditor.this);
                                    SmartLog.i("HuaweiVideoEditor",
                                            StringBuilders.of("visible seekTime time is ").append(timeStamp).toString());
                                    long seekStartTime = System.currentTimeMillis();
                                    HuaweiVideoEditor.getStateMachineOf(HuaweiVideoEditor.this).beginSeek();
                                    HuaweiVideoEditor.getPreloadManagerOf(HuaweiVideoEditor.this)
                                            .updateVisible(currentTimeLine, timeStamp, true);
                                    currentTimeLine.setCurrentTime(timeStamp);
                                    currentTimeLine.renderFrameWithMode(timeStamp, exactMode,
                                            HuaweiVideoEditor.getRenderChannelOf(HuaweiVideoEditor.this));
                                    synchronized (HuaweiVideoEditor.getStateMachineOf(HuaweiVideoEditor.this)) {
                                        if (HuaweiVideoEditor.getEditorPreview(HuaweiVideoEditor.this) != null
                                                && !HuaweiVideoEditor.getEditorPreview(HuaweiVideoEditor.this).getState()) {
                                            SmartLog.w("HuaweiVideoEditor", "mEditPreview not ready");
                                        }
                                    }

                                    // Idle is restored only when the state still reads 4 after
                                    // rendering, so a state set by another call during the seek,
                                    // such as stop or export, is kept.
                                    if (HuaweiVideoEditor.getStateMachineOf(HuaweiVideoEditor.this).state() == 4) {
                                        HuaweiVideoEditor.getStateMachineOf(HuaweiVideoEditor.this).toIdle();
                                    }

                                    HuaweiVideoEditor.clearFramePending(HuaweiVideoEditor.this);
                                    SmartLog.d("HuaweiVideoEditor", StringBuilders.of("visible seekTime time cost: ")
                                            .append(System.currentTimeMillis() - seekStartTime).toString());
                                    // Runs on the video engine thread, after the frame has been
                                    // rendered.
                                    if (callback != null) {
                                        callback.onSeekFinished();
                                    }

                                }
                            });
                            inVisibleHandler.removeCallbacksAndMessages((Object) null);
                            // The invisible side runs on the audio engine thread, in parallel with
                            // the visible render, and reports nothing back.
                            inVisibleHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    CostLogUtil.log(StringBuilders.of("inVisible seekTime time is: "), timeStamp,
                                            "HuaweiVideoEditor");
                                    HuaweiVideoEditor.getPreloadManagerOf(HuaweiVideoEditor.this)
                                            .updateInvisible(currentTimeLine, timeStamp, true, 0);
                                    currentTimeLine.seekMediaLanes(timeStamp);
                                }
                            });
                        }
                    }
                } else {
                    SmartLog.e("HuaweiVideoEditor", "videoEngine or audioEngine is null");
                }
            } else {
                SmartLog.e("HuaweiVideoEditor",
                        TraceLog.buildTrace("seekTimeLine unValid timeStamp, timeStamp: ", timeStamp, " timeline time: ")
                                .append(currentTimeLine.getStartTime()).append(" / ")
                                .append(currentTimeLine.getEndTime()).toString());
            }
        }
    }

    /**
     * set display surface
     */
    @KeepOriginal
    public synchronized void setDisplay(ViewGroup group, HuaweiVideoEditor.SurfaceCallback callback) {
        // Color 0 means no explicit background: the saved HVEColor is reused if one exists.
        this.setDisplay(group, 0, callback);
    }

    /**
     * Audio loop for video export, run while the state stays 5. It feeds the recorder 40 ms steps
     * from 0 up to the timeline's duration and backs off 5 ms whenever the recorder's PCM queue is
     * full. Returns 0, or 5021 after any exception, and in both cases tells the recorder that
     * audio has ended.
     */
    public final int decodeAudio() {
        HVETimeLine currentTimeLine = this.timeLine;
        if (currentTimeLine == null) {
            return 0;
        }
        int errorCode = 0;
        try {
            long decodeTime = 0L;
            boolean sleepLogged = false;
            // The bound is inclusive: with a 100 ms timeline the steps 0, 40 and 80 run and 120
            // ends the loop.
            while (this.stateMachine.state() == 5 && decodeTime <= currentTimeLine.getDuration()) {
                // wait for the recorder to consume pcm data before decoding more
                if (this.exportEngine.isPcmQueueFull()) {
                    if (!sleepLogged) {
                        SmartLog.i("HuaweiVideoEditor", "too much data in dataList, sleep time:5");
                        sleepLogged = true;
                    }

                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        SmartLog.e("HuaweiVideoEditor", "Audio Decode sleep error: " + e.getMessage());
                    }
                    // continue re-tests the state, so leaving export also ends a back-off wait.
                    continue;
                }
                // Preload is refreshed for the step's time before that step is compiled into the
                // recorder.
                this.preloadManager.updateInvisible(currentTimeLine, decodeTime, true, 0);
                currentTimeLine.compileToRecorder(this.exportEngine, decodeTime);
                decodeTime += 40L;
                sleepLogged = false;
            }
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.of("Audio Decode error "), "HuaweiVideoEditor");
            errorCode = 5021;
        }

        SmartLog.i("Record_benchmark_Editor", "End Audio Decode");
        if (this.exportEngine != null) {
            this.exportEngine.markAudioEnded();
        }

        return errorCode;
    }

    /**
     * Clears selection on every lane of the given type; an unsupported type clears nothing and
     * still returns true.
     */
    @KeepOriginalForApp
    public synchronized boolean exitLaneAssetCutMode(HVELane.HVELaneType type) {
        if (this.timeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "exit laneAssetCut mTimeLine is invalid");
            return false;
        } else {
            SmartLog.i("HuaweiVideoEditor", "exit laneAssetCut expect lane type:" + type);
            ArrayList lanes = new ArrayList();
            if (type == HVELane.HVELaneType.VIDEO) {
                lanes.addAll(this.timeLine.getAllVideoLane());
            } else if (type == HVELane.HVELaneType.STICKER) {
                lanes.addAll(this.timeLine.getAllStickerLane());
            } else {
                SmartLog.w("HuaweiVideoEditor", "exit laneAssetCut unsupported lane type!");
            }

            for (HVELane lane : (ArrayList<HVELane>) lanes) {
                lane.setSelection(false, -1);
            }

            return true;
        }
    }

    /**
     * set display surface
     */
    @KeepOriginal
    public synchronized void setDisplay(ViewGroup group, int color, HuaweiVideoEditor.SurfaceCallback callback) {
        // Builds a new preview for the group; refused while stopped. Any previous preview is taken
        // out by clearing every view of its parent, not only the preview. The background comes
        // from color when non-zero, else from the saved HVEColor, else it is left unset.
        if (this.stateMachine.state() == 2) {
            SmartLog.d("HuaweiVideoEditor", "setDisplay Error : Current State Is Stop");
        } else {
            // Stored before the null check, so setDisplay(null) still replaces the stored
            // container with null.
            this.displayContainer = group;
            if (this.displayContainer == null) {
                SmartLog.w("HuaweiVideoEditor", "setDisplay viewGroup is null");
            } else if (this.contextRef.get() == null) {
                SmartLog.e("HuaweiVideoEditor", "setDisplay context is null");
            } else {
                ViewGroup parent = null;
                if (this.editorPreview != null) {
                    parent = (ViewGroup) this.editorPreview.getParent();
                }

                if (parent != null) {
                    parent.removeAllViews();
                }

                this.editorPreview = new EditorPreview(this.contextRef.get(), this, this.renderCallback, callback);
                // -1 for both is MATCH_PARENT, so the preview fills the container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                this.editorPreview.setLayoutParams(params);
                if (color != 0) {
                    this.setBackgroundColor(color);
                } else if (this.backgroundColor != null) {
                    this.setBackgroundColor(ColorSpaceUtil.packArgb(this.backgroundColor.red,
                            this.backgroundColor.green, this.backgroundColor.blue, this.backgroundColor.alpha));
                } else {
                    SmartLog.d("HuaweiVideoEditor", "setDisplay not set background color");
                }

                this.displayContainer.addView(this.editorPreview);
            }
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses exact or non-exact seeking before
     * playback.
     */
    @KeepOriginalForApp
    public synchronized void playCheckTimeLine(long startTime, long endTime, boolean exactMode) {
        HVETimeLine currentTimeLine = this.getTimeLine();
        if (currentTimeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "checkTimeLine failure, mTimeLine is null");
        } else {
            if (startTime == currentTimeLine.getCurrentTime()) {
                this.playTimeLine(startTime, endTime);
            } else {
                this.seekTimeLine(startTime, exactMode, () -> {
                    this.playAfterSeekNow(startTime, endTime);
                });
            }

        }
    }

    /**
     * Remembers the color for later setDisplay calls, then packs it with ColorSpaceUtil and sends
     * it through the int path; the color must not be null.
     */
    @KeepOriginalForApp
    public void setBackgroundColor(HVEColor color) {
        SmartLog.i("HuaweiVideoEditor", "setBackgroundColor: " + color);
        this.backgroundColor = color;
        this.setBackgroundColor(ColorSpaceUtil.packArgb(color.red, color.green, color.blue, color.alpha));
    }

    /**
     * Continuation used by the three-argument playCheckTimeLine; like playAfterSeek it runs on the
     * video engine thread.
     */
    private void playAfterSeekNow(long startTime, long endTime) {
        this.playTimeLine(startTime, endTime);
    }

    /**
     * Stops the export task, then either returns to idle and keeps the render thread (releaseAll
     * false: stop-record is posted and the last draw time reset to -1) or tears everything down
     * like stopVideoExport, also clearing landscape export, quitting loopers and releasing the
     * frame clock.
     */
    public final synchronized void stopExport(boolean releaseAll) {
        if (this.exportTask != null) {
            this.exportTask.stop();
        }

        RenderThread.RenderHandler handler = this.renderThread != null ? this.renderThread.getHandler() : null;
        if (!releaseAll) {
            this.stateMachine.toIdle();
            this.preloadManager.setPaused(false);
            if (null != handler) {
                handler.postStopRecord();
            }

            if (null != this.timeLine) {
                this.timeLine.setLastDrawTime(-1L);
            }

        } else {
            if (this.renderThread != null && handler != null && this.renderThread.getState() == Thread.State.RUNNABLE) {
                // Queued render work is discarded first, so the stop messages posted below are not
                // stuck behind pending frames.
                handler.removeCallbacksAndMessages((Object) null);
            } else {
                SmartLog.e("HuaweiVideoEditor", StringBuilders.of("stopVideoExport renderThread or Handler null renderThread:")
                        .append(this.renderThread).toString());
            }

            this.stateMachine.toIdle();
            if (this.timeLine != null) {
                this.timeLine.releaseAll();
                this.timeLine.resetLanes();
            }

            this.preloadManager.setPaused(false);
            this.landScapeExport = Boolean.FALSE;
            if (this.renderThread != null && handler != null && this.renderThread.getState() == Thread.State.RUNNABLE) {
                handler.postStopRecord();
                handler.postSurfaceDestroyed();
                handler.postShutdown();
                this.renderThread = null;
            }

            if (this.videoEngineThread != null) {
                this.videoEngineThread.quitLooper();
            }

            if (this.videoEngineThread != null) {
                this.audioEngineThread.quitLooper();
            }

            if (this.frameClock != null) {
                this.frameClock.release();
                this.frameClock = null;
            }

            this.preloadManager.stopPreloadThread();
            SmartLog.i("HuaweiVideoEditor", "stopVideoExport finished, " + ResourceMonitor.getConcurrentInfo());
        }
    }

    /**
     * create HuaweiVideoEditor from HVEDataProject
     */
    @KeepOriginalForApp
    public static HuaweiVideoEditor create(Context context, HVEDataProject project) {
        // Template editor from a saved project, registered under its uuid; the project data is not
        // loaded into the timeline here, and no analytics event is posted.
        if (context != null && project != null && project.getId() != null && !project.getId().isEmpty()) {
            HuaweiVideoEditor editor;
            synchronized (HuaweiVideoEditor.class) {
                editor = new HuaweiVideoEditor(context, project, (String) null);
                editorRegistry.put(editor.getUuid(), editor);
            }

            BuilderUtil.appendLabel(StringBuilders.of("HuaweiVideoEditor::create "), editor.uuid, "HuaweiVideoEditor");
            return editor;
        } else {
            throw new IllegalArgumentException("create invalid parameter,context:" + context + ",project:" + project);
        }

    }

    public static FrameTransform getRenderChannelOf(HuaweiVideoEditor editor) {
        return editor.renderChannel;
    }

    /**
     * Bridge for the play target; playTimeLine passes its endTime as the last argument, which
     * arrives in playAudioAt as period.
     */
    public static void playAudioAtFrom(HuaweiVideoEditor editor, PlaybackClock.ClockListener listener,
            HVETimeLine timeLine, long period) {
        editor.playAudioAt(listener, timeLine, period);
    }

    /**
     * Bridge for the play target's video hook into the private playVideoAt.
     */
    public static void playVideoAtFrom(HuaweiVideoEditor editor, long timeStamp, Runnable runnable,
            HVETimeLine timeLine) {
        editor.playVideoAt(timeStamp, runnable, timeLine);
    }

    /**
     * Derives canvasRational from the asset's effective size. In TEMPLATE mode the draft size wins
     * when neither draft value is -1, with the two swapped in landscape mode; for example draft
     * 1080 × 1920 in landscape gives 1920:1080. The canvas controller is then fitted with a 0:0
     * request and that size.
     */
    private synchronized void changeCanvasPropertyByAsset(HVEVisibleAsset asset) {
        int width = asset.getEffectiveWidth();
        int height = asset.getEffectiveHeight();
        if (this.mode == Mode.TEMPLATE) {
            SmartLog.i("HuaweiVideoEditor", "changeCanvasPropertyByAsset Template");
            int draftWidth = asset.getDraftWidth();
            int draftHeight = asset.getDraftHeight();
            if (draftWidth != -1 && draftHeight != -1) {
                if (this.landscapeMode) {
                    height = draftWidth;
                    width = draftHeight;
                } else {
                    width = draftWidth;
                    height = draftHeight;
                }

                SmartLog.d("HuaweiVideoEditor", "setRational load from template");
            }
        }

        SmartLog.i("HuaweiVideoEditor", "changeCanvasPropertyByAsset " + width + "/" + height);
        this.canvasRational = new HVERational(width, height);
        CanvasController controller = this.canvasManager;
        Objects.requireNonNull(controller);
        controller.fitCanvas(new HVERational(0, 0), width, height);
    }

    /**
     * seek timeline
     */
    @KeepOriginal
    public synchronized void seekTimeLine(long timeStamp, HuaweiVideoEditor.SeekCallback callback) {
        // Always exact mode.
        this.seekTimeLine(timeStamp, true, callback);
    }

    /**
     * Shared lane-capture path. When the lane index is in range among the video lanes, it switches
     * the render channel to mode 3 on that lane, stores callback as pendingCallback and posts one
     * frame; onDrawFrame delivers the bitmap and returns to mode 0. When selection fails,
     * onFail(-1) goes to either callback type.
     */
    private void captureLaneBitmap(int laneIndex, long timeStamp, Object callback) {
        synchronized (this) {
            if (this.stateMachine.state() == 2) {
                SmartLog.w("HuaweiVideoEditor", "getBitmapAtSelectedLan: engine is in the stop state");
            } else {
                SmartLog.i("HuaweiVideoEditor",
                        "getBitmapAtSelectedLan laneIndex:" + laneIndex + " timeStamp: " + timeStamp);
                boolean selected = false;
                synchronized (this) {
                    // Only video lanes are counted, so laneIndex refers to a video lane.
                    if (this.timeLine != null && laneIndex < this.timeLine.getAllVideoLane().size()) {
                        if (this.ensureIdleForEdit()) {
                            this.renderChannel.setMode(3);
                            this.renderChannel.setIndex(laneIndex);
                            this.renderManager.setRenderChannel(this.renderChannel);
                            selected = true;
                        }
                    } else {
                        SmartLog.e("HuaweiVideoEditor", "selectRenderLan mTimeLine or index is invalid");
                    }
                }

                if (!selected) {
                    if (callback instanceof HuaweiVideoEditor.ImageCallback) {
                        HianalyticsEvent10000.postEvent(String.valueOf(-1));
                        ((HuaweiVideoEditor.ImageCallback) callback).onFail(-1);
                    } else if (callback instanceof HuaweiVideoEditor.ImageCallback2) {
                        HianalyticsEvent10000.postEvent(String.valueOf(-1));
                        ((HuaweiVideoEditor.ImageCallback2) callback).onFail(-1);
                    } else {
                        SmartLog.e("HuaweiVideoEditor", "unkown callback instance");
                    }

                } else {
                    // Replaces any capture still pending; only the latest callback gets the next
                    // frame drawn in mode 3.
                    this.pendingCallback = callback;
                    if (this.renderThread == null) {
                        SmartLog.e("HuaweiVideoEditor", "getBitmapAtSelectedLan renderThread null");
                    } else {
                        RenderThread.RenderHandler handler = this.renderThread.getHandler();
                        if (handler == null) {
                            SmartLog.e("HuaweiVideoEditor", "getBitmapAtSelectedLan handler null");
                        } else {
                            handler.postFrame(timeStamp, this.renderManager.getRenderChannel());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a new surface size. It stores the size, reapplies the current ratio, resizes lanes
     * and sends message 16 with the size to the render thread. It then refreshes the picture with
     * a seek when not playing; while playing it posts a frame directly, because seekTimeLine would
     * pause playback.
     */
    public final synchronized void onSurfaceChangedSize(int width, int height) {
        if (this.canvasManager != null && this.timeLine != null) {
            IntLogUtil.logInt(StringBuilders.of("onSurfaceChanged rational: ").append(this.canvasRational)
                    .append(" size: ").append(width).append("/"), height, "HuaweiVideoEditor");
            this.canvasManager.setSurfaceSize(width, height);
            this.setRationalImpl(this.canvasRational);
            this.timeLine.resizeLanes();
            if (this.renderThread == null) {
                SmartLog.e("HuaweiVideoEditor", "onSurfaceChanged renderThread null");
                return;
            }

            RenderThread.RenderHandler handler = this.renderThread.getHandler();
            if (handler == null) {
                SmartLog.e("HuaweiVideoEditor", "onSurfaceChanged handler null");
                return;
            }

            handler.sendMessage(handler.obtainMessage(16, width, height));
            if (this.stateMachine.state() != 3) {
                this.seekTimeLine(this.timeLine.getCurrentTime());
            } else {
                handler.postFrame(this.timeLine.getCurrentTime(), this.renderManager.getRenderChannel());
            }
        } else {
            SmartLog.e("HuaweiVideoEditor", "onSurfaceChanged failure,mCanvasManager or mEditPreview or mTimeLine is null");
        }

    }

    /**
     * Render-thread callback for each frame. It skips when stopped or when no video lane has
     * assets, otherwise draws the timeline. In mode 3 with a pending callback, a FrameHolder
     * collects the image, marked up front for ImageCallback2. After drawing, mode 0 is restored
     * and the callback receives the frame (plus the thumbnail for ImageCallback2) and is cleared.
     * A registered draw callback fires once after a drawn frame.
     */
    public final void onDrawFrame(long timeStamp, FrameTransform frameTransform, RenderContext renderContext) {
        if (this.stateMachine.state() == 2) {
            SmartLog.e("HuaweiVideoEditor", "onDrawFrame: StateEngine is in the stop state");
        } else {
            SmartLog.d("HuaweiVideoEditor", "onDrawFrame: " + timeStamp);
            FrameHolder frameHolder = null;
            if (frameTransform.getMode() == 3 && this.pendingCallback != null) {
                frameHolder = new FrameHolder();
                if (this.pendingCallback instanceof HuaweiVideoEditor.ImageCallback2) {
                    frameHolder.markDone();
                }
            }

            HVETimeLine currentTimeLine = this.getTimeLine();
            if (currentTimeLine == null) {
                SmartLog.e("HuaweiVideoEditor", "onDrawFrame timeline is null");
            } else {
                boolean hasContent = false;
                if (currentTimeLine.getAllVideoLane() != null) {
                    Iterator<HVEVideoLane> iterator = currentTimeLine.getAllVideoLane().iterator();

                    while (iterator.hasNext()) {
                        HVEVideoLane lane = iterator.next();
                        if (lane.getAssets() != null && !lane.getAssets().isEmpty()) {
                            hasContent = true;
                            break;
                        }
                    }
                }

                if (hasContent) {
                    currentTimeLine.drawFrame(timeStamp, frameTransform, renderContext, frameHolder);
                    if (frameHolder != null) {
                        // exitSpecialMode is synchronized and may pause through ensureIdleForEdit,
                        // so this takes the editor lock on the render thread.
                        this.exitSpecialMode();
                        if (this.pendingCallback != null) {
                            if (this.pendingCallback instanceof HuaweiVideoEditor.ImageCallback2) {
                                ((HuaweiVideoEditor.ImageCallback2) this.pendingCallback).onSuccess(
                                        frameHolder.getFrame(), frameHolder.getThumbnail(), frameHolder.getTimestamp());
                            } else if (this.pendingCallback instanceof HuaweiVideoEditor.ImageCallback) {
                                ((HuaweiVideoEditor.ImageCallback) this.pendingCallback).onSuccess(
                                        frameHolder.getFrame(), frameHolder.getTimestamp());
                            } else {
                                SmartLog.e("HuaweiVideoEditor", "unkown callback instance");
                            }

                            this.pendingCallback = null;
                        }
                    }

                    if (null != this.drawCallback) {
                        this.drawCallback.onDrawFinished(this);
                        this.drawCallback = null;
                    }

                }
            }
        }
    }

    /**
     * Records the last played time. During export (state 5) it also passes the rendered time to
     * the export task.
     */
    public final void onDrawFrameSuccess(long timeStamp) {
        HVETimeLine currentTimeLine = this.timeLine;
        if (currentTimeLine == null) {
            SmartLog.e("HuaweiVideoEditor", "onDrawFrameSuccess timeline is null");
        } else {
            currentTimeLine.setLastPlayTime(timeStamp);
            if (this.stateMachine.state() == 5 && this.exportTask != null) {
                this.exportTask.onFrameRendered(timeStamp);
            }

        }
    }

    /**
     * Progress tick while playing (3): reads the clock, reports it to the play callback, moves the
     * timeline there and advances the listener. In any other state the tick is dropped and the
     * listener is not advanced.
     */
    public static void onPlayProgressTick(HuaweiVideoEditor editor, HVETimeLine timeLine,
            PlaybackClock.ClockListener listener) {
        if (editor.stateMachine.state() != 3) {
            SmartLog.w("HuaweiVideoEditor", "refreshTimeLine stateMachine is compile");
        } else {
            long tickerTime = listener.getClock();
            HuaweiVideoEditor.PlayCallback callback = null;
            if (editor.playCallbackRef != null) {
                callback = editor.playCallbackRef.get();
            }

            if (callback != null && editor.stateMachine.state() != 1) {
                LogUtils.logDebugLong("onPlayProgress: ", tickerTime, "HuaweiVideoEditor");
                callback.onPlayProgress(tickerTime);
            }

            // The listener is advanced only after the timeline has taken this tick's time.
            timeLine.setCurrentTime(tickerTime);
            listener.tick();
        }
    }

    /**
     * Video tick; skipped during export. Clearing the queue before posting means only the newest
     * tick waits when rendering falls behind.
     */
    private void playVideoAt(long timeStamp, Runnable runnable, HVETimeLine timeLine) {
        if (this.stateMachine.state() == 5) {
            SmartLog.w("HuaweiVideoEditor", "playVideoAt stateMachine is compile");
        } else {
            Handler handler = this.videoEngineThread.getHandler();
            if (handler == null) {
                SmartLog.w("HuaweiVideoEditor", "playVideoAt visibleHandler is null");
            } else {
                handler.removeCallbacksAndMessages((Object) null);
                handler.post(() -> {
                    this.playVideoFrame(timeLine, timeStamp, runnable);
                });
            }
        }
    }

    /**
     * Runs on the video engine thread: waits for render readiness, refreshes visible preload,
     * renders timeStamp on the current channel, then runs the clock's completion callback. A frame
     * costing 33 ms or more is logged.
     */
    private void playVideoFrame(HVETimeLine timeLine, long timeStamp, Runnable runnable) {
        this.lastPlayStartTime = System.currentTimeMillis();
        // The first frame may wait up to 2 s here, and that wait counts toward the logged cost.
        this.awaitRenderReady();
        this.preloadManager.updateVisible(timeLine, timeStamp, false);
        timeLine.renderFrame(timeStamp, this.renderChannel);
        runnable.run();
        long cost = System.currentTimeMillis() - this.lastPlayStartTime;
        if (cost >= 33L) {
            SmartLog.w("HuaweiVideoEditor",
                    TraceLog.buildTrace("[PLAYING_FPS] video cost ", cost, "ms at ").append(timeStamp).toString());
        }

    }

    /**
     * Audio tick: like playVideoAt but on the audio engine thread, posting a TimelineUpdateTask
     * with the value passed as period.
     */
    private void playAudioAt(PlaybackClock.ClockListener listener, HVETimeLine timeLine, long period) {
        if (this.stateMachine.state() == 5) {
            SmartLog.w("HuaweiVideoEditor", "playVideoAt stateMachine is compile");
        } else {
            Handler handler = this.audioEngineThread.getHandler();
            if (handler == null) {
                SmartLog.w("HuaweiVideoEditor", "playVideoAt visibleHandler is null");
            } else {
                handler.removeCallbacksAndMessages((Object) null);
                handler.post(new TimelineUpdateTask(this, listener, timeLine, period));
            }
        }
    }

    /**
     * Static route into onAudioFrame, identical to onAudioFrameFrom.
     */
    public static void runAudioFrame(HuaweiVideoEditor editor, PlaybackClock.ClockListener listener, HVETimeLine timeLine,
        long period, long endTime) {
        editor.onAudioFrame(listener, timeLine, period, endTime);
    }

    /**
     * One audio tick. It refreshes invisible preload at the clock time, plays period ms of audio
     * (or only seeks media lanes when muted), advances the listener and warns when the tick took
     * at least period. Once the clock reaches endTime it pauses and reports onPlayFinished.
     */
    private void onAudioFrame(PlaybackClock.ClockListener listener, HVETimeLine timeLine, long period, long endTime) {
        long clockTime = listener.getClock();
        long startTime = System.currentTimeMillis();
        this.preloadManager.updateInvisible(timeLine, clockTime, false, 0);
        if (this.globalMuteState) {
            timeLine.seekMediaLanes(clockTime);
        } else {
            timeLine.playAudio(clockTime, period);
        }

        listener.tick();
        long cost = System.currentTimeMillis() - startTime;
        if (cost >= period) {
            SmartLog.w("HuaweiVideoEditor",
                    TraceLog.buildTrace("[PLAYING_FPS] audio cost ", cost, "ms at ").append(clockTime).toString());
        }

        HuaweiVideoEditor.PlayCallback callback = null;
        if (this.playCallbackRef != null) {
            callback = this.playCallbackRef.get();
        }

        // The idle check stops a late tick after an earlier pause from pausing again and reporting
        // finish twice.
        if (clockTime >= endTime && this.stateMachine.state() != 1) {
            // true gives a latch of 2 and posts no pause task to the audio engine thread; only the
            // visible and preload tasks are awaited.
            this.pausePlayback(true);
            SmartLog.d("HuaweiVideoEditor", "playTimeLine finished");
            if (callback != null) {
                callback.onPlayFinished();
            }
        }

    }

    /**
     * Stops playback toward idle. It abandons focus and cancels the clock timers, then settles the
     * time on the audio clock when that falls within the range and reports the play scope. Both
     * engine queues are cleared, pause tasks count down a latch (3, or 2 when noVideo) waited on
     * for up to 200 ms, then idle is set and onPlayStopped is posted. Skipped when stopped or
     * exporting.
     */
    private synchronized void pausePlayback(boolean noVideo) {
        if (this.environmentHelper != null) {
            this.environmentHelper.abandonFocus();
        }
        if (this.stateMachine.state() != 2 && this.stateMachine.state() != 5) {
            HVETimeLine hvetimeline = this.getTimeLine();
            if (hvetimeline == null) {
                SmartLog.w("HuaweiVideoEditor", "pauseTimeLine timeLine is null");
            } else {
                this.playbackClock.cancelTimers();
                long audioTimestamp = this.playbackClock.getAudioClock();
                long pauseTime = this.playbackClock.getEndTimeValue();
                HuaweiVideoEditor.PlayCallback playCallback = null;
                if (this.playCallbackRef != null) {
                    playCallback = this.playCallbackRef.get();
                }

                // For example, pausing with audio clock 5200 in a play ending at 8000 reports 5200
                // and moves the timeline there; a negative clock or one past the end leaves the
                // time unchanged.
                if (playCallback != null && this.isPlaying() && audioTimestamp >= 0L && audioTimestamp <= pauseTime) {
                    playCallback.onPlayProgress(audioTimestamp);
                    hvetimeline.setCurrentTime(audioTimestamp);
                }

                Handler visibleHandler = this.videoEngineThread.getHandler();
                if (visibleHandler == null) {
                    SmartLog.e("HuaweiVideoEditor", "pauseTimeLine visibleHandler is null");
                } else {
                    Handler inVisibleHandler = this.audioEngineThread.getHandler();
                    if (inVisibleHandler == null) {
                        SmartLog.e("HuaweiVideoEditor", "pauseTimeLine inVisibleHandler is null");
                    } else {
                        HuaweiVideoEditor.PlayScopeCallback playScopeCallback = this.playScopeCallbackRef != null
                                ? this.playScopeCallbackRef.get() : null;
                        // The scope is reported only while the state still reads playing, from
                        // playScopeStartTime to the current time.
                        if (this.stateMachine.state() == 3 && playScopeCallback != null) {
                            playScopeCallback.onScope(this.playScopeStartTime, hvetimeline.getCurrentTime());
                        }

                        // Queued ticks are dropped before the pause tasks are posted, so each
                        // pause task is next in its queue.
                        visibleHandler.removeCallbacksAndMessages((Object) null);
                        inVisibleHandler.removeCallbacksAndMessages((Object) null);
                        CountDownLatch countDownLatch;
                        if (noVideo) {
                            countDownLatch = new CountDownLatch(2);
                        } else {
                            countDownLatch = new CountDownLatch(3);
                        }

                        visibleHandler.post(new HuaweiVideoEditor.PauseVisibleTask(hvetimeline, countDownLatch));
                        if (!noVideo) {
                            inVisibleHandler.post(new HuaweiVideoEditor.PauseInvisibleTask(hvetimeline, countDownLatch));
                        }

                        this.preloadManager.pausePreloadThread(new HuaweiVideoEditor.PausePreloadTask(countDownLatch));

                        try {
                            SmartLog.w("HuaweiVideoEditor",
                                    "pauseTimeLine await = " + countDownLatch.await(200L, TimeUnit.MILLISECONDS));
                        } catch (InterruptedException e) {
                            SmartLog.e("HuaweiVideoEditor",
                                    StringBuilders.of("pauseTimeLine: ").append(e.getMessage()).toString());
                        }

                        // Idle is set even when the 200 ms wait ran out.
                        this.stateMachine.toIdle();
                        if (playCallback != null) {
                            // Posted to ThreadManager so listener code does not run on this thread
                            // while the editor lock is held.
                            ThreadManager.getInstance().execute(playCallback::onPlayStopped);
                        }

                    }
                }
            }
        } else {
            SmartLog.w("HuaweiVideoEditor", "pauseTimeLine: engine is in the stop state already");
        }
    }

    /**
     * Starts a video export. It refuses without a timeline, canvas controller or render handler,
     * or while stopped; otherwise it pauses to idle, enters export, attaches the render callback
     * and pauses preload. It then works out an even output size within codec limits, resizes
     * surface, canvas and lanes to it, prepares a RecorderEngine, sends the recorder and frame
     * rate to the render thread, primes the first frame and starts a new TrackHelper for the
     * range.
     */
    public final void exportVideo(HVEVideoProperty videoProperty, RecorderEngine.RecordCallback recordCallback,
            long startTime, long endTime, int clipType, String outputPath, int width, int height,
            boolean discardMute) {
        synchronized (this) {
            SmartLog.d("Record_benchmark_Editor", "Start Recorder: " + clipType);
            if (this.timeLine != null && this.canvasManager != null && this.renderThread != null
                    && this.renderThread.getHandler() != null) {
                if (this.stateMachine.state() == 2) {
                    SmartLog.w("HuaweiVideoEditor", "exportVideoExp: the engine is in the stop state");
                } else {
                    if (this.stateMachine.state() != 1) {
                        SmartLog.w("HuaweiVideoEditor",
                                StringBuilders.of("exportVideoExp: the engine must be IDLE, current state is: ")
                                        .append(StateNames.stateName(this.stateMachine.state())).toString());
                        this.pauseTimeLine();
                    }

                    this.stateMachine.beginExport();
                    if (this.renderThread != null) {
                        this.renderThread.setCallback(this.renderCallback);
                    } else {
                        SmartLog.e("HuaweiVideoEditor", "exportVideoExp renderThread null");
                    }

                    this.preloadManager.setPaused(true);
                    Point exportSize = new Point();
                    int exportWidth = videoProperty.getWidth();
                    int exportHeight = videoProperty.getHeight();
                    HVEEncodeRange range;
                    // H.265 uses the "video/hevc" encoder's size range and anything else
                    // "video/avc"; with no range data the limits stay 0 to Integer.MAX_VALUE.
                    if (videoProperty.getEncodeType() == HVEVideoProperty.EncodeType.ENCODE_H_265) {
                        range = CodecUtil.getEncodeRange("video/hevc");
                    } else {
                        range = CodecUtil.getEncodeRange("video/avc");
                    }

                    int minWidth = 0;
                    int maxWidth = Integer.MAX_VALUE;
                    int minHeight = 0;
                    int maxHeight = Integer.MAX_VALUE;
                    if (range != null) {
                        if (range.getWidthRange() != null) {
                            minWidth = range.getWidthRange().getLower();
                            maxWidth = range.getWidthRange().getUpper();
                        }

                        if (range.getHeightRange() != null) {
                            minHeight = range.getHeightRange().getLower();
                            maxHeight = range.getHeightRange().getUpper();
                        }
                    }

                    // Each side is clamped into the codec range; for example a 4096 request
                    // against an upper limit of 3840 becomes 3840.
                    if (exportHeight > maxHeight) {
                        SmartLog.w("HuaweiVideoEditor", "Wrong Export Height,Is Too Big");
                        exportHeight = maxHeight;
                    }

                    if (exportWidth > maxWidth) {
                        SmartLog.w("HuaweiVideoEditor", "Wrong Export Width,Is Too Big");
                        exportWidth = maxWidth;
                    }

                    if (exportHeight < minHeight) {
                        SmartLog.w("HuaweiVideoEditor", "Wrong Export Height,Is Too Small");
                        exportHeight = minHeight;
                    }

                    if (exportWidth < minWidth) {
                        SmartLog.w("HuaweiVideoEditor", "Wrong Export Width,Is Too Small");
                        exportWidth = minWidth;
                    }

                    // Landscape export uses the clamped size as-is, with no aspect fitting and no
                    // even rounding.
                    if (this.landScapeExport) {
                        exportSize.x = exportWidth;
                        exportSize.y = exportHeight;
                    } else {
                        // width and height are the caller's canvas size; for a portrait canvas the
                        // export sides are swapped, so a 1920 × 1080 property becomes 1080 × 1920.
                        if (width < height) {
                            int temp = exportHeight;
                            exportHeight = exportWidth;
                            exportWidth = temp;
                        }

                        float heightValue = exportHeight;
                        float widthValue = exportWidth;
                        float exportRatio = BigDecimalUtil.div(heightValue, widthValue);
                        float canvasRatio = BigDecimalUtil.div(height, width);
                        // match the export size to the canvas aspect ratio
                        if (width != 0 && height != 0 && Math.abs(exportRatio - canvasRatio) > 0.01F) {
                            if (exportWidth < exportHeight) {
                                exportHeight = (int) BigDecimalUtil.mul(widthValue, canvasRatio);
                            } else {
                                exportWidth = (int) BigDecimalUtil.div(heightValue, canvasRatio);
                            }

                            // The result is then capped at min(codec max, 3840) on each side while
                            // keeping the shape; for example 2000 × 4000 becomes 1920 × 3840.
                            int maxSize = Math.min(Math.max(maxHeight, maxWidth), 3840);
                            if (exportHeight > maxSize) {
                                exportWidth = exportWidth * maxSize / exportHeight;
                                exportHeight = maxSize;
                            }

                            if (exportWidth > maxSize) {
                                exportHeight = exportHeight * maxSize / exportWidth;
                                exportWidth = maxSize;
                            }
                        }

                        // With the software encoder a side above 2496 is scaled down with the
                        // aspect kept; for example 2560 × 1280 becomes 2496 × 1248.
                        if (DeviceProfile.getInstance().isUseSoftEncoder() && Math.max(exportHeight, exportWidth) > 2496) {
                            float aspect = (float) exportWidth / exportHeight;
                            if (exportWidth > exportHeight && exportWidth > 2496) {
                                exportHeight = (int) (2496 / aspect);
                                SmartLog.i("HuaweiVideoEditor", "adjust export w:2496 h:" + exportHeight);
                                exportWidth = 2496;
                            } else if (exportHeight > 2496) {
                                exportWidth = (int) (2496 * aspect);
                                SmartLog.i("HuaweiVideoEditor", "adjust export w:" + exportWidth + " h:2496");
                                exportHeight = 2496;
                            }

                            Point point = new Point(exportWidth, exportHeight);
                            exportWidth = point.x;
                            exportHeight = point.y;
                        }

                        // encoders need even dimensions
                        int heightRemainder = exportHeight % 2;
                        int widthRemainder = exportWidth % 2;
                        // An odd side rounds up by one; for example 1081 × 1350 becomes 1082 ×
                        // 1350.
                        int evenHeight = heightRemainder != 0 ? exportHeight + (2 - heightRemainder) : exportHeight;
                        exportSize.x = widthRemainder != 0 ? exportWidth + (2 - widthRemainder) : exportWidth;
                        exportSize.y = evenHeight;
                    }

                    exportWidth = exportSize.x;
                    exportHeight = exportSize.y;
                    // The final size is reported to the listener before any resizing takes place.
                    if (recordCallback != null) {
                        ((HVEExportManager.ExportTaskListener) recordCallback).onStatusChanged(exportWidth, exportHeight);
                    }

                    this.timeLine.setCurrentTime(startTime);
                    SmartLog.i("HuaweiVideoEditor", "exportVideoExp width: " + exportWidth + " height " + exportHeight
                            + ", encode color mode:" + videoProperty.getEncodeColorMode());
                    // Surface and canvas both take the export size, so lanes are laid out at
                    // output resolution.
                    this.canvasManager.setSurfaceSize(exportWidth, exportHeight);
                    this.canvasManager.setCanvasSize(exportWidth, exportHeight);
                    this.timeLine.resizeByRatio(this.canvasRational);
                    this.timeLine.resizeLanes();
                    // Audio is recorded only for clip type 0 and only when some asset carries
                    // audio; the duration passed is endTime − startTime, and discardMute goes to
                    // setRepeat.
                    RecorderEngine.Builder2 builder = new RecorderEngine.Builder2().setWidth(exportWidth)
                            .setHeight(exportHeight).setOutputPath(outputPath)
                            .setFrameRate(videoProperty.getFrameRate()).setBitRate(videoProperty.calculateBitRate())
                            .setEncodeType(videoProperty.getEncodeType()).setDurationSec(endTime - startTime)
                            .setCallback(recordCallback).setColorSpace(videoProperty.getEncodeColorMode())
                            .setHaveAudio(clipType == 0 && EditorInnerUtils.isAudioExistedAmongAllAssets(this.timeLine))
                            .useDefaultTimeout().setRepeat(discardMute);
                    this.exportEngine = (new RecorderEngine()).setBuilder(builder);
                    int frameRate = videoProperty.getFrameRate();
                    int colorMode = videoProperty.getEncodeColorMode();
                    synchronized (this) {
                        try {
                            SmartLog.i("HuaweiVideoEditor", "prepare record engine for exporting");
                            // A failed prepare releases the codec and deletes the output file
                            // before reporting the error.
                            this.exportEngine.prepare();
                        } catch (Exception e) {
                            SmartLog.e("HuaweiVideoEditor", "prepare failed Exception ", e.getMessage());
                            this.exportEngine.releaseCodec();
                            this.exportEngine.deleteOutFile();
                            if (recordCallback != null) {
                                recordCallback.onError(HVEErrorCode.EXPORT_VIDEO_ENCODE_PREPARE_ERR, "prepare failed");
                            }
                            return;
                        }

                        Handler handler = null;
                        if (this.renderThread != null) {
                            handler = this.renderThread.getHandler();
                        }

                        if (handler != null) {
                            // Message 9 carries the recorder, with the color mode in both int
                            // arguments; message 10 carries the frame rate. Both are queued before
                            // the first frame is primed below.
                            handler.sendMessage(handler.obtainMessage(9, colorMode, colorMode, this.exportEngine));
                            handler.sendMessage(handler.obtainMessage(10, frameRate, 0));
                        }

                        HVETimeLine currentTimeLine = this.timeLine;
                        if (currentTimeLine != null) {
                            // For clip type 0 the last draw time starts at the last played time.
                            if (clipType == 0) {
                                currentTimeLine.setLastDrawTime(currentTimeLine.getLastPlayTime());
                            }

                            // Starting at 0 with a video cover lane and a non-default cover type,
                            // the cover lanes are cleared instead of priming. Otherwise the first
                            // frame is rendered exactly and startTime is replaced by
                            // MathUtils.nextNormalizedTimestampMs for the frame rate.
                            if (startTime == 0L && currentTimeLine.getVideoCoverLane() != null
                                    && currentTimeLine.getCoverType() != HVETimeLine.HVECoverType.DEFAULT) {
                                currentTimeLine.clearCoverLanes();
                            } else {
                                this.preloadManager.updateVisible(currentTimeLine, startTime, true);
                                SmartLog.i("HuaweiVideoEditor", "[export] seek to " + Math.min(startTime, endTime));
                                currentTimeLine.renderFrameWithMode(Math.min(startTime, endTime), true,
                                        new FrameTransform());
                                startTime = MathUtils.nextNormalizedTimestampMs(startTime, frameRate);
                            }

                            // A previous task is stopped before the new one replaces it.
                            if (null != this.exportTask) {
                                this.exportTask.stop();
                            }

                            this.exportTask = new TrackHelper(this, startTime, endTime, frameRate, clipType,
                                    recordCallback, colorMode == 1);
                            this.exportTask.start();
                        }

                    }
                }
            } else {
                SmartLog.e("HuaweiVideoEditor", "exportVideoExp environment is inValid");
                if (recordCallback != null) {
                    ((HVEExportManager.ExportTaskListener) recordCallback).onError(5017, "environment is inValid");
                }

            }
        }
    }

    /**
     * Asks the recorder to stop, tells the render thread to stop recording, pauses to idle, then
     * has the timeline run dumpExport over the range with the given type.
     */
    public final void renderRange(long startTime, long endTime, int type) {
        if (this.exportEngine != null) {
            this.exportEngine.requestStop();
        }

        RenderThread.RenderHandler handler = null;
        if (this.renderThread != null) {
            handler = this.renderThread.getHandler();
        }

        if (handler != null) {
            handler.postStopRecord();
        }

        this.pauseTimeLine();
        if (this.timeLine != null) {
            this.timeLine.dumpExport(startTime, endTime, type);
        }

    }

    /**
     * Renders one export frame; 5017 comes back unless the state is 5 and a timeline exists. The
     * requested time is capped at endTime. Time 0 is rendered exactly; later times trigger
     * decoding and, while still exporting, refresh posts the frame. Returns 5005 when the step
     * took over 5 s, 5004 after an exception, otherwise 0.
     */
    public final int exportNextFrame(long timeStamp, long endTime) {
        if (this.stateMachine.state() != 5) {
            SmartLog.e("HuaweiVideoEditor", StringBuilders.of("compile interrupted, state=")
                    .append(StateNames.stateName(this.stateMachine.state())).toString());
            return 5017;
        }
        HVETimeLine currentTimeLine = this.timeLine;
        if (currentTimeLine == null) {
            return 5017;
        }
        SmartLog.d(StringBuilders.of("Record_benchmark_Editor_").append(this.renderChannel).toString(),
                TraceLog.buildTrace("Start next Frame", timeStamp, "/").append(endTime).toString());
        long frameStartTime = System.currentTimeMillis();
        int result;
        try {
            // For example, timeStamp 10040 with endTime 10000 requests 10000.
            long requestTime = Math.min(timeStamp, endTime);
            this.preloadManager.updateVisible(currentTimeLine, requestTime, true);
            currentTimeLine.setCurrentTime(requestTime);
            if (timeStamp == 0L) {
                SmartLog.i("HuaweiVideoEditor", "[export] seek to: " + requestTime);
                currentTimeLine.renderFrameWithMode(requestTime, true, new FrameTransform());
            } else {
                currentTimeLine.triggerDecode(requestTime);
                if (this.stateMachine.state() == 5) {
                    SmartLog.i("HuaweiVideoEditor", "[export] trigger rend: " + requestTime);
                    // The state is read again after decoding, so an export stopped in the meantime
                    // posts no frame.
                    this.refresh(requestTime);
                }
            }
            long cost = System.currentTimeMillis() - frameStartTime;
            SmartLog.d("Record_benchmark_Editor_" + this.renderChannel, "End One Frame Cost :" + cost);
            if (cost > 5000L) {
                SmartLog.w("Record_benchmark_Editor_" + this.renderChannel,
                        "End One Frame Cost :" + cost + " requestTime:" + Math.min(timeStamp, endTime));
                return 5005;
            }
            result = 0;
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.of("Video Decode error "), "HuaweiVideoEditor");
            result = 5004;
        }
        return result;
    }

    /**
     * Does nothing until exportVideo has created the recorder, so the listener must be set after
     * the export starts.
     */
    public final void setExportListener(RecorderEngine.ProgressCallback callback) {
        if (this.exportEngine != null) {
            this.exportEngine.setProgressCallback(callback);
        }

    }

    /**
     * Returns false only in the stopped state; otherwise pauses a non-idle editor and returns
     * true. During export (5) the pause does nothing, so true comes back while the state is still
     * export.
     */
    private boolean ensureIdleForEdit() {
        if (this.stateMachine.state() == 2) {
            SmartLog.w("HuaweiVideoEditor", "compileTimeLine: the engine is in the stop state");
            return false;
        } else {
            if (this.stateMachine.state() != 1) {
                this.pauseTimeLine();
            }

            return true;
        }
    }

    /**
     * Forwards under the editor lock to the single registered key-frame listener, if any.
     */
    public final synchronized void dispatchKeyFrameAdded(HVEKeyFrameAbility ability, long timeStamp) {
        if (null != this.keyFrameCallback) {
            this.keyFrameCallback.onKeyFrameAdded(ability, timeStamp);
        }

    }

    /**
     * Static route into onAudioFrame with the same arguments.
     */
    public static void onAudioFrameFrom(HuaweiVideoEditor editor, PlaybackClock.ClockListener listener,
            HVETimeLine timeLine, long period, long endTime) {
        editor.onAudioFrame(listener, timeLine, period, endTime);
    }

    @KeepOriginal
    public static String getDefaultImagePath() {
        return defaultImagePath;
    }

    /**
     * True while at least one editor is registered.
     */
    @KeepOriginalForApp
    public static boolean hasEditor() {
        return null != editorRegistry && editorRegistry.size() != 0;
    }

    @KeepOriginalForApp
    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    public boolean getAutoSaveProjectFlag() {
        return this.autoSaveProjectFlag;
    }

    @KeepOriginalForApp
    public HVEColor getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Read from renderManager, which setCanvasPos updates, not from canvasRational.
     */
    @KeepOriginal
    public int getCanvasHeight() {
        return this.renderManager.getHeight();
    }

    /**
     * get canvas rational
     */
    @KeepOriginal
    public synchronized HVERational getCanvasRational() {
        return this.canvasRational;
    }

    @KeepOriginal
    public int getCanvasWidth() {
        return this.renderManager.getWidth();
    }

    @KeepOriginalForApp
    public String getExportReportId() {
        return this.exportReportId;
    }

    @KeepOriginal
    public boolean getGlobalMuteState() {
        return this.globalMuteState;
    }

    @KeepOriginalForApp
    public synchronized HuaweiVideoEditor.Mode getMode() {
        return this.mode;
    }

    @KeepOriginalForApp
    public boolean getMomenState() {
        return this.momenState;
    }

    /**
     * get ProjectId
     */
    @KeepOriginal
    public String getProjectId() {
        return this.projectId;
    }

    @KeepOriginal
    public String getScene() {
        return this.scene;
    }

    /**
     * Surface size as last set on the canvas controller, which capture and export paths change.
     */
    @KeepOriginal
    public int getSurfaceHeight() {
        return this.canvasManager.getSurfaceHeight();
    }

    @KeepOriginal
    public int getSurfaceWidth() {
        return this.canvasManager.getSurfaceWidth();
    }

    /**
     * get timeline
     */
    @KeepOriginal
    public synchronized HVETimeLine getTimeLine() {
        // Synchronized read; null after stopEditor.
        return this.timeLine;
    }

    /**
     * Instance ID
     */
    @KeepOriginal
    public String getUuid() {
        return this.uuid;
    }

    /**
     * Unsynchronized read of the playing state (3).
     */
    @KeepOriginalForApp
    public boolean isPlaying() {
        return this.stateMachine.state() == 3;
    }

    public final int getLandScapeAngle() {
        return this.landScapeAngle;
    }

    public final Boolean getLandScapeExport() {
        return this.landScapeExport;
    }

    public final Boolean getLandscapeMode() {
        return this.landscapeMode;
    }

    public final RenderManager getRenderManager() {
        return this.renderManager;
    }

    public final RenderThread getRenderThread() {
        return this.renderThread;
    }

    public final EditorStateMachine getStateMachine() {
        return this.stateMachine;
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    /**
     * True only in the export state (5), the state decodeAudio and exportNextFrame need.
     */
    public final boolean isCompiling() {
        return this.stateMachine.state() == 5;
    }

    /**
     * One-shot: cleared after the next frame onDrawFrame draws with video content.
     */
    @KeepOriginalForApp
    public void setDrawTimeLineCallback(HuaweiVideoEditor.DrawCallback callback) {
        this.drawCallback = callback;
    }

    @KeepOriginalForApp
    public synchronized void setKeyFrameChangedCallback(HuaweiVideoEditor.KeyFrameChangedCallback callback) {
        this.keyFrameCallback = callback;
    }

    @KeepOriginalForApp
    public synchronized void setMode(HuaweiVideoEditor.Mode mode) {
        this.mode = mode;
    }

    /**
     * public method: set callback to listen play state
     */
    @KeepOriginal
    public synchronized void setPlayCallback(HuaweiVideoEditor.PlayCallback callback) {
        // Wrapped in a WeakReference, so the caller must keep its own strong reference to go on
        // receiving events.
        this.playCallbackRef = new WeakReference(callback);
    }

    /**
     * listen to the play range of multiple play callbacks
     */
    @KeepOriginalForApp
    public void setPlayScopeCallback(HuaweiVideoEditor.PlayScopeCallback callback) {
        // Also weak; reported only when a pause happens during playback.
        this.playScopeCallbackRef = new WeakReference(callback);
    }

    @KeepOriginal
    public void setScene(String scene) {
        this.scene = scene;
    }

    @KeepOriginal
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public final boolean isFramePending() {
        return this.framePending;
    }

    @KeepOriginal
    public interface SurfaceCallback {
        void surfaceChanged(int width, int height);

        void surfaceCreated();

        void surfaceDestroyed();
    }

    /**
     * onFail receives 0 when no lane or no non-zero size is found and -1 when a lane capture could
     * not be selected.
     */
    @KeepOriginal
    public interface ImageCallback {
        void onFail(int errorCode);

        void onSuccess(Bitmap bitmap, long timeStamp);
    }

    /**
     * Used by lane capture only; onSuccess carries the frame, its thumbnail and the timestamp.
     */
    @KeepOriginalForApp
    public interface ImageCallback2 {
        void onFail(int errorCode);

        void onSuccess(Bitmap bitmap, Bitmap thumbnail, long timeStamp);
    }

    /**
     * Called on the video engine thread once the seek frame has been rendered.
     */
    @KeepOriginal
    public interface SeekCallback {
        void onSeekFinished();
    }

    /**
     * Fires once after a frame with video content is drawn, on the render side's thread, and is
     * then cleared.
     */
    @KeepOriginal
    public interface DrawCallback {
        void onDrawFinished(HuaweiVideoEditor editor);
    }

    /**
     * onPlayStopped is posted through ThreadManager; onPlayProgress comes from clock ticks and
     * from pausePlayback.
     */
    @KeepOriginal
    public interface PlayCallback {
        void onPlayFailed();

        void onPlayFinished();

        void onPlayProgress(long timeStamp);

        void onPlayStopped();
    }

    /**
     * Receives the start and current time of the playback being paused.
     */
    @KeepOriginalForApp
    public interface PlayScopeCallback {
        void onScope(long startTime, long endTime);
    }

    /**
     * Posted to the video engine thread during a pause: resets lanes, then counts down so the
     * waiting pauser can continue.
     */
    public static final class PauseVisibleTask implements Runnable {
        private HVETimeLine timeLine;

        private CountDownLatch latch;

        public PauseVisibleTask(HVETimeLine timeLine, CountDownLatch latch) {
            this.timeLine = timeLine;
            this.latch = latch;
        }

        @Override
        public final void run() {
            if (this.timeLine != null) {
                this.timeLine.resetLanes();
            }

            SmartLog.i("HuaweiVideoEditor", "PauseVisibleTask run");
            this.latch.countDown();
        }
    }

    /**
     * Posted to the audio engine thread during a full pause: refreshes the timeline's render
     * state, then counts down.
     */
    public static final class PauseInvisibleTask implements Runnable {
        private HVETimeLine timeLine;

        private CountDownLatch latch;

        public PauseInvisibleTask(HVETimeLine timeLine, CountDownLatch latch) {
            this.timeLine = timeLine;
            this.latch = latch;
        }

        @Override
        public final void run() {
            if (this.timeLine != null) {
                this.timeLine.refreshRender();
            }

            SmartLog.i("HuaweiVideoEditor", "PauseInvisibleTask run");
            this.latch.countDown();
        }
    }

    /**
     * Handed to the preload manager's pause; it only counts the latch down.
     */
    public static final class PausePreloadTask implements Runnable {
        private CountDownLatch latch;

        public PausePreloadTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public final void run() {
            SmartLog.i("HuaweiVideoEditor", "PausePreloadTask run");
            this.latch.countDown();
        }
    }

    /**
     * Posted to the audio engine thread by stopEditor: resets lanes and counts down the stop
     * latch.
     */
    public static final class ReleaseInvisibleTask implements Runnable {
        private final HVETimeLine timeLine;

        private final CountDownLatch latch;

        public ReleaseInvisibleTask(HVETimeLine timeLine, CountDownLatch latch) {
            this.timeLine = timeLine;
            this.latch = latch;
        }

        @Override
        public final void run() {
            if (this.timeLine != null) {
                this.timeLine.resetLanes();
            }

            SmartLog.i("HuaweiVideoEditor", "ReleaseInvisibleTask run");
            this.latch.countDown();
        }
    }

    /**
     * Seek callback for getBitmapAtSelectedTime. After the seek frame renders it arms a capture,
     * posts the frame at seekTime again and waits up to 1 s; the captured bitmap goes to
     * imageCallback with seekTime. It keeps the render thread captured when the request was made.
     */
    public final class SeekCaptureCallback2 implements HuaweiVideoEditor.SeekCallback {
        private RenderThread renderThread;

        private long seekTime;

        private HuaweiVideoEditor.ImageCallback imageCallback;

        public SeekCaptureCallback2(RenderThread renderThread, long seekTime, HuaweiVideoEditor.ImageCallback imageCallback) {
            this.renderThread = renderThread;
            this.seekTime = seekTime;
            this.imageCallback = imageCallback;
        }

        @Override
        public final void onSeekFinished() {
            if (this.renderThread == null) {
                SmartLog.e("HuaweiVideoEditor", "SeekCallbackImpl onSeekFinished renderThread null");
            } else {
                RenderThread.RenderHandler handler = this.renderThread.getHandler();
                if (handler == null) {
                    SmartLog.e("HuaweiVideoEditor", "SeekCallbackImpl onSeekFinished handler null");
                } else {
                    HuaweiVideoEditor.this.getRenderManager().captureFrame(this.renderThread, false,
                            new RenderThread.CaptureCallback() {
                        @Override
                        public final void onCaptured(Bitmap bitmap) {
                            SmartLog.i("HuaweiVideoEditor", "SeekCallbackImpl onCaptureComplete bitmap:" + bitmap
                                    + "  callback:" + SeekCaptureCallback2.getImageCallback(SeekCaptureCallback2.this));
                            if (SeekCaptureCallback2.getImageCallback(SeekCaptureCallback2.this) != null) {
                                SeekCaptureCallback2.getImageCallback(SeekCaptureCallback2.this).onSuccess(bitmap,
                                        SeekCaptureCallback2.getSeekTime(SeekCaptureCallback2.this));
                            }

                        }
                    });
                    handler.postFrame(this.seekTime, HuaweiVideoEditor.this.getRenderManager().getRenderChannel());
                    // Blocks the video engine thread, where onSeekFinished runs, until the render
                    // handler has finished or 1 s has passed.
                    if (!handler.waitForDone(1000L)) {
                        SmartLog.w("HuaweiVideoEditor", "captureFrame waiting for rendering to finish failed");
                    }

                }
            }
        }

        /**
         * Static accessors used by the anonymous capture callback to read the enclosing object's
         * fields.
         */
        public static HuaweiVideoEditor.ImageCallback getImageCallback(HuaweiVideoEditor.SeekCaptureCallback2 callback) {
            return callback.imageCallback;
        }

        public static long getSeekTime(HuaweiVideoEditor.SeekCaptureCallback2 callback) {
            return callback.seekTime;
        }
    }

    /**
     * Receives the ability and time passed to dispatchKeyFrameAdded.
     */
    @KeepOriginalForApp
    public interface KeyFrameChangedCallback {
        void onKeyFrameAdded(HVEKeyFrameAbility ability, long timeStamp);
    }

    /**
     * Set by the constructor used and changeable through setMode; TEMPLATE makes canvas sizing
     * prefer asset draft sizes.
     */
    @KeepOriginal
    public enum Mode {
        LOCAL,
        TEMPLATE
    }
}
