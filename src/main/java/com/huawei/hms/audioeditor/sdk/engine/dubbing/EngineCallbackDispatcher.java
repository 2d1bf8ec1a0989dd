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

/**
 * Forwards synthesis callbacks to the engine's progress listener under fixed event codes: start 1,
 * resume 2, pause 3, stop 4, synthesis start 5, synthesis end 6, synthesis complete 7. Some
 * callbacks also record analytics.
 */
class EngineCallbackDispatcher implements SynthesisController.SynthesisCallback2 {

    public final HAEAiDubbingEngine engine;

    public EngineCallbackDispatcher(HAEAiDubbingEngine hAEAiDubbingEngine) {
        this.engine = hAEAiDubbingEngine;
    }

    @Override
    public void onDispatchStop(String str, boolean z) {
        // Every task callback is dropped when no listener is set or the task id is null, including
        // its analytics update.
        if (this.engine.mOnProgressListener != null && str != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("interrupted", z);
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchStop; interrupted[" + z + "]");
            this.engine.mOnProgressListener.onEvent(str, 4, bundle);
        }
    }

    @Override
    public void onDispatchSynthesisComplete(String str, boolean z) {
        // The listener always receives code 7, whether or not the task was interrupted; the
        // bundle's "interrupted" flag tells them apart.
        if (this.engine.mOnProgressListener != null && str != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("interrupted", z);
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchSynthesisComplete; interrupted[" + z + "]");
            this.engine.mOnProgressListener.onEvent(str, 7, bundle);
            Bundle bundle2 = new Bundle();
            // Analytics records success as the inverse of interrupted.
            bundle2.putBoolean("result", !z);
            boolean aiDubbing = SharedPreferencesAiDubbing.getInstance().getAiDubbing(AIApplication.getInstance().getAppContext());
            // The result must be recorded before postEvent sends the collected info.
            AiDubbingHaAdapter.getInstance().updateEvent(str, 5, bundle2);
            AiDubbingHaAdapter.getInstance().postEvent(str, aiDubbing);
        }
    }

    @Override
    public void onDispatchSynthesisStart(String str) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchSynthesisStart");
            this.engine.mOnProgressListener.onEvent(str, 5, null);
            // Analytics code 1 stamps the synthesis start time.
            AiDubbingHaAdapter.getInstance().updateEvent(str, 1, new Bundle());
        }
    }

    @Override
    public void onDispatchStart(String str) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchStart;");
            this.engine.mOnProgressListener.onEvent(str, 1, null);
            AiDubbingHaAdapter.getInstance().updateEvent(str, 3, new Bundle());
        }
    }

    @Override
    public void onDispatchError(String str, HAEAiDubbingError hAEAiDubbingError) {
        if (this.engine.mOnProgressListener != null && str != null) {
            StringBuilder builder = LogMessageBuilder2.builderOf("CALLBACK:[", str, "] onDispatchError[");
            // A null error object throws NullPointerException here, before the listener is
            // notified.
            builder.append(hAEAiDubbingError.getErrorId());
            builder.append("] ;");
            SmartLog.i("HAEAiDubbingEngine", builder.toString());
            this.engine.mOnProgressListener.onError(str, hAEAiDubbingError);
            Bundle bundle = new Bundle();
            bundle.putInt("errCode", hAEAiDubbingError.getErrorId());
            // Analytics code 6 stores the error code as the result detail.
            AiDubbingHaAdapter.getInstance().updateEvent(str, 6, bundle);
        }
    }

    @Override
    public void onDispatchResume(String str) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchResume;");
            this.engine.mOnProgressListener.onEvent(str, 2, null);
        }
    }

    @Override
    public void onDispatchPause(String str) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchPause;");
            this.engine.mOnProgressListener.onEvent(str, 3, null);
        }
    }

    @Override
    public void onDispatchSynthesisEnd(String str) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchSynthesisEnd");
            this.engine.mOnProgressListener.onEvent(str, 6, null);
            // Analytics code 2 stamps the synthesis end time.
            AiDubbingHaAdapter.getInstance().updateEvent(str, 2, new Bundle());
        }
    }

    @Override
    public void onDispatchRangeStart(String str, int i, int i2) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchRangestart[" + i + "," + i2 + "];");
            this.engine.mOnProgressListener.onRangeStart(str, i, i2);
        }
    }

    @Override
    public void onDispatchWarn(String str, HAEAiDubbingWarn hAEAiDubbingWarn) {
        if (this.engine.mOnProgressListener != null && str != null) {
            SmartLog.i("HAEAiDubbingEngine", "CALLBACK:[" + str + "] onDispatchWarn[" + hAEAiDubbingWarn + "];");
            this.engine.mOnProgressListener.onWarn(str, hAEAiDubbingWarn);
        }
    }

    @Override
    public void onAudioAvailable(String str, HAEAiDubbingAudioInfo hAEAiDubbingAudioInfo, int i, Pair<Integer, Integer> pair, Bundle bundle) {
        if (this.engine.mOnProgressListener != null && str != null) {
            StringBuilder builder = LogMessageBuilder2.builderOf("CALLBACK:[", str, "] onAudioAvailable, data[");
            // Logging reads the audio data length and both pair ends, so null audio info, audio
            // data or pair throws before the listener is called.
            CommonUtils.appendValues(builder, hAEAiDubbingAudioInfo.getAudioData().length, "], offset[", i, "], textStart[");
            builder.append(pair.first);
            builder.append("], textEnd[");
            builder.append(pair.second);
            builder.append("]");
            SmartLog.i("HAEAiDubbingEngine", builder.toString());
            this.engine.mOnProgressListener.onAudioAvailable(str, hAEAiDubbingAudioInfo, i, pair, bundle);
        }
    }

    @Override
    public void onSpeakerUpdate(List<HAEAiDubbingSpeaker> list, List<String> list2, List<String> list3) {
        // Speaker updates carry no task id, so only the listener is checked.
        if (this.engine.mOnProgressListener != null) {
            this.engine.mOnProgressListener.onSpeakerUpdate(list, list2, list3);
        }
    }
}
