/*
 * Receives callbacks from the remote transcription service for an AftEngine and turns them into
 * changes to the engine's shared fields, retries, analytics events and calls to its recognized
 * callback. onError counts down the engine's latch, then either resends the current audio entry or
 * posts handleError to the TaskDispatcher, which reports the failure and resets the engine.
 * onResult checks that the returned task belongs to the engine's current entry in mAftResultList,
 * shifts sentence times onto the whole timeline, stores the result and posts an
 * AftListenerRunnable. The engine's fields are read and written directly, so they are state shared
 * with the engine itself.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftListener;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.filters.CanvasLogger;
import com.huawei.hms.videoeditor.sdk.filters.CostLogger;
import com.huawei.hms.videoeditor.sdk.filters.EventLogger;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;
import com.huawei.hms.videoeditor.sdk.filters.TaskDispatcher;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;

import java.util.List;

final class AftEngineListener implements AIRemoteAftListener {
    /**
     * Owning engine; its list, index, retry counter and flags are mutated in place by every
     * callback here.
     */
    public final AftEngine engine;

    /**
     * Delegates to the engine; reached only through runRecognizeSuccess.
     */
    private void onRecognizeSuccess() {
        engine.recognizeSuccess();
    }

    @Override
    public final void onError(String taskId, int errorCode, String errorMsg) {
        // Released first, so a thread waiting on the latch is not held up by the retry sleep or
        // the failure report.
        if (engine.countDownLatch != null) {
            engine.countDownLatch.countDown();
        }
        long cost = System.currentTimeMillis() - engine.mStartTime;
        SmartLog.i(AftEngine.TAG, "word recognized fail cost: " + cost);
        // Event code is "215" followed by the engine's mapping of errorCode, and is posted to both
        // analytics events.
        String eventCode = "215" + engine.getAIDottingError(errorCode);
        HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, eventCode, 1, "", cost);
        HianalyticsEvent10000.postEvent(eventCode);
        // Integer.MAX_VALUE is the only error code that is retried here.
        if (Integer.MAX_VALUE == errorCode) {
            CanvasLogger.log(LogMessageBuilder.newBuilder("transcript error, retry: "), engine.retryCount,
                AftEngine.TAG);
            // Retries are allowed while retryCount is below 6 and currentIndex is within the list.
            // After the sixth resend retryCount is 6, so the next failure falls through to
            // handleError, which reports ERROR_RECOGNIZE_RETRY_FAIL.
            if (engine.retryCount < 6 && engine.currentIndex <= engine.mAftResultList.size() - 1) {
                try {
                    // Blocks the calling thread for 5 seconds before resending.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    SmartLog.e(AftEngine.TAG, "retry transcript sleep error ");
                }

                AftResult aftResult = engine.mAftResultList.get(engine.currentIndex);
                if (aftResult != null && aftResult.getWavFilePath() != null) {
                    // dealAftShort resends the entry's wav file and returns a new key. That key is
                    // stored as the entry's task id so that the retried result passes onResult's
                    // task-id check.
                    String key = engine.dealAftShort(aftResult.getWavFilePath());
                    engine.currentIndex = aftResult.getIndex();
                    aftResult.setTaskId(key);
                    engine.retryCount++;
                    // Returning here skips handleError, so no failure is reported while a retry is
                    // pending.
                    return;
                }
            }
        }
        // Failure handling runs on the dispatcher rather than on the service's callback thread.
        TaskDispatcher.getInstance().post(() -> handleError(errorCode, errorMsg));
    }

    private void handleError(int errorCode, String errorMsg) {
        // This retry path is taken only when the current entry can still be resent; otherwise the
        // failure is reported below.
        if ((Integer.MAX_VALUE == errorCode) && (engine.retryCount < 6)
            && engine.currentIndex <= engine.mAftResultList.size() - 1
            && engine.mAftResultList.get(engine.currentIndex) != null
            && engine.mAftResultList.get(engine.currentIndex).getWavFilePath() != null) {
            if (engine.currentIndex <= engine.mAftResultList.size() - 1) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    SmartLog.e(AftEngine.TAG, "retry transcript sleep error ");
                }

                AftResult aftResult = engine.mAftResultList.get(engine.currentIndex);
                if (aftResult != null && aftResult.getWavFilePath() != null) {
                    String key = engine.dealAftShort(aftResult.getWavFilePath());
                    engine.currentIndex = aftResult.getIndex();
                    aftResult.setTaskId(key);
                    engine.retryCount++;
                }
            }
        } else {
            engine.isRecognizing = false;
            AftEngine.OnRecognizedCallback callback = engine.mWeakCallback.get();
            if (callback != null) {
                // A count of exactly 6 means the retry budget is spent. Other failures are mapped
                // from the service code: 11101 to an unsupported-audio error, 11108 to a network
                // error, and anything else to ERROR_RECOGNIZE_FAIL.
                if (engine.retryCount == 6) {
                    callback.onFail(AftEngine.ERROR_RECOGNIZE_RETRY_FAIL, errorCode + "," + errorMsg);
                } else {
                    int err = AftEngine.ERROR_RECOGNIZE_FAIL;
                    if (errorCode == 11101) {
                        err = AftEngine.ERR_AUDIO_FILE_NOTSUPPORTED;
                    } else if (errorCode == 11108) {
                        err = AftEngine.ERROR_NETWORK_ERROR;
                    }
                    callback.onFail(err, errorCode + "," + errorMsg);
                }
            }
            // Resets the engine so a later recognition starts from scratch: the list is emptied,
            // the time offset and retry count are zeroed, and currentIndex is set to -1.
            if (engine.mAftResultList != null && engine.mAftResultList.size() != 0) {
                engine.mAftResultList.clear();
            }
            engine.mLastResultEndTime = 0;
            engine.retryCount = 0;
            engine.currentIndex = -1;
            if (engine.mHandler != null) {
                // Drops any queued start message so no further entry is sent after the failure.
                engine.mHandler.removeMessages(AftEngine.MSG_RECOGNIZE_START);
            }
        }
    }

    public AftEngineListener(AftEngine aftEngine) {
        this.engine = aftEngine;
    }

    /**
     * Static entry point that runs the private onRecognizeSuccess on the given listener.
     */
    public static void runRecognizeSuccess(AftEngineListener listener) {
        listener.onRecognizeSuccess();
    }

    @Override
    public final void onInitComplete(String s, Object o) {
        // The initialization, upload-progress and event callbacks only log.
        SmartLog.d(AftEngine.TAG, "MLAftEngine onInitComplete");
    }

    @Override
    public final void onUploadProgress(String s, double v, Object o) {
        SmartLog.d(AftEngine.TAG," MLAftEngine onUploadProgress");
    }

    @Override
    public final void onEvent(String s, int eventId, Object o) {
        LogMessageBuilder2.log("MLAftEngine onEvent", eventId, AftEngine.TAG);
    }

    @Override
    public final void onResult(String taskId, AIRemoteAftResult aftResult, Object o) {
        // Any result restores the full retry budget, so each entry gets its own 6 retries.
        engine.retryCount = 0;
        // With no latch there is nothing to release, so the result is dropped after clearing
        // isRecognizing.
        if (engine.countDownLatch == null) {
            engine.isRecognizing = false;
            SmartLog.e(AftEngine.TAG, "MLAftEngine onResult: countDownLatch is null.");
            return;
        }
        // Results for task ids the engine no longer tracks, or arriving after a manual stop, are
        // discarded without notifying the callback; the latch is still counted down.
        if (!engine.isContainsTask(taskId)) {
            engine.isRecognizing = false;
            SmartLog.i(AftEngine.TAG, "MLAftEngine onResult: mAftResultList does not contain task");
            engine.countDownLatch.countDown();
            return;
        }
        if (engine.isManualStop.get()) {
            engine.isRecognizing = false;
            SmartLog.i(AftEngine.TAG, "MLAftEngine onResult: manual stop ");
            engine.countDownLatch.countDown();
            return;
        }
        EventLogger.log("MLAftEngine onResult taskId is :", taskId, AftEngine.TAG);

        // Each failure exit below counts down the latch, notifies the callback with
        // ERROR_NO_NETWORK and posts a distinct analytics code: 21527 for a missing result or
        // empty list, 21500 for an out-of-range index, and 21528 for a task-id mismatch.
        if (aftResult == null || engine.mAftResultList == null || engine.mAftResultList.size() == 0) {
            engine.countDownLatch.countDown();
            engine.isRecognizing = false;
            AftEngine.OnRecognizedCallback callback = engine.mWeakCallback.get();
            if (callback != null) {
                callback.onFail(AftEngine.ERROR_NO_NETWORK, "recognize error");
            }
            long cost = System.currentTimeMillis() - engine.mStartTime;
            CostLogger.log("word recognized fail cost: ", cost, AftEngine.TAG);
            HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21527", 1, "", cost);
            HianalyticsEvent10000.postEvent("21527");
            return;
        }
        if (engine.currentIndex < 0 || engine.currentIndex >= engine.mAftResultList.size()) {
            engine.countDownLatch.countDown();
            engine.isRecognizing = false;
            AftEngine.OnRecognizedCallback callback = engine.mWeakCallback.get();
            if (callback != null) {
                callback.onFail(AftEngine.ERROR_NO_NETWORK, "recognize error");
            }
            HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21500", 1, "", System.currentTimeMillis() - engine.mStartTime);
            HianalyticsEvent10000.postEvent("21500");
            return;
        }
        AftResult aftShortResult = engine.mAftResultList.get(engine.currentIndex);
        // The result must belong to the entry at currentIndex, which is the one most recently sent
        // or resent.
        if (aftShortResult == null || !TextUtils.equals(taskId, aftShortResult.getTaskId())) {
            engine.countDownLatch.countDown();
            AftEngine.OnRecognizedCallback callback = engine.mWeakCallback.get();
            if (callback != null) {
                callback.onFail(AftEngine.ERROR_NO_NETWORK, "recognize error");
            }
            long cost = System.currentTimeMillis() - engine.mStartTime;
            CostLogger.log("word recognized fail cost: ", cost, AftEngine.TAG);
            HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0, "21528", 1, "", cost);
            HianalyticsEvent10000.postEvent("21528");
            engine.isRecognizing = false;
            engine.mLastResultEndTime = 0;
            return;
        }
        // Sentence times come back relative to their own audio entry, so entries after the first
        // are shifted by that entry's start time. For example, an entry starting at 30000 with a
        // sentence at 1200–2500 yields 31200–32500. The start time is truncated to int, and it is
        // also kept in mLastResultEndTime.
        if (engine.currentIndex != 0) {
            List<AIRemoteAftResult.Segment> aftSentences = aftResult.getSentences();
            engine.mLastResultEndTime = (int) aftShortResult.getStartTime();
            if (aftSentences != null && aftSentences.size() != 0) {
                for (int index = 0; index < aftSentences.size(); index++) {
                    AIRemoteAftResult.Segment aftSentence = aftSentences.get(index);
                    aftSentence.setStartTime(aftSentence.getStartTime() + engine.mLastResultEndTime);
                    aftSentence.setEndTime(aftSentence.getEndTime() + engine.mLastResultEndTime);
                }
            }
        }
        // The result is attached to the list entry, and further processing continues on the
        // dispatcher; on this path the latch is not counted down here.
        aftShortResult.setResult(aftResult);
        TaskDispatcher.getInstance().post(new AftListenerRunnable(this, 0));
    }
}
