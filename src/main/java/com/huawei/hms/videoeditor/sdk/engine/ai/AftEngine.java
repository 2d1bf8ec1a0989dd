/*
 * Uploads decoded audio pieces one at a time to the remote AFT short-recognition engine and
 * delivers the joined sentence results to a weakly held callback. sendAudioData queues an
 * AftResult per piece and posts one message per piece to a private HandlerThread. There,
 * sendToRecognize submits the next piece and blocks on a CountDownLatch until the shared listener
 * answers. The listener shifts sentence times by the piece's start and stores the result. Once the
 * last piece has a result and decoding is marked finished, success and engine release are posted
 * to the main thread. Failures either resubmit the current piece or end the run.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftEngine;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftListener;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftSetting;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@KeepOriginal
public class AftEngine {
    private static final String TAG = AftEngine.class.getSimpleName();

    /**
     * The only message code the worker handler acts on; each such message triggers one call to
     * sendToRecognize.
     */
    private static final int MSG_RECOGNIZE_START = 1;

    /**
     * The one engine error code that onError and handleError retry; every other code ends the run
     * at once.
     */
    private static final int ERR_AUDIO_TRANSCRIPT_FAILED = Integer.MAX_VALUE;

    /**
     * Limit on resubmissions of the current piece, each made after a 5 s sleep; handleError
     * reports ERROR_RECOGNIZE_RETRY_FAIL only when retryCount equals exactly this value.
     */
    private static final int RETRY_MAXIMUM = 6;

    /**
     * Codes 1001 to 1006 are what OnRecognizedCallback.onFail receives; handleError maps engine
     * code 11108 to this one and 11101 to ERR_AUDIO_FILE_NOTSUPPORTED.
     */
    public static final int ERROR_NETWORK_ERROR = 1006;

    public static final int ERR_AUDIO_FILE_NOTSUPPORTED = 1005;

    /**
     * Also reported for failures this class detects itself, such as a run already in progress or a
     * missing or mismatched result, not only for lost network.
     */
    public static final int ERROR_NO_NETWORK = 1001;

    public static final int ERROR_DECODE_FAIL = 1002;

    public static final int ERROR_RECOGNIZE_FAIL = 1003;

    public static final int ERROR_RECOGNIZE_RETRY_FAIL = 1004;

    /**
     * Queue of audio pieces in index order, one AftResult per piece holding its wav path, time
     * range, task id and, once recognized, its result; the worker thread, the listener and stop
     * all touch it, and copy-on-write lets the listener iterate while another thread clears it.
     */
    private final CopyOnWriteArrayList<AftResult> mAftResultList;

    private final String mProjectId;

    /**
     * Main-looper handler: the success notification and the engine release are posted here, so
     * onSuccess runs on the main thread.
     */
    private final Handler mCloseHandler;

    private final AIRemoteAftSetting mAftSetting;

    private final AIRemoteAftEngine mAftEngine;

    /**
     * Handler on mHandlerThread; stop sets it to null, after which sendMessage posts nothing.
     */
    private Handler mHandler;

    /**
     * Set when a run starts (currentIndex -1); every cost time sent to analytics is measured from
     * it.
     */
    private volatile long mStartTime;

    /**
     * Offset added to sentence times: holds the start time of the piece being shifted and goes
     * back to 0 when a run ends.
     */
    private int mLastResultEndTime;

    /**
     * True once the caller has sent its last batch; the transcript is delivered only when this is
     * set and the last queued piece has a result.
     */
    private volatile boolean isDecodeFinish;

    /**
     * Starting a new run (currentIndex -1) while this is still true fails at once instead of
     * mixing two runs.
     */
    private volatile boolean isRecognizing;

    /**
     * Weak, so this engine does not keep the callback alive; if it has been collected, results and
     * errors are silently dropped.
     */
    private WeakReference<OnRecognizedCallback> mWeakCallback;

    /**
     * Set by stop and checked when a result arrives, so results that come back after stop are
     * discarded.
     */
    private final AtomicBoolean isManualStop = new AtomicBoolean();

    private final Context mContext = HVEEditorLibraryApplication.getContext();

    /**
     * A fresh latch per submitted piece: the worker thread waits on it and the listener counts it
     * down on result or error, so the worker submits the next piece only after the previous one
     * was answered.
     */
    private CountDownLatch countDownLatch;

    private HandlerThread mHandlerThread;

    /**
     * Index of the piece last submitted, or -1 when no run is active; it is set from the piece's
     * own index and then used as a list position, so piece indices are expected to be 0, 1, 2 and
     * so on in list order.
     */
    private volatile int currentIndex = -1;

    /**
     * Resubmissions of the current piece so far; cleared on any result and when a run fails.
     */
    private volatile int retryCount;

    /**
     * Points at the listener's recognizeSuccess, set in its initializer, so sendToRecognize can
     * deliver the transcript when decoding finishes after the last piece was already recognized.
     */
    private Runnable mRecognizeSuccessTask;

    /**
     * Language follows the service country code: "CN" gives "zh" and anything else, including
     * null, gives "en-US". Each instance gets a new session id and its own worker thread, which
     * runs until stop quits it.
     */
    public AftEngine(String projectId, String url) {
        this.mProjectId = projectId;
        this.mAftEngine = AIRemoteAftEngine.getInstance();
        this.mAftResultList = new CopyOnWriteArrayList<>();
        this.mAftEngine.init(mContext);
        mWeakCallback = new WeakReference<>(null);

        String countryCode = GrsForKitManager.getInstance().getCountryCode(mContext);
        String language = TextUtils.equals("CN", countryCode) ? "zh" : "en-US";

        mAftSetting = new AIRemoteAftSetting.Factory()
                .setLanguageCode(language)
                .enablePunctuation(true)
                .enableWordTimeOffset(true)
                .enableSentenceTimeOffset(true)
                .setSessionId(IdUtil.genId())
                .setUrl(url)
                .create();

        mCloseHandler = new Handler(mContext.getMainLooper());

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), new RecognizeMessageCallback());
    }

    /**
     * Runs on the worker thread; because sendToRecognize blocks there on the latch, queued
     * messages are handled strictly one after another.
     */
    public final class RecognizeMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_RECOGNIZE_START) {
                sendToRecognize();
            }
            return false;
        }
    }

    /**
     * The object is attached only when it is non-null, and nothing is sent once stop has set
     * mHandler to null.
     */
    private void sendMessage(int what, Object object) {
        Message message = Message.obtain();
        message.what = what;
        if (object != null) {
            message.obj = object;
        }
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Called once per queued message on the worker thread. With currentIndex -1 it starts a run
     * and submits piece 0; otherwise it submits piece currentIndex + 1. When no further piece
     * exists it only checks whether the finished transcript can be delivered. After submitting, it
     * blocks until the listener counts down the latch.
     */
    private void sendToRecognize() {
        if (currentIndex == -1) {
            mStartTime = System.currentTimeMillis();
            // A second run is refused while the previous one is still recognizing; the earlier
            // run's state is left untouched.
            if (isRecognizing) {
                OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail(ERROR_NO_NETWORK, "audio recognizing, please wait");
                }
                long costTime = System.currentTimeMillis() - mStartTime;
                SmartLog.i(TAG, "word recognized fail cost: " + costTime);
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21527", 1, "", costTime);
                HianalyticsEvent10000.postEvent("21527");
                return;
            } else {
                isManualStop.set(false);
                isRecognizing = true;
            }
        }
        // The queue can be empty here if stop or a failed run cleared it while messages were still
        // pending.
        if (mAftResultList == null || mAftResultList.size() == 0) {
            SmartLog.e(TAG, "audio path is empty");
            return;
        }

        if (currentIndex == -1) {
            AftResult aftResult = mAftResultList.get(0);
            if (!isManualStop.get() && aftResult != null && aftResult.getWavFilePath() != null) {
                String taskId = dealAftShort(aftResult.getWavFilePath());
                currentIndex = aftResult.getIndex();
                aftResult.setTaskId(taskId);
            }
        } else if (currentIndex < mAftResultList.size() - 1) {
            AftResult aftResult = mAftResultList.get(currentIndex + 1);
            if (aftResult != null && aftResult.getWavFilePath() != null) {
                String taskId = dealAftShort(aftResult.getWavFilePath());
                currentIndex = aftResult.getIndex();
                aftResult.setTaskId(taskId);
            }
        } else {
            // Decoding finished after the last piece was already recognised, so deliver now.
            if (isDecodeFinish && currentIndex == mAftResultList.size() - 1 && mRecognizeSuccessTask != null
                    && mAftResultList.get(currentIndex).getResult() != null) {
                mRecognizeSuccessTask.run();
            }
            return;
        }

        // Blocks the worker thread until onResult, recognizeSuccess or onError counts down; an
        // interrupt only logs and lets the next message proceed.
        countDownLatch = new CountDownLatch(1);
        try {
            SmartLog.d(TAG, "countDownLatch await");
            countDownLatch.await();
            SmartLog.d(TAG, "countDownLatch release");
        } catch (InterruptedException e) {
            SmartLog.e(TAG, "current thread interrupt");
        }
    }

    /**
     * Shared listener for every submitted piece; it is registered on the engine before each upload
     * and again by setOnRecognizedCallback.
     */
    private final AIRemoteAftListener aftShortListener = new AIRemoteAftListener() {
        {
            mRecognizeSuccessTask = this::recognizeSuccess;
        }

        @Override
        public void onResult(String taskId, AIRemoteAftResult result, Object ext) {
            retryCount = 0;
            if (countDownLatch == null) {
                isRecognizing = false;
                SmartLog.e(TAG, "MLAftEngine onResult: countDownLatch is null.");
                return;
            }
            // A task id missing from the queue means the queue was cleared after submission, for
            // example by stop.
            if (!isContainsTask(taskId)) {
                isRecognizing = false;
                SmartLog.i(TAG, "MLAftEngine onResult: mAftResultList does not contain task");
                countDownLatch.countDown();
                return;
            }
            if (isManualStop.get()) {
                isRecognizing = false;
                SmartLog.i(TAG, "MLAftEngine onResult: manual stop ");
                countDownLatch.countDown();
                return;
            }
            SmartLog.d(TAG, "MLAftEngine onResult taskId is :" + taskId);
            if (result == null || mAftResultList == null || mAftResultList.size() == 0) {
                countDownLatch.countDown();
                isRecognizing = false;
                OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail(ERROR_NO_NETWORK, "recognize error");
                }
                long costTime = System.currentTimeMillis() - mStartTime;
                SmartLog.i(TAG, "word recognized fail cost: " + costTime);
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21527", 1, "", costTime);
                HianalyticsEvent10000.postEvent("21527");
                return;
            }
            if (currentIndex < 0 || currentIndex >= mAftResultList.size()) {
                countDownLatch.countDown();
                isRecognizing = false;
                OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail(ERROR_NO_NETWORK, "recognize error");
                }
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21500", 1, "", System.currentTimeMillis() - mStartTime);
                HianalyticsEvent10000.postEvent("21500");
                return;
            }
            AftResult aftResult = mAftResultList.get(currentIndex);
            if (aftResult == null || !TextUtils.equals(taskId, aftResult.getTaskId())) {
                countDownLatch.countDown();
                OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail(ERROR_NO_NETWORK, "recognize error");
                }
                long costTime = System.currentTimeMillis() - mStartTime;
                SmartLog.i(TAG, "word recognized fail cost: " + costTime);
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21528", 1, "", costTime);
                HianalyticsEvent10000.postEvent("21528");
                isRecognizing = false;
                mLastResultEndTime = 0;
                return;
            }
            // Piece 0 is left unchanged. Example: a piece starting at 30000 with a sentence at
            // 1200 to 3400 becomes 31200 to 33400, which puts every sentence on the timeline of
            // the whole audio.
            if (currentIndex != 0) {
                // shift sentence times by the start of this audio piece
                List<AIRemoteAftResult.Segment> segments = result.getSentences();
                mLastResultEndTime = (int) aftResult.getStartTime();
                if (segments != null && segments.size() != 0) {
                    for (int i = 0; i < segments.size(); i++) {
                        AIRemoteAftResult.Segment segment = segments.get(i);
                        segment.setStartTime(segment.getStartTime() + mLastResultEndTime);
                        segment.setEndTime(segment.getEndTime() + mLastResultEndTime);
                    }
                }
            }
            aftResult.setResult(result);
            // recognizeSuccess releases the worker and, for the last piece, builds the final
            // result off the listener's thread.
            ThreadManager.getInstance().execute(this::recognizeSuccess);
        }

        // Synchronized on the listener, so the call from sendToRecognize and one from
        // ThreadManager never run together. It counts down first so the worker can move on. Only
        // the last piece, with decoding finished, goes on to gather every stored result in queue
        // order, delete the wav files and report success.
        private synchronized void recognizeSuccess() {
            SmartLog.i(TAG, "recognizeSuccess: " + currentIndex);
            boolean isLast = currentIndex == mAftResultList.size() - 1;
            countDownLatch.countDown();
            if (!isLast || !isDecodeFinish) {
                return;
            }
            List<AIRemoteAftResult> recognizeResult = new ArrayList<>();
            long audioResourceLong = 0;
            for (AftResult aftResult : mAftResultList) {
                if (aftResult != null) {
                    recognizeResult.add(aftResult.getResult());
                    audioResourceLong += getResourceLong(aftResult.getWavFilePath());
                    // Each file is deleted right after its duration is read, so the measuring has
                    // to come first.
                    FileUtil.delete(mContext, aftResult.getWavFilePath());
                }
            }

            long costTime = System.currentTimeMillis() - mStartTime;
            long transcriptTime = 0;
            if (audioResourceLong != 0) {
                // Example: 12000 ms spent on pieces with a total duration of 60000 gives 1000 *
                // 12000 / 60000 = 200. A zero total duration leaves the value at 0 instead of
                // dividing by zero.
                transcriptTime = 1000L * costTime / audioResourceLong;
            }
            SmartLog.i(TAG, "word recognized request success cost: " + costTime);
            HianalyticsEvent10012.postEvent(true, "AiWord_recognized", transcriptTime, "", 1, "", costTime);
            if (mCloseHandler != null) {
                // recognizeResult is filled before resetGlobalData clears the queue, so the posted
                // notification still holds every result.
                mCloseHandler.post(() -> notifySuccess(recognizeResult));
            }
            resetGlobalData();
            if (mCloseHandler != null) {
                // Posted after notifySuccess on the same main-thread handler, so the callback runs
                // before the engine is closed.
                mCloseHandler.post(() -> release());
            }
            mLastResultEndTime = 0;
        }

        @Override
        public void onError(String taskId, int errorCode, String message) {
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            long costTime = System.currentTimeMillis() - mStartTime;
            SmartLog.i(TAG, "word recognized fail cost: " + costTime);
            String errorCodeString = "215" + getAIDottingError(errorCode);
            HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, errorCodeString, 1, "", costTime);
            HianalyticsEvent10000.postEvent(errorCodeString);

            // After a 5 s sleep on the calling thread, the same piece is uploaded again under a
            // new task id; returning skips handleError.
            if (ERR_AUDIO_TRANSCRIPT_FAILED == errorCode) {
                SmartLog.i(TAG, "transcript error, retry: " + retryCount);
                if (retryCount < RETRY_MAXIMUM && currentIndex <= mAftResultList.size() - 1) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        SmartLog.e(TAG, "retry transcript sleep error ");
                    }
                    AftResult aftResult = mAftResultList.get(currentIndex);
                    if (aftResult != null && aftResult.getWavFilePath() != null) {
                        String taskId1 = dealAftShort(aftResult.getWavFilePath());
                        currentIndex = aftResult.getIndex();
                        aftResult.setTaskId(taskId1);
                        retryCount++;
                        return;
                    }
                }
            }
            // handleError checks the retry conditions again, on a ThreadManager thread.
            ThreadManager.getInstance().execute(() -> handleError(errorCode, message));
        }
        private void handleError(int errorCode, String message) {
            // Final failure: any other code, retries used up, or a current piece that cannot be
            // resent. The queue is cleared so the next run starts empty.
            if (ERR_AUDIO_TRANSCRIPT_FAILED != errorCode || retryCount >= RETRY_MAXIMUM
                    || currentIndex > mAftResultList.size() - 1
                    || mAftResultList.get(currentIndex) == null
                    || mAftResultList.get(currentIndex).getWavFilePath() == null) {
                isRecognizing = false;
                OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
                if (onRecognizedCallback != null) {
                    // Exactly RETRY_MAXIMUM retries gives ERROR_RECOGNIZE_RETRY_FAIL; in both
                    // branches the message text keeps the engine code and message as
                    // "code,message".
                    if (retryCount == RETRY_MAXIMUM) {
                        onRecognizedCallback.onFail(ERROR_RECOGNIZE_RETRY_FAIL, errorCode + "," + message);
                    } else {
                        int errorCodeHms = ERROR_RECOGNIZE_FAIL;
                        // Example: engine code 11101 becomes ERR_AUDIO_FILE_NOTSUPPORTED (1005),
                        // 11108 becomes ERROR_NETWORK_ERROR (1006), and any other code becomes
                        // ERROR_RECOGNIZE_FAIL (1003).
                        if (errorCode == 11101) {
                            errorCodeHms = ERR_AUDIO_FILE_NOTSUPPORTED;
                        } else if (errorCode == 11108) {
                            errorCodeHms = ERROR_NETWORK_ERROR;
                        }
                        onRecognizedCallback.onFail(errorCodeHms, errorCode + "," + message);
                    }
                }
                if (mAftResultList != null && mAftResultList.size() != 0) {
                    mAftResultList.clear();
                }
                mLastResultEndTime = 0;
                retryCount = 0;
                currentIndex = -1;
                if (mHandler != null) {
                    // Drops messages still queued for this run; the worker thread itself stays
                    // alive for later runs.
                    mHandler.removeMessages(MSG_RECOGNIZE_START);
                }
            } else {
                // Reached only for the retryable code with retries left and a piece that can be
                // resent; resubmits it after 5 s without clearing the queue.
                if(currentIndex <= mAftResultList.size() - 1) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        SmartLog.e(TAG, "retry transcript sleep error ");
                    }
                    AftResult aftResult = mAftResultList.get(currentIndex);
                    if (aftResult != null && aftResult.getWavFilePath() != null) {
                        String taskId = dealAftShort(aftResult.getWavFilePath());
                        currentIndex = aftResult.getIndex();
                        aftResult.setTaskId(taskId);
                        retryCount++;
                    }
                }
            }
        }

        @Override
        public void onInitComplete(String taskId, Object ext) {
            SmartLog.d(TAG, "MLAftEngine onInitComplete");
        }

        @Override
        public void onUploadProgress(String taskId, double progress, Object ext) {
            SmartLog.d(TAG, " MLAftEngine onUploadProgress");
        }

        @Override
        public void onEvent(String taskId, int eventId, Object ext) {
            SmartLog.d(TAG, "MLAftEngine onEvent" + eventId);
        }
    };

    /**
     * onSuccess is posted to the main thread with isCache always true. onFail may be called from
     * the worker thread, the listener's thread or a ThreadManager thread, and onStop from the
     * thread that calls stop.
     */
    @KeepOriginal
    public interface OnRecognizedCallback {
        void onSuccess(List<AIRemoteAftResult> results, boolean isCache);
        void onFail(int errorCode, String errorMsg);

        void onStop();
    }

    /**
     * Uses internal files storage only when external storage is not mounted and is removable,
     * otherwise the external cache dir. It then appends "/audio/" plus mProjectId, creates the
     * folder if missing, and returns its canonical path with a trailing slash, or "" if that
     * throws IOException.
     */
    public String getAudioCachePath() {
        try {
            String audioCacheDir = "";
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                audioCacheDir = mContext.getFilesDir().getAbsolutePath();
            } else {
                audioCacheDir = mContext.getExternalCacheDir().getAbsolutePath();
            }
            audioCacheDir += "/audio/" + mProjectId;
            File audioPath = new File(audioCacheDir);
            if (!audioPath.exists()) {
                boolean file = audioPath.mkdirs();
                SmartLog.d(TAG, "audio file delete:" + file);
            }
            return audioPath.getCanonicalPath() + "/";
        } catch (IOException e) {
            SmartLog.d(TAG, "error = " + e.getMessage());
        }
        return "";
    }

    /**
     * Called with each batch of decoded pieces; finish marks the last batch. Pieces are sorted by
     * index, appended, and one message is posted per piece. An empty final batch after a run has
     * started still posts one message, so the worker can deliver a transcript whose last piece
     * already finished.
     */
    public void sendAudioData(List<AIDecodeAudioInput> mAudioInputList, boolean finish) {
        this.isDecodeFinish = finish;
        if (mAudioInputList == null || mAudioInputList.size() == 0) {
            if (finish && currentIndex != -1) {
                sendMessage(MSG_RECOGNIZE_START, null);
            }
            return;
        }
        // Sorting covers only this batch, so batches must arrive in index order for the whole
        // queue to stay ordered.
        Collections.sort(mAudioInputList, (o1, o2) -> o1.getIndex() - o2.getIndex());

        for (int i = 0; i < mAudioInputList.size(); i++) {
            AIDecodeAudioInput audioInput = mAudioInputList.get(i);
            AftResult aftResult = new AftResult();
            aftResult.setIndex(audioInput.getIndex());
            aftResult.setTaskId("");
            // The PCM save path is stored as the wav path; it is the file that is uploaded,
            // measured and deleted.
            aftResult.setWavFilePath(audioInput.getPcmSavePath());
            aftResult.setAssetIndex(audioInput.getIndex());
            aftResult.setStartTime(audioInput.getStartTime());
            aftResult.setEndTime(audioInput.getEndTime());
            mAftResultList.add(aftResult);
        }

        // Each added piece posts one message and each message uploads one piece.
        for (int i = 0; i < mAudioInputList.size(); i++) {
            sendMessage(MSG_RECOGNIZE_START, null);
        }
    }

    /**
     * Re-registers the shared listener before each upload. An empty path returns "" without
     * contacting the engine; otherwise the returned task id is what onResult later matches
     * against.
     */
    private String dealAftShort(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return "";
        }
        mAftEngine.setAftListener(aftShortListener);

        Uri uri = Uri.fromFile(new File(filePath));
        String taskId = mAftEngine.shortRecognize(uri, mAftSetting);
        return taskId;
    }
    /**
     * Also registers the listener, so engine callbacks are wired before any upload.
     */
    public void setOnRecognizedCallback(OnRecognizedCallback onRecognizedCallback) {
        mWeakCallback = new WeakReference<>(onRecognizedCallback);
        mAftEngine.setAftListener(aftShortListener);
    }

    /**
     * Linear scan of the queue; returns false for an empty queue.
     */
    private boolean isContainsTask(String taskId) {
        boolean isContains = false;
        for (AftResult aftResult : mAftResultList) {
            if (TextUtils.equals(taskId, aftResult.getTaskId())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * Returns the file duration read through HVEUtil.getVideoProperty, or 0 for an empty path or
     * when no properties come back.
     */
    private long getResourceLong(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return 0;
        }
        long resourceLongTime = 0;
        HVEVisibleFormatBean hveVisibleFormatBean = HVEUtil.getVideoProperty(resourcePath);
        if (hveVisibleFormatBean != null) {
            resourceLongTime = hveVisibleFormatBean.getDuration();
        }
        return resourceLongTime;
    }

    private void notifySuccess(List<AIRemoteAftResult> recognizeResults) {
        OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
        if (onRecognizedCallback != null) {
            onRecognizedCallback.onSuccess(recognizeResults, true);
        }
    }

    /**
     * Closes the engine after a successful run; exceptions are logged, not thrown.
     */
    private void release() {
        try {
            mAftEngine.close();
        } catch (Exception e) {
            SmartLog.e(TAG, "close aft engine error:" + e.getMessage());
        }
    }

    /**
     * Ends any run at once: pending and in-flight results are discarded, the engine is closed, and
     * when stopCallBack is true onStop is called on the caller's thread. Quitting the worker
     * thread is final for this instance, since nothing recreates it and later sendMessage calls
     * post nothing.
     */
    public void stop(boolean stopCallBack) {
        isManualStop.set(true);
        isRecognizing = false;
        synchronized (mAftResultList) {
            mAftResultList.clear();
        }
        try {
            mAftEngine.close();
        } catch (Exception e) {
            SmartLog.e(TAG, "close aft engine error:" + e.getMessage());
        }
        if (stopCallBack) {
            OnRecognizedCallback onRecognizedCallback = mWeakCallback.get();
            if (onRecognizedCallback != null) {
                onRecognizedCallback.onStop();
            }
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
        isDecodeFinish = false;
        mLastResultEndTime = 0;
        currentIndex = -1;
    }

    /**
     * Maps an engine error code to a two-digit analytics suffix; several codes share a suffix, and
     * unknown codes get "30" with a warning.
     */
    private String getAIDottingError(int errorCode) {
        SmartLog.w(TAG, "word recognized errorCode：" + errorCode);
        String attach;
        switch (errorCode) {
            case 11101:
            case 11102:
            case 11103:
            case 11104:
            case 11105:
                attach = "14";
                break;
            case 11107:
                attach = "27";
                break;
            case 11106:
                attach = "05";
                break;
            case 11108:
                attach = "03";
                break;
            case 11112:
                attach = "14";
                break;
            case 11111:
                attach = "28";
                break;
            case 11119:
                attach = "23";
                break;
            case 11197:
                attach = "34";
                break;
            case 11195:
            case 11196:
                attach = "28";
                break;
            default:
                attach = "30";
                SmartLog.w(TAG, "word recognized unknown error.");
                break;
        }
        return attach;
    }

    /**
     * Clears per-run state after a successful run but, unlike stop, keeps the worker thread and
     * engine listener; retryCount and isManualStop are not touched here.
     */
    private void resetGlobalData() {
        isRecognizing = false;
        synchronized (mAftResultList) {
            mAftResultList.clear();
        }
        isDecodeFinish = false;
        mLastResultEndTime = 0;
        currentIndex = -1;
    }

}
