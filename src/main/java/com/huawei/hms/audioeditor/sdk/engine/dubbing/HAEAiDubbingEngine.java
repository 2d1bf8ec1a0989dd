/*
 * Public entry point for text-to-speech dubbing that forwards its operations to one
 * SynthesisController. The constructor reads the synthesis mode from the config, builds the
 * controller in offline or online form and starts it, so the engine can speak once constructed.
 * Controller events come back through EngineCallbackDispatcher. The listener given to
 * setAiDubbingCallback is used here directly only to report empty text from speak. Callers pause
 * and resume playback, queue text with speak, and release resources with shutdown.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.synthesis.SynthesisController;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DubbingEngine
 */
@KeepOriginal
public class HAEAiDubbingEngine {
    /**
     * QUEUE_APPEND - 合成送来的队列进队
     */
    public static final int QUEUE_APPEND = 0;
    /**
     * QUEUE_FLUSH - 合成送来的队列清空进队
     */
    public static final int QUEUE_FLUSH = 1;
    /**
     * EXTERNAL_PLAYBACK - 音频合成结束后进行暂存不进行播放，需要用户手动播放
     */
    public static final int EXTERNAL_PLAYBACK = 1 << 1;
    /**
     * OPEN_STREAM - 音频合成过程中暂存边合成边播放
     */
    public static final int OPEN_STREAM = 1 << 2;
    /**
     * 日志标签
     */
    private static final String TAG = "HAEAiDubbingEngine";
    /**
     * Set by setAiDubbingCallback and read directly by speak for the empty-text error; it starts
     * as null.
     */
    HAEAiDubbingCallback mOnProgressListener;
    private SynthesisController synthesisController;
    /**
     * Copied from the config at construction; updateConfig only forwards to the controller and
     * never touches it, so offline versus online is fixed per engine.
     */
    private String aiDubbingMode;

    /**
     * DubbingEngine
     *
     * @param config 引擎配置
     */

    public HAEAiDubbingEngine(HAEAiDubbingConfig config) {
        SmartLog.i(TAG, "API:create instance [" + this + "] Version:[1.11.0.302]");
        // Must be read before isOfflineMode is called, because that check reads this field.
        aiDubbingMode = config.getSynthesizeMode();
        if (isOfflineMode()) {
            // callback is already non-null here, because Java runs field initializers before the
            // constructor body even though the field is declared further down.
            synthesisController = new SynthesisController(callback, config, isOfflineMode());
        } else {
            synthesisController = new SynthesisController(callback, config);
        }
        // Runs last so the controller exists before it is started.
        startup();
    }

    private SynthesisController.SynthesisCallback2 callback = new EngineCallbackDispatcher(this);

    /**
     * TextUtils.equals tolerates null, so a null mode counts as online.
     */
    private boolean isOfflineMode() {
        return TextUtils.equals(aiDubbingMode, HAEAiDubbingConstants.AI_DUBBING_OFFLINE_MODE);
    }

    /**
     * 查询音色
     * @param langCode 合成语种
     * @return 合成语言的音色列表
     */
    public List<HAEAiDubbingSpeaker> getSpeaker(String langCode) {
        // Issues a request for langCode, then returns whatever list the controller holds for it at
        // that moment.
        synthesisController.requestSpeakers(langCode);
        return synthesisController.getSpeakerList(langCode);
    }

    /**
     * 查询支持的音色
     * <p>方法将返回支持全部语言的音色列表
     *
     * @see HAEAiDubbingEngine#isLanguageAvailable(String)
     * @see HAEAiDubbingCallback#onSpeakerUpdate(List, List, List)
     * @see HAEAiDubbingSpeaker
     * @return 音色列表
     */
    public List<HAEAiDubbingSpeaker> getSpeakers() {
        // Requests with an empty language code and returns a new ArrayList, so changes the caller
        // makes to it do not reach the controller's list.
        synthesisController.requestSpeakers("");
        return new ArrayList<>(synthesisController.getAllSpeakers());
    }

    /**
     *  暂停插件当前播放的音频
     * <p>调用[speak]后，可调用此接口暂停
     * <p>暂停后需调用[resume]才可重新播放
     */
    public void pause() {
        SmartLog.i(TAG, "[" + this + "] API:pause");
        synthesisController.pause();
    }

    /**
     * 继续插件播放音频
     * <p>调用[pause]暂停之后，可调用此接口重新播放
     */
    public void resume() {
        SmartLog.i(TAG, "[" + this + "] API:resume");
        synthesisController.resume();
    }

    /**
     * 设置播放器音量()
     * @param volume 播放音量
     */
    public void setPlayerVolume(int volume) {
        // Values at or below 0 become -10000, values at or above 100 become 10000, and anything
        // between is multiplied by 100; for example, 35 gives 3500 and 0 gives -10000.
        int newVolume = volume;
        if (volume <= 0) {
            newVolume = -10000;
        } else if (volume >= 100) {
            newVolume = 10000;
        } else {
            newVolume *= 100;
        }
        // Logs the caller's value, not the mapped one.
        SmartLog.i(TAG, "AudioTrack Volume:" + volume + "分贝(mB)");
        if (synthesisController != null) {
            synthesisController.setVolume(newVolume);
        }
    }

    /**
     * 关闭AI Dubbing插件
     * <p>用户退出页面时需调用该接口释放资源
     */
    public void shutdown() {
        SmartLog.i(TAG, "[" + this + "] API:shutdown");
        synthesisController.shutdown();
    }

    /**
     * 传入合成的文本合成音频
     *
     * @param text 需要合成的文本
     * @param mode {@link #QUEUE_FLUSH}:清空进队，合成之前合成队列中都不会继续合成
     *             {@link #QUEUE_APPEND}:不清空进队，文本进入队列，可继续添加texts
     *             {@link #EXTERNAL_PLAYBACK}:音频合成结束后进行暂存不进行播放，需要用户手动播放
     *             {@link #OPEN_STREAM}:音频合成过程中暂存边合成边播放
     * @see HAEAiDubbingCallback#onAudioAvailable(String, HAEAiDubbingAudioInfo, int, Pair, Bundle)
     * @see HAEAiDubbingCallback#onEvent(String, int, Bundle)
     * @return 传入的合成请求的ID
     */
    public String speak(String text, int mode) {
        // Null or empty text never reaches the controller: the listener gets ERR_ILLEGAL_PARAMETER
        // with an empty task id, and the method returns an empty id.
        if (TextUtils.isEmpty(text)) {
            HAEAiDubbingError error = new HAEAiDubbingError.ErrorBuilder()
                    .setErrorId(HAEAiDubbingError.ERR_ILLEGAL_PARAMETER)
                    .setErrorMsg("please input correct text")
                    .build();
            mOnProgressListener.onError("", error);
            return "";
        }
        // Logs only the text length, not its content.
        SmartLog.i(HAEAiDubbingEngine.TAG, "[" + this + "] API:speak text[" + text.length() + "] | Mode[" + mode + "]");
        // mode is passed unchanged, and the controller's id is returned as is.
        final String taskId = synthesisController.speak(text, mode);
        SmartLog.i(HAEAiDubbingEngine.TAG, "[" + this + "] API:speak return ID [" + taskId + "]");
        return taskId;
    }

    /**
     * 停止插件所有的合成及播放任务
     *
     * <p>用户需要结束当前操作时，调用此方法
     * @see HAEAiDubbingCallback#onEvent(String, int, Bundle)
     */
    public void stop() {
        SmartLog.i(TAG, "[" + this + "] API:stop");
        synthesisController.stop();
    }

    /**
     * 调整合成配置
     *
     * <p>配置数据包括 设置音量、语速以及音色
     * @see HAEAiDubbingConfig
     * @see HAEAiDubbingConfig#setVolume(int)
     * @see HAEAiDubbingConfig#setSpeed(int)
     * @param config 新的合成配置
     */
    public void updateConfig(HAEAiDubbingConfig config){
        SmartLog.i(TAG, "[" + this + "] API:updateConfig "+config);
        synthesisController.updateConfig(config);
    }

    /**
     * Called only from the constructor.
     */
    private void startup() {
        synthesisController.startup();
    }

    /**
     * 返回当前支持的语种
     * @return 支持的语种
     */
    public List<String> getLanguages() {
        return synthesisController.getLanguages();
    }

    /**
     * 返回当前支持的语种含义
     * @return 支持的语种含义
     */
    public List<String> getLanguagesDesc() {
        return synthesisController.getLanguagesDesc();
    }

    /**
     * 只进行音色缓存不进行请求
     *
     * @param language 语言的简写(比如中文-zh-CN,英语-en-US)
     * @return 音色列表
     */
    public List<HAEAiDubbingSpeaker> getSpeakerNoRequest(String language) {
        // Unlike getSpeaker, sends no request and only reads the controller's current list.
        return synthesisController.getSpeakerList(language);
    }

    /**
     * 返回该语种是否支持
     *<p>检测结果包括：
     *<p> LANGUAGE_AVAILABLE：支持并且已经就绪
     *<p> LANGUAGE_UPDATING：支持并且未就绪正在更新
     *<p> LANGUAGE_NOT_SUPPORT：不支持
     *
     * @param language 语种
     * @see com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConstants#LANGUAGE_AVAILABLE
     * @see com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConstants#LANGUAGE_UPDATING
     * @see com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConstants#LANGUAGE_NOT_SUPPORT
     * @return 语种状态
     */
    public int isLanguageAvailable(String language) {
        return synthesisController.isLanguageAvailable(language);
    }

    /**
     * 设置回调
     * @param listener 回调接口
     */
    public void setAiDubbingCallback(HAEAiDubbingCallback listener) {
        // Replaces any earlier listener; passing null clears it.
        this.mOnProgressListener = listener;
    }
}
