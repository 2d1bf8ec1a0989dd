/*
 * Keeps the list of available dubbing speakers in app preferences and answers queries against it.
 * requestSpeakerList fetches the list over HTTP, and SpeakerListCallback validates the reply
 * through isValidResponse and writes the supportType array back through the static accessors.
 * getSpeakers and checkLanguageStatus then read that stored JSON and turn it into speaker sets.
 * The volatile loaded flag and the cached locale string are shared with the callback and decide
 * whether a request is sent or answered at once; one instance is reached through getInstance.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.huawei.hms.audioeditor.sdk.helper.JsonUtils;
import com.huawei.hms.audioeditor.sdk.helper.NetworkManager;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.HttpClient;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide timbre capabilities
 *
 */
public class SpeakerProvider {
    /**
     * Locale string seen at the last speaker-list reply; null until the first reply, and compared
     * by the callback to detect a locale change.
     */
    private String cachedLanguage;

    /**
     * Raised by the callback when a new list is stored and cleared on a locale change; volatile so
     * a write from the callback is seen by later reads on other threads.
     */
    private volatile boolean isSpeakerLoaded;

    /**
     * Time of the last accepted request; starting at 0 lets the first call pass the 300 ms window.
     */
    private long lastRequestTime = 0;

    /**
     * Private preferences file that holds the stored list as JSON text under the key
     * tts_speaker_json.
     */
    private SharedPreferences preferences;

    /**
     * Callback for obtaining tone list.
     */
    public interface SpeakerListener {
        /**
         * result is 0 on success and 1 on failure; errorCode is 0 on success, the HTTP code when a
         * reply fails validation, or 198 when the request itself fails.
         */
        void onResult(int result, int errorCode);
    }

    /**
     * SpeakerProvider Singleton Access.
     */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which getInstance triggers; Java class
         * initialization runs this once without explicit locking.
         */
        public static final SpeakerProvider INSTANCE = new SpeakerProvider();
    }

    /**
     * Opens the preferences in private mode (0), so the AIApplication context must already be set
     * up when the instance is first created.
     */
    private SpeakerProvider() {
        this.preferences = AIApplication.getInstance().getAppContext().getSharedPreferences("tts_speakers_info", 0);
    }

    /**
     * Logs the failure and, if a listener is given, reports result 1 with error code 198; nothing
     * stored changes.
     */
    private void notifyFailure(IOException exception, SpeakerListener speakerListener) {
        StringBuilder builder = TextBuilder.newBuilder("Use default List; Voice list unavailable:");
        builder.append(exception.getMessage());
        SmartLog.e("SpeakerProvider", builder.toString());
        if (speakerListener != null) {
            speakerListener.onResult(1, 198);
        }
    }

    /**
     * synchronized serializes writers on this instance; apply updates the in-memory preferences at
     * once and writes to disk in the background, so a readSpeakerJson right after sees the new
     * value.
     */
    private synchronized void writeSpeakerJson(String speakerJson) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("tts_speaker_json", speakerJson);
        editor.apply();
    }

    public static SpeakerProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns 0 when a stored entry matches language, otherwise 1 if the loaded flag is set and 2
     * if not. With isModelList true, entries are built from each element's language, modelName,
     * modelSize and languageDesc and both sides are lower-cased, so language must not be null;
     * with false, the stored list goes through parseSpeakers and matching is case-sensitive.
     * Example: a stored entry with language Chinese, isModelList true and language CHINESE gives
     * 0.
     */
    public int checkLanguageStatus(String language, boolean isModelList) {
        String targetLanguage;
        if (isModelList) {
            targetLanguage = language.toLowerCase(Locale.ENGLISH);
        } else {
            targetLanguage = language;
        }
        String speakerJson = readSpeakerJson();
        JSONArray speakerArray = JsonUtils.parseArray(speakerJson);
        AbstractSet<HAEAiDubbingSpeaker> speakers =
            isModelList ? new HashSet<>() : parseSpeakers(speakerArray, "available");
        if (isModelList) {
            if (speakerArray == null || speakerArray.length() == 0) {
                SmartLog.e("SpeakerProvider", "Response json not contain data");
            } else {
                for (int i = 0; i < speakerArray.length(); i++) {
                    try {
                        JSONObject model = (JSONObject) speakerArray.get(i);
                        speakers.add(new HAEAiDubbingSpeaker(JsonUtils.getString(model, "language"),
                            JsonUtils.getString(model, "modelName"), JsonUtils.getString(model, "modelSize"), "",
                            JsonUtils.getString(model, "languageDesc")));
                    } catch (JSONException e) {
                        SmartLog.e("SpeakerProvider", "JSONObject parsing failed. in  " + i);
                    }
                }
            }
        }
        // An empty stored string skips matching, so before any list is stored the result depends
        // only on the loaded flag.
        if (!TextUtils.isEmpty(speakerJson)) {
            for (HAEAiDubbingSpeaker speaker : speakers) {
                if (TextUtils.equals(targetLanguage,
                    isModelList ? speaker.getLanguage().toLowerCase(Locale.ENGLISH) : speaker.getLanguage())) {
                    return 0;
                }
            }
        }
        return this.isSpeakerLoaded ? 1 : 2;
    }

    /**
     * The language argument is ignored; every call returns 16000.
     */
    public int getSampleRate(String language) {
        SmartLog.d("SpeakerProvider", " sampleRate is 16000");
        return 16000;
    }

    /**
     * Falls back to the built-in default array of three language groups only when nothing has been
     * stored yet, so a list exists before any request succeeds. Both paths pass the filter
     * available to parseSpeakers, which keeps every speaker with a non-empty id.
     */
    public TreeSet<HAEAiDubbingSpeaker> getSpeakers() {
        String speakerJson = readSpeakerJson();
        JSONArray speakerArray = !TextUtils.isEmpty(speakerJson) ? JsonUtils.parseArray(speakerJson) : JsonUtils.parseArray("[            {                \"languageDesc\": \"中文\",                \"speaker\": [                    {                        \"gender\": \"male child\",                        \"id\": \"1\",                        \"desc\": \"可爱男童\"                    },                    {                        \"gender\": \"female child\",                        \"id\": \"2\",                        \"desc\": \"乖萌女童\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"5\",                        \"desc\": \"清澈女声\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"6\",                        \"desc\": \"亲切女声\"                    },                    {                        \"gender\": \"male\",                        \"id\": \"7\",                        \"desc\": \"悬疑男声\"                    },                    {                        \"gender\": \"male\",                        \"id\": \"8\",                        \"desc\": \"阳光男声\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"10\",                        \"desc\": \"知心女声\"                    },                    {                        \"gender\": \"male\",                        \"id\": \"11\",                        \"desc\": \"温柔男声\"                    },                    {                        \"gender\": \"male\",                        \"id\": \"12\",                        \"desc\": \"磁性男声\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"13\",                        \"desc\": \"悬疑女声\"                    },                    {                        \"gender\": \"female child\",                        \"id\": \"14\",                        \"desc\": \"治愈童声\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"15\",                        \"desc\": \"资讯女声\"                    },                    {                        \"gender\": \"female child\",                        \"id\": \"16\",                        \"desc\": \"萝莉女童\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"17\",                        \"desc\": \"标准女声\"                    }                ],                \"language\": \"chinese\"            },            {                \"languageDesc\": \"英文\",                \"speaker\": [                    {                        \"gender\": \"male\",                        \"id\": \"18\",                        \"desc\": \"Male\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"19\",                        \"desc\": \"Female\"                    }                ],                \"language\": \"english\"            },            {                \"languageDesc\": \"方言\",                \"speaker\": [                    {                        \"gender\": \"female\",                        \"id\": \"30\",                        \"desc\": \"东北女声\"                    },                    {                        \"gender\": \"male\",                        \"id\": \"32\",                        \"desc\": \"东北男声\"                    },                    {                        \"gender\": \"female\",                        \"id\": \"34\",                        \"desc\": \"天津男声\"                    }                ],                \"language\": \"chinese_dialect\"            }        ]");
        return parseSpeakers(speakerArray, "available");
    }

    /**
     * Yields the empty string when the key has never been written.
     */
    private String readSpeakerJson() {
        return this.preferences.getString("tts_speaker_json", "");
    }

    /**
     * These static accessors take the instance explicitly and forward to private members, which is
     * how SpeakerListCallback reads and changes this class's private state.
     */
    public static void reportFailure(SpeakerProvider speakerProvider, IOException exception,
        SpeakerListener speakerListener) {
        speakerProvider.notifyFailure(exception, speakerListener);
    }

    public static String getCachedLanguage(SpeakerProvider speakerProvider) {
        return speakerProvider.cachedLanguage;
    }

    public static boolean checkResponse(SpeakerProvider speakerProvider, String type, String response) {
        return speakerProvider.isValidResponse(type, response);
    }

    public static String setCachedLanguage(SpeakerProvider speakerProvider, String language) {
        speakerProvider.cachedLanguage = language;
        return language;
    }

    public static String getSpeakerJson(SpeakerProvider speakerProvider) {
        return speakerProvider.readSpeakerJson();
    }

    public static void storeSpeakerJson(SpeakerProvider speakerProvider, String speakerJson) {
        speakerProvider.writeSpeakerJson(speakerJson);
    }

    public static boolean setSpeakersLoaded(SpeakerProvider speakerProvider, boolean loaded) {
        speakerProvider.isSpeakerLoaded = loaded;
        return loaded;
    }

    /**
     * Calls 300 ms or less after the last accepted one return without calling the listener, so a
     * caller must not wait for a callback then. Example: calls at 1000 and 1250 ms; the second is
     * dropped and leaves lastRequestTime at 1000, so a call at 1400 passes because 400 is above
     * 300. An accepted call updates the time even when it is answered from the loaded flag.
     */
    public void requestSpeakerList(SpeakerListener speakerListener) {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore requests made within 300 ms of the previous one
        if (currentTimeMillis - this.lastRequestTime <= 300) {
            return;
        }
        this.lastRequestTime = currentTimeMillis;
        // The flag is only answered from when a listener is given; with a null listener the
        // request still goes out.
        if (this.isSpeakerLoaded && speakerListener != null) {
            speakerListener.onResult(0, 0);
            return;
        }
        // The callback gets the send time so it can log how long the reply took.
        HttpClient client = NetworkManager.getInstance().getHttpClient();
        NetworkManager.getInstance().request(client, "/v1/audioeditor/gateway/ai/emotiontts/service/info",
            new SpeakerListCallback(this, speakerListener, currentTimeMillis));
    }

    /**
     * Checks in order: non-empty text, a parsable object, retCode exactly 0, retData read as a
     * string that parses as an object, then a non-empty supportType array for online or data array
     * for offline. Any other type passes once retData parses; each failure is logged and returns
     * false.
     */
    private boolean isValidResponse(String type, String response) {
        if (TextUtils.isEmpty(response)) {
            SmartLog.e("SpeakerProvider", "Voice list isEmpty.");
            return false;
        }
        JSONObject responseObject = JsonUtils.parseObject(response);
        if (responseObject == null) {
            SmartLog.e("SpeakerProvider", "Response json incorrect format.");
            return false;
        }
        if (!"0".equals(JsonUtils.getString(responseObject, "retCode"))) {
            SmartLog.e("SpeakerProvider", "Response error! errCode=[" + JsonUtils.getString(responseObject, "retCode")
                + "] retMsg=[" + JsonUtils.getString(responseObject, "retMsg") + "]");
            return false;
        }
        JSONObject retData = JsonUtils.parseObject(JsonUtils.getString(responseObject, "retData"));
        if (retData == null) {
            SmartLog.e("SpeakerProvider", "Response json incorrect format.");
            return false;
        }
        if ("online".equals(type)) {
            JSONArray supportTypes = JsonUtils.getArray(retData, "supportType");
            if (supportTypes == null || supportTypes.length() == 0) {
                SmartLog.e("SpeakerProvider", "Response json not contain supportType");
                return false;
            }
        } else if ("offline".equals(type)) {
            JSONArray data = JsonUtils.getArray(retData, "data");
            if (data == null || data.length() == 0) {
                SmartLog.e("SpeakerProvider", "Response json not contain data");
                return false;
            }
        }
        return true;
    }

    /**
     * Flattens an array of language groups, each with language, languageDesc and a speaker array,
     * into a TreeSet of speakers that carry their group's language and description. A null or
     * empty input yields an empty set. Groups with no speakers and speakers with an empty id are
     * logged and skipped, and an element that throws JSONException is skipped without ending the
     * loop.
     */
    private TreeSet<HAEAiDubbingSpeaker> parseSpeakers(JSONArray languageArray, String filter) {
        TreeSet<HAEAiDubbingSpeaker> treeSet = new TreeSet<>();
        String tag = "SpeakerProvider";
        if (languageArray == null || languageArray.length() == 0) {
            SmartLog.e(tag, "Response json not contain supportType");
            return treeSet;
        }
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                JSONObject languageObject = (JSONObject) languageArray.get(i);
                String language = JsonUtils.getString(languageObject, "language");
                String languageDesc = JsonUtils.getString(languageObject, "languageDesc");
                JSONArray speakerArray = JsonUtils.getArray(languageObject, "speaker");
                if (speakerArray == null || speakerArray.length() == 0) {
                    SmartLog.e(tag, "language[" + language + "] has no speaker");
                } else {
                    for (int j = 0; j < speakerArray.length(); j++) {
                        try {
                            JSONObject speakerObject = (JSONObject) speakerArray.get(j);
                            String id = JsonUtils.getString(speakerObject, "id");
                            if (TextUtils.isEmpty(id)) {
                                SmartLog.e(tag, "language[" + language + "] [" + j + "] parsing name failed.");
                            } else {
                                String desc = JsonUtils.getString(speakerObject, "desc");
                                // A speaker is kept if its id contains the filter text, or
                                // whenever the filter is available; both calls in this class pass
                                // available, so every speaker with a non-empty id is kept.
                                if (id.contains(filter)) {
                                    treeSet.add(new HAEAiDubbingSpeaker(language, id, desc, languageDesc));
                                } else if (filter.equals("available")) {
                                    treeSet.add(new HAEAiDubbingSpeaker(language, id, desc, languageDesc));
                                }
                            }
                        } catch (NumberFormatException e) {
                            SmartLog.e(tag, "JSONArray parsing codec failed. in  " + i);
                        } catch (JSONException e) {
                            SmartLog.e(tag, "JSONArray parsing failed. in  " + i);
                        }
                    }
                }
            } catch (JSONException e) {
                SmartLog.e(tag, "JSONArray parsing failed. in  " + i);
            }
        }
        // As a TreeSet, the result is ordered by the speakers' natural ordering, and entries that
        // compare equal appear only once.
        return treeSet;
    }
}
