/*
 * Forwards synthesis callbacks to the progress listener held by the engine and, for some of them,
 * records matching analytics updates through the AiDubbingHaAdapter singleton. Each callback reads
 * engine.mOnProgressListener at call time and does nothing when it is null or when the task id is
 * null; onSpeakerUpdate checks only the listener. The lifecycle callbacks become onEvent codes 1
 * to 7: start, resume, pause, stop, synthesis start, synthesis end and completion. Errors,
 * warnings, text ranges, audio chunks and speaker lists go to their own listener methods.
 * Completion is the one callback that also posts the collected analytics record for the task.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.synthesis.SynthesisController;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics.AiDubbingHaAdapter;
import com.huawei.hms.audioeditor.sdk.hianalytics.SharedPreferencesAiDubbing;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.util.List;

class EngineCallbackDispatcher implements SynthesisController.SynthesisCallback2 {

    /**
     * Shared with the engine, and the listener is read from it on every callback, so replacing or
     * clearing the engine's listener takes effect on the next callback.
     */
    public final HAEAiDubbingEngine engine;

    public EngineCallbackDispatcher(HAEAiDubbingEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onDispatchStop(String taskId, boolean interrupted) {
        // Stop is reported as event 4 with the interrupted flag in the bundle; no analytics update
        // is made for it.
        if (this.engine.mOnProgressListener != null && taskId != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("interrupted", interrupted);
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchStop; interrupted[" + interrupted + "]");
            this.engine.mOnProgressListener.onEvent(taskId, 4, bundle);
        }
    }

    @Override
    public void onDispatchSynthesisComplete(String taskId, boolean interrupted) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("interrupted", interrupted);
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchSynthesisComplete; interrupted[" + interrupted + "]");
            this.engine.mOnProgressListener.onEvent(taskId, 7, bundle);
            // The analytics result is the inverse of interrupted. An uninterrupted run sends true,
            // which updateEvent code 5 turns into success with result detail "0". An interrupted
            // run sends false and keeps any earlier detail, such as an error code.
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("result", !interrupted);
            // Read before postEvent, which resets the stored flag to false, so it reflects the
            // state up to this completion and picks the base or stream interface type.
            boolean aiDubbing = SharedPreferencesAiDubbing.getInstance().getAiDubbing(AIApplication.getInstance().getAppContext());
            // Must run before postEvent so the posted record already carries the success value.
            AiDubbingHaAdapter.getInstance().updateEvent(taskId, 5, resultBundle);
            AiDubbingHaAdapter.getInstance().postEvent(taskId, aiDubbing);
        }
    }

    @Override
    public void onDispatchSynthesisStart(String taskId) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchSynthesisStart");
            this.engine.mOnProgressListener.onEvent(taskId, 5, null);
            // Code 1 makes the adapter stamp the start time and time stamp of the task's record.
            AiDubbingHaAdapter.getInstance().updateEvent(taskId, 1, new Bundle());
        }
    }

    @Override
    public void onDispatchStart(String taskId) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchStart;");
            this.engine.mOnProgressListener.onEvent(taskId, 1, null);
            // Code 3 matches none of updateEvent's branches, so the record is left as it is.
            AiDubbingHaAdapter.getInstance().updateEvent(taskId, 3, new Bundle());
        }
    }

    @Override
    public void onDispatchError(String taskId, HAEAiDubbingError error) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            // error must be non-null, since its id is read for the log before the listener is
            // called.
            StringBuilder builder = LogMessageBuilder2.builderOf("CALLBACK:[", taskId, "] onDispatchError[");
            builder.append(error.getErrorId());
            builder.append("] ;");
            SmartLog.i("HAEAiDubbingEngine", builder.toString());
            this.engine.mOnProgressListener.onError(taskId, error);
            Bundle bundle = new Bundle();
            bundle.putInt("errCode", error.getErrorId());
            // Code 6 stores the error id as text in the record's result detail; a later successful
            // completion overwrites it with "0".
            AiDubbingHaAdapter.getInstance().updateEvent(taskId, 6, bundle);
        }
    }

    @Override
    public void onDispatchResume(String taskId) {
        // Resume and pause only notify the listener, as events 2 and 3, and leave the analytics
        // record untouched.
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchResume;");
            this.engine.mOnProgressListener.onEvent(taskId, 2, null);
        }
    }

    @Override
    public void onDispatchPause(String taskId) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchPause;");
            this.engine.mOnProgressListener.onEvent(taskId, 3, null);
        }
    }

    @Override
    public void onDispatchSynthesisEnd(String taskId) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchSynthesisEnd");
            this.engine.mOnProgressListener.onEvent(taskId, 6, null);
            // Code 2 stamps the record's end time.
            AiDubbingHaAdapter.getInstance().updateEvent(taskId, 2, new Bundle());
        }
    }

    @Override
    public void onDispatchRangeStart(String taskId, int start, int end) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchRangestart[" + start + "," + end + "];");
            // Range callbacks go only to the log and the listener, with start and end passed on
            // unchanged.
            this.engine.mOnProgressListener.onRangeStart(taskId, start, end);
        }
    }

    @Override
    public void onDispatchWarn(String taskId, HAEAiDubbingWarn warn) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + taskId + "] onDispatchWarn[" + warn + "];");
            // The warning's toString, which prints its id and message, is what appears in the log.
            this.engine.mOnProgressListener.onWarn(taskId, warn);
        }
    }

    @Override
    public void onAudioAvailable(String taskId, HAEAiDubbingAudioInfo audioInfo, int progress, Pair<Integer, Integer> range, Bundle bundle) {
        if (this.engine.mOnProgressListener != null && taskId != null) {
            StringBuilder builder = LogMessageBuilder2.builderOf("CALLBACK:[", taskId, "] onAudioAvailable, data[");
            // Logging reads the audio data length and both range ends, so null audio info, audio
            // data or range throws before the listener is called.
            CommonUtils.appendValues(builder, audioInfo.getAudioData().length, "], offset[", progress, "], textStart[");
            builder.append(range.first);
            builder.append("], textEnd[");
            builder.append(range.second);
            builder.append("]");
            SmartLog.i("HAEAiDubbingEngine", builder.toString());
            // The bundle is forwarded unchanged and may be null; it is not read here.
            this.engine.mOnProgressListener.onAudioAvailable(taskId, audioInfo, progress, range, bundle);
        }
    }

    @Override
    public void onSpeakerUpdate(List<HAEAiDubbingSpeaker> speakers, List<String> languages, List<String> fatal) {
        // Speaker updates carry no task id, so only the listener is checked; the lists are passed
        // on as they are, null included.
        if (this.engine.mOnProgressListener != null) {
            this.engine.mOnProgressListener.onSpeakerUpdate(speakers, languages, fatal);
        }
    }
}
