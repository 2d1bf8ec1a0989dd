/*
 * Singleton front end for cloud audio transcription. Short recognition and long-result queries go
 * through AftAsyncTask. Each long recognition gets its own WorkThread, whose handler is driven by
 * direct calls and by messages to submit, restart, destroy or shut down the task. init must run
 * first: until then asyncTask is null and those calls return null or do nothing. workThreadMap
 * finds a long task's thread by id, while changeThreadMap and currentMaxTaskNum together limit how
 * many tasks may be waiting on upload. Language lists are fetched over HTTP and delivered on the
 * main thread to the most recently supplied LanguageCallback.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.AIAftErrors;
import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.AftLanguageResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongContent;
import com.huawei.hms.videoeditor.ai.aft.work.AftAsyncTask;
import com.huawei.hms.videoeditor.ai.aft.work.AftWorkHandler;
import com.huawei.hms.videoeditor.ai.aft.work.WorkThread;
import com.huawei.hms.videoeditor.ai.aft.work.LogMessageUtils;
import com.huawei.hms.videoeditor.ai.aft.work.DbHelper;
import com.huawei.hms.videoeditor.ai.aft.work.CommonUtils;
import com.huawei.hms.videoeditor.ai.aft.work.FileUtils2;
import com.huawei.hms.videoeditor.ai.aft.work.HttpUtils;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud audio file transcription engine
 * 
 */
public class AIRemoteAftEngine {

    private static final String TAG = "AIRemoteAftEngine";

    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static AIRemoteAftEngine instance;

    /**
     * Set only by init; while null, shortRecognize returns null and getLongAftResult does nothing.
     */
    private AftAsyncTask asyncTask;

    /**
     * setAftListener also pushes this listener to asyncTask and to every existing work-thread
     * handler, and startWork gives it to each new handler.
     */
    private AIRemoteAftListener listener;

    /**
     * Holds only the latest callback; if getLanguages is called again before the first response
     * arrives, both results go to the newer callback because the posted runnables read this field
     * when they run.
     */
    LanguageCallback mLanguageCallback;

    /**
     * Maps a long task id to its WorkThread; pauseTask, startTask and destroyTask look tasks up
     * here, and close removes every entry it messages.
     */
    private Map<String, WorkThread> workThreadMap = new ConcurrentHashMap<>();

    /**
     * Long tasks whose upload has not yet been reported as successful; uploadFileSuccess removes
     * an entry when its handler's upload path matches.
     */
    private Map<String, WorkThread> changeThreadMap = new ConcurrentHashMap<>();

    private static final int MAXIMUM_TASK = 10;

    /**
     * Admission counter for new long tasks: it is decremented when a task is submitted and
     * incremented when its upload succeeds, and both changes run under the engine's monitor.
     */
    private int currentMaxTaskNum = MAXIMUM_TASK;

    /**
     * Bound to the main looper so LanguageCallback methods run on the UI thread, even though
     * OkHttp delivers responses on its own background thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Context context;

    private AIRemoteAftEngine() {
        context = AIApplication.getInstance().getAppContext();
    }

    /**
     * Instantiate a dictation engine.
     *
     * @return AIRemoteAftEngine
     */
    public static AIRemoteAftEngine getInstance() {
        // Every call takes the class lock, and the null check inside it ensures that concurrent
        // first calls build only one instance.
        synchronized (AIRemoteAftEngine.class) {
            if (instance == null) {
                instance = new AIRemoteAftEngine();
            }
        }
        return instance;
    }

    /**
     * Requests the language list at the given path and reports through onResult or onError. A
     * network failure, an unparseable body, an empty retCode or a non-zero retCode each become an
     * error. Only retCode "0" with a body that passes checkLanguageResponse yields the strings of
     * result.languages, in server order.
     */
    private void getLanguages(LanguageCallback callback, String params) {
        mLanguageCallback = callback;
        final List<String> supportLanguageList = new ArrayList<>();
        // Start time, used only to log how long the request took.
        final long start = System.currentTimeMillis();
        OkHttpClient okHttpClient = HttpUtils.getInstance().createClient();
        HttpUtils.getInstance().requestSpeaker(okHttpClient, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("language list unavailable:"), TAG);
                onError(AIAftErrors.ERR_NETCONNECT_FAILED,
                        LogMessageUtils.buildLogMessage("language list unavailable:").append(e.getMessage()).toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp's body().string() consumes the body, so it is read once into responseBody
                // and reused for both the Gson and the JSONObject parsing.
                String responseBody = response.body().string();
                AftLanguageResponse languageResponse;
                try {
                    // Malformed JSON is turned into a null response, so it follows the same
                    // network-error path as an empty body.
                    languageResponse =
                            (AftLanguageResponse) new Gson().fromJson(responseBody, AftLanguageResponse.class);
                } catch (JsonParseException e) {
                    SmartLog.e(TAG, "language list response is not valid json");
                    languageResponse = null;
                }
                if (languageResponse == null) {
                    onError(AIAftErrors.ERR_NETCONNECT_FAILED, AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_NETCONNECT_FAILED));
                    return;
                }
                String retCode = languageResponse.getRetCode();
                // A missing retCode counts as a connection failure, reported with the fixed
                // message.
                if (TextUtils.isEmpty(retCode)) {
                    SmartLog.e(TAG, LogMessageUtils.buildLogMessage("connect failed:").append(languageResponse.getRetMsg()).toString());
                    onError(AIAftErrors.ERR_NETCONNECT_FAILED, AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_NETCONNECT_FAILED));
                    return;
                } else if (retCode.equals("0")) {
                    SmartLog.d(TAG, "language list response=" + responseBody);
                    if (HttpUtils.getInstance().checkLanguageResponse(responseBody)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            SmartLog.e("JsonUtil", "parseJson failed.JSONException");
                            jsonObject = null;
                        }
                        try {
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray languages = CommonUtils.getJsonArray(result, "languages");
                            // An absent or empty languages array is reported as ERR_INTERNAL, so
                            // onResult never receives an empty list.
                            if (languages == null || languages.length() == 0) {
                                SmartLog.e(TAG, "Response json not contain languages");
                                onError(AIAftErrors.ERR_INTERNAL,
                                        "Response json not contain languages");
                                return;
                            }
                            for (int i = 0; i < languages.length(); i++) {
                                supportLanguageList.add(languages.getString(i));
                            }
                            onResult(supportLanguageList);
                            SmartLog.d(TAG, new StringBuilder().append("request support languages time is : ")
                                .append(System.currentTimeMillis() - start)
                                .toString());
                        } catch (JSONException e) {
                            SmartLog.e(TAG, "JSONException", e);
                            onError(AIAftErrors.ERR_INTERNAL,
                                LogMessageUtils.buildLogMessage("JSONException").append(e.getMessage()).toString());
                        }
                    } else {
                        SmartLog.e(TAG, "language list parse error." + "[" + responseBody + "]");
                        onError(AIAftErrors.ERR_INTERNAL, "language list parse error." + "[" + responseBody + "]");
                    }
                } else if (retCode.equals("001001")) {
                    SmartLog.e(TAG, "Abnormal network connection.");
                    onError(AIAftErrors.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_AUTHORIZE_FAILED));
                } else {
                    SmartLog.e(TAG, LogMessageUtils.buildLogMessage("connect failed:").append(languageResponse.getRetMsg()).toString());
                    onError(AIAftErrors.ERR_NETCONNECT_FAILED, languageResponse.getRetMsg());
                }
            }
        });
    }

    /**
     * Initializes the asynchronous task and the task database.
     */
    public void init(Context context) {
        // Must run before short recognition and long-result queries can work; it also prepares the
        // task database that getTaskMetadata reads and close releases.
        asyncTask = new AftAsyncTask(context);
        DbHelper.init(context);
    }

    /**
     * Asynchronous recognition
     *
     * @param uri    Absolute path for multimedia files
     * @param params Short-speech recognition setting parameters
     * @return TaskId
     */
    public String shortRecognize(Uri uri, AIRemoteAftSetting params) {
        // A null argument is reported to the listener with an empty task id, since no task exists
        // yet, and the method returns null.
        if (uri == null || params == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }

        // Without init, null is returned here with no listener call.
        if (null != asyncTask) {
            return asyncTask.startShortRecognize(uri, params);
        } else {
            return null;
        }
    }

    /**
     * Set Event Listener
     *
     * @param listener Event Listener
     */

    public void setAftListener(AIRemoteAftListener listener) {
        this.listener = listener;
        if (null != asyncTask) {
            asyncTask.setListener(listener);
        }
        // Existing long-task handlers are switched to the new listener too, so their later
        // callbacks reach it.
        if (workThreadMap != null) {
            for (Map.Entry<String, WorkThread> map : workThreadMap.entrySet()) {
                if (map != null && map.getValue() != null && map.getValue().getHandler() != null) {
                    map.getValue().getHandler().setListener(listener);
                }
            }
        }
    }

    /**
     * Long-speech recognition
     *
     * @param uri    Absolute path for multimedia files
     * @param params long-speech recognition setting parameters
     * @return TaskId
     */
    public String longRecognize(Uri uri, AIRemoteAftSetting params) {
        if (uri == null || params == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }
        // The id is returned even when startWork rejects the task as busy; in that case the
        // listener has already received ERR_ENGINE_BUSY for this id.
        String taskId = FileUtils2.generateUniqueId();
        // The Uri's string form is the file path carried in LongContent.
        String filePath = uri.toString();
        LongContent content = new LongContent(filePath, taskId, params);
        startWork(taskId, content);
        return taskId;
    }

    /**
     * Registers a new long task on its own started WorkThread, configures the thread's handler,
     * takes one admission slot and queues the submit message carrying the content. A task id that
     * is already known only logs an error.
     */
    private void startWork(String taskId, LongContent content) {
        if (null != asyncTask) {
            asyncTask.setListener(listener);
        }
        if (workThreadMap != null && !workThreadMap.containsKey(taskId)) {
            // The task is refused when ten or more tasks are still uploading, or when 10 minus
            // that count exceeds currentMaxTaskNum. With nothing running, size 0 and counter 10
            // give 10 > 10, false, so the task starts and the counter drops to 9. The tenth task
            // sees size 9 and counter 1, so 1 > 1 is false and it is admitted. The eleventh sees
            // size 10 and gets ERR_ENGINE_BUSY until an upload succeeds.
            if (changeThreadMap.size() >= MAXIMUM_TASK || 
                MAXIMUM_TASK - changeThreadMap.size() > currentMaxTaskNum) {
                SmartLog.e(TAG, "engine too busy");
                if (null != listener) {
                    listener.onError(taskId, AIAftErrors.ERR_ENGINE_BUSY,
                            AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ENGINE_BUSY));
                }
                return;
            }
            // The handler is read only after start; if getHandler returns null, the task sits in
            // both maps but no message is sent and no slot is taken.
            WorkThread thread = new WorkThread();
            thread.start();
            workThreadMap.put(taskId, thread);
            changeThreadMap.put(taskId, thread);
            if (null != thread.getHandler()) {
                thread.getHandler().setListener(listener);
                // uploadFileSuccess compares each handler's upload path with its argument, so the
                // task id stored here decides which changeThreadMap entry is released.
                thread.getHandler().setUploadFilePath(taskId);
                thread.getHandler().setCallback(new AftWorkHandler.UploadCallback() {
                    @Override
                    public void uploadFileSuccess(String filePath) {
                        // Gives one admission slot back.
                        synchronized (AIRemoteAftEngine.this) {
                            currentMaxTaskNum++;
                        }
                        if (null != changeThreadMap) {
                            // ConcurrentHashMap allows removal while its entry set is being
                            // iterated; every entry whose upload path matches is dropped.
                            for (Map.Entry<String, WorkThread> map : changeThreadMap.entrySet()) {
                                if (map != null && map.getValue() != null && map.getValue().getHandler() != null 
                                    && map.getValue().getHandler().getUploadFilePath().equals(filePath)) {
                                    changeThreadMap.remove(map.getKey());
                                }
                            }
                        }
                        SmartLog.i(TAG, LogMessageUtils.buildLogMessage("current maximum number of tasks :")
                                .append(currentMaxTaskNum)
                                .toString());
                    }
                });
                // A slot is taken only once the handler exists, which balances the increment in
                // uploadFileSuccess.
                synchronized (AIRemoteAftEngine.this) {
                    currentMaxTaskNum--;
                }
                thread.getHandler().saveTask(taskId);
                Message msg = Message.obtain();
                // submit the task to the work thread
                msg.what = 2;
                msg.obj = content;
                thread.getHandler().sendMessage(msg);
            }
        } else {
            SmartLog.e(TAG, "engine error");
        }
    }

    /**
     * Pauses the current speech recognition task (long or short sentences)
     */
    public void pauseTask(String taskId) {
        // Only a null id reaches the listener; an unknown id, or one whose thread has no handler,
        // is ignored without notice.
        if (taskId == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        if (workThreadMap == null || workThreadMap.get(taskId) == null || workThreadMap.get(taskId).getHandler() == null) {
            return;
        }
        // Pausing calls cancelTask directly on the caller's thread instead of queuing a message,
        // unlike startTask.
        workThreadMap.get(taskId).getHandler().cancelTask(taskId);
    }

    /**
     * Starts the current speech recognition task (long or short sentences).
     */
    public void startTask(String taskId) {
        if (taskId == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        Message msg = Message.obtain();
        // restart the task
        msg.what = 10;
        msg.obj = taskId;
        // The message is built before the lookup, so it is simply dropped when the task is
        // unknown.
        if (workThreadMap == null || workThreadMap.get(taskId) == null || workThreadMap.get(taskId).getHandler() == null) {
            return;
        }
        workThreadMap.get(taskId).getHandler().sendMessage(msg);
    }

    /**
     * Deletes the local speech long-sentence recognition, conversion, or upload task.
     */
    public void destroyTask(String taskId) {
        if (taskId == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        Message msg = Message.obtain();
        // destroy the task
        msg.what = 12;
        msg.obj = taskId;
        if (workThreadMap == null || workThreadMap.get(taskId) == null || workThreadMap.get(taskId).getHandler() == null) {
            return;
        }
        // abortTask runs at once on the caller's thread, then the destroy message is queued for
        // the work thread; the entry stays in workThreadMap afterwards.
        workThreadMap.get(taskId).getHandler().abortTask(taskId);
        workThreadMap.get(taskId).getHandler().sendMessage(msg);
    }

    /**
     * Closing the speech conversion service
     */
    public void close() {
        // Releases the database first, then sends message 14 to each long-task handler and removes
        // that task from workThreadMap; changeThreadMap, currentMaxTaskNum and the singleton are
        // left unchanged.
        DbHelper.release();
        if (workThreadMap != null) {
            for (Map.Entry<String, WorkThread> map : workThreadMap.entrySet()) {
                if (map != null && map.getValue() != null && map.getValue().getHandler() != null) {
                    Message msg = Message.obtain();
                    msg.what = 14;
                    map.getValue().getHandler().sendMessage(msg);
                    workThreadMap.remove(map.getKey());
                }
            }
        }
    }

    /**
     * Obtain the conversion result of a long-sentence speech file.
     *
     * @param taskId Long-sentence conversion TaskId
     */
    public void getLongAftResult(String taskId) {
        if (taskId == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        // Long results are fetched through asyncTask rather than through the task's work thread;
        // before init this does nothing.
        if (null != asyncTask) {
            asyncTask.queryLongResult(taskId);
        }
    }

    /**
     * Obtaining Task Metadata
     *
     * @param metaKey should be in("remoteTaskId","taskStatus")
     * @return Object metaValue
     */
    public Object getTaskMetadata(String taskId, String metaKey) {
        // metaKey should be one of the AIAftConstants.TaskMetadata keys, remoteTaskId or
        // taskStatus; a null argument returns null after ERR_ILLEGAL_PARAMETER is reported.
        if (taskId == null || metaKey == null) {
            if (null != listener) {
                listener.onError("", AIAftErrors.ERR_ILLEGAL_PARAMETER,
                        AftErrorsMessage.getErrorMessage(AIAftErrors.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }
        return DbHelper.getMetadata(taskId, metaKey);
    }

    /**
     * Get Language Callback
     *
     */
    public interface LanguageCallback {
        /**
         * result callback
         *
         * @param languages
         *            Supported language list
         */
        void onResult(List<String> languages);

        /**
         * Result Error Callback
         *
         * @param errCode
         *            Media file conversion error code
         * @param errorInfo
         *            error information
         */
        void onError(int errCode, String errorInfo);
    }

    /**
     * Posts to the main looper and reads mLanguageCallback when the runnable runs, so a null
     * callback at that moment drops the error.
     */
    private void onError(int errCode, String errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mLanguageCallback) {
                    mLanguageCallback.onError(errCode, errorInfo);
                }
            }
        });
    }

    /**
     * Same main-thread hand-off as onError, for a successful, non-empty language list.
     */
    private void onResult(List<String> languages) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mLanguageCallback) {
                    mLanguageCallback.onResult(languages);
                }
            }
        });
    }

    /**
     * Both language queries share getLanguages and differ only in the serviceInterface value of
     * the request path.
     */
    public void getLongAftLanguages(LanguageCallback callback) {
        String params = "/v1/asr/languages?serviceInterface=AFT_LONG";
        getLanguages(callback, params);
    }

    /**
     * Same request as getLongAftLanguages, with serviceInterface set to AFT_SHORT.
     */
    public void getShortAftLanguages(LanguageCallback callback) {
        String params = "/v1/asr/languages?serviceInterface=AFT_SHORT";
        getLanguages(callback, params);
    }
}
