/*
 * Uploads a list of stored analytics events for one service tag and event type. reportEvents
 * groups the events by their extension hash. processBatch splits each group into size-limited
 * batches and drops events the storage policy marks as past their storage cycle. sendBatch builds
 * the encrypted or plain request header, compresses the JSON body and posts it synchronously.
 * sendBatch returns 0 only on a non-200 HTTP reply, processBatch turns that into false, and
 * reportEvents reports success or failure to the report tracker unless retryOnFailure is set.
 */
package com.huawei.hianalytics.framework;

import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;
import com.huawei.hianalytics.core.transport.Utils;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.data.WorkKeyHandler;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.apk.support.KeyConverter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries the inputs of a single report run; retryOnFailure is read by reportEvents,
 * processBatch and sendBatch, so it must be set before reportEvents is called to have any effect.
 */
public class EventReportProcessor {

    public final String serviceTag;

    public final String eventType;

    /**
     * Events with an empty or null extension hash are all sent together in one group.
     */
    public final List<Event> events;

    public final ICallback callback;

    /**
     * Passed only to the config's getRomAttribute when the request model is built.
     */
    public final String romParam;

    /**
     * Resolved once here; the retry and storage paths in sendBatch look the config up again
     * through AesHelper rather than using this field.
     */
    public final ICollectorConfig config;

    /**
     * When true, the tracker is not notified, events are not deleted from storage after a 200
     * reply, and events whose send fails are written back to storage.
     */
    public boolean retryOnFailure;

    public EventReportProcessor(String serviceTag, String eventType, List<Event> events, ICallback callback, String romParam) {
        this.serviceTag = serviceTag;
        this.eventType = eventType;
        this.events = events;
        this.callback = callback;
        this.romParam = romParam;
        this.config = AesHelper.getCollectorConfig(serviceTag);
    }

    public void reportEvents() {
        // Keys are extension hash codes, or "noExHashFlag" for events without one; for hashes "a",
        // "" and "a" the map becomes {"a": [e0, e2], "noExHashFlag": [e1]}.
        HashMap eventGroups = new HashMap();
        // Group events by their extension hash code
        for (int i = 0; i < this.events.size(); i++) {
            if (TextUtils.isEmpty(this.events.get(i).getEvtExHashCode())) {
                Event event = this.events.get(i);
                List list = (List) eventGroups.get("noExHashFlag");
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(event);
                eventGroups.put("noExHashFlag", list);
            } else {
                Event event = this.events.get(i);
                String evtExHashCode = this.events.get(i).getEvtExHashCode();
                List list = (List) eventGroups.get(evtExHashCode);
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(event);
                eventGroups.put(evtExHashCode, list);
            }
        }
        // An empty event list yields no groups, so the method returns without telling the tracker
        // anything.
        if (eventGroups.size() <= 0) {
            return;
        }
        IStoragePolicy storagePolicy = AesHelper.getStoragePolicy(this.serviceTag);
        Iterator iterator = eventGroups.entrySet().iterator();
        boolean allSuccess = true;
        while (iterator.hasNext()) {
            // Every group is processed even after an earlier one fails; a single failed group is
            // enough to report failure.
            if (!processBatch(storagePolicy, (List) ((Map.Entry) iterator.next()).getValue())) {
                allSuccess = false;
            }
        }
        // In retry mode the outcome is left out of the tracker's success and failure counts.
        if (this.retryOnFailure) {
            return;
        }
        if (allSuccess) {
            AesHelper.getReportTracker(this.serviceTag).onReportSuccess(this.eventType);
        } else {
            AesHelper.getReportTracker(this.serviceTag).onReportFailure(this.eventType);
        }
    }

    /**
     * Returns true only if every batch sent from this group got a non-zero result from sendBatch;
     * a group holding only expired events counts as success.
     */
    public final boolean processBatch(IStoragePolicy storagePolicy, List<Event> list) {
        ArrayList<Event> expiredEvents = new ArrayList<>();
        List<Event> batch = new ArrayList<>();
        ReportStatusTracker tracker = AesHelper.getReportTracker(this.serviceTag);
        // The limit counts sub-events from getSubCount, not Event objects: 500 normally, 100 when
        // the tracker lists this type as failed, and always 500 for the "ha_default_collection"
        // tag.
        int batchSize;
        // Types listed by the tracker are sent in smaller batches
        if ("ha_default_collection".equals(this.serviceTag)
                || !tracker.failedTypes.containsKey(ReportStatusTracker.typeKey(this.eventType))) {
            batchSize = 500;
        } else {
            HiLog.d("HFCI", StringFormatter.concat("TAG: ", this.serviceTag, ", TYPE: ", this.eventType, ", change report batch size"));
            batchSize = 100;
        }
        boolean success = false;
        int subCount = 0;
        boolean allSent = true;
        for (Event event : list) {
            // Events the STORAGE_CYCLE policy flags for their parsed event time are not sent but
            // collected and deleted from storage at the end.
            if (storagePolicy.decide("STORAGE_CYCLE", this.eventType, Utils.parseStringToLong(event.getEvttime()))) {
                expiredEvents.add(event);
            } else {
                // The current batch is flushed before it would overflow; with a limit of 500 and
                // sub-counts 200, 200, 200, the first two (400) are sent and the third starts a
                // new batch.
                if (event.getSubCount() + subCount > batchSize) {
                    // Each batch gets its own random 16-character request ID, which appears in the
                    // header JSON, the HTTP headers and the logs.
                    if (sendBatch(batch, KeyConverter.randomString(16), this.retryOnFailure, subCount) == 0) {
                        allSent = false;
                    }
                    batch = new ArrayList<>();
                    subCount = 0;
                }
                batch.add(event);
                subCount += event.getSubCount();
            }
        }
        // The last partial batch is sent here; success becomes allSent only if this send also
        // returns non-zero, or if nothing was left to send.
        if (batch.size() <= 0 || sendBatch(batch, KeyConverter.randomString(16), this.retryOnFailure, subCount) != 0) {
            success = allSent;
        }
        // Dropping the type from failedTypes lets the next run use the 500 batch size again.
        if (success && !"ha_default_collection".equals(this.serviceTag)) {
            AesHelper.getReportTracker(this.serviceTag).failedTypes.remove(ReportStatusTracker.typeKey(this.eventType));
        }
        if (expiredEvents.size() > 0) {
            IStorageHandler storageHandler = AesHelper.getStorageHandler(this.serviceTag);
            if (storageHandler != null) {
                storageHandler.deleteEvents(expiredEvents);
            }
        }
        return success;
    }

    /**
     * Returns 0 only when the server replies with a code other than 200; a missing key, an empty
     * body, debug mode, a missing report URL and a 200 reply all return 1.
     */
    public final int sendBatch(List<Event> list, String requestId, boolean retry, int subCount) {
        String type = this.eventType;
        String romValue = this.romParam;
        this.config.requestConfig();
        boolean uploadEncrypted = this.config.isUploadEncrypted(type);
        JSONObject requestHeader = null;
        EventRequestModel eventRequestModel = null;
        if (uploadEncrypted) {
            // The work key must be refreshed before getEncrypted is read just below, since an
            // empty result stops the request model from being built.
            WorkKeyHandler.getHandler().refreshKey(this.serviceTag, type);
        }
        // Without a usable encrypted key no request model is built
        if (!uploadEncrypted || (WorkKeyHandler.getHandler().getEncrypted() != null
                && !WorkKeyHandler.getHandler().getEncrypted().isEmpty())) {
            String appId = this.config.getAppId();
            String pkgName = this.config.getPkgName();
            DeviceAttributeCollector deviceAttribute = this.config.getDeviceAttribute(type);
            String encrypted = WorkKeyHandler.getHandler().getEncrypted();
            String protocolVersion;
            if (this.config.isUploadEncrypted(type)) {
                // Encrypted uploads use protocol "3" when the public key version is "2.0" and "2"
                // otherwise; plain uploads use "0" with an empty "chifer" value.
                protocolVersion = "2.0".equals(WorkKeyHandler.getHandler().getPubKeyVer()) ? "3" : "2";
            } else {
                encrypted = "";
                protocolVersion = "0";
            }
            String tag = this.serviceTag;
            String serviceId = FrameworkDrmFactory.concatThree("hmshi", type, "qrt");
            // The header timestamp is the local clock shifted by the config's getAbsTime offset.
            String timestamp = String.valueOf(System.currentTimeMillis() + this.config.getAbsTime());
            JSONObject headerJson = new JSONObject();
            try {
                headerJson.put("protocol_version", protocolVersion);
                headerJson.put("compress_mode", "1");
                headerJson.put("serviceid", serviceId);
                headerJson.put("appid", appId);
                headerJson.put("packageName", pkgName);
                headerJson.put("chifer", encrypted);
                headerJson.put("timestamp", timestamp);
                headerJson.put("servicetag", tag);
                headerJson.put("requestid", requestId);
                // If any put throws, requestHeader stays null and null is what getEvtCustomHeader
                // receives.
                requestHeader = headerJson;
            } catch (JSONException unused) {
            }
            eventRequestModel = new EventRequestModel(deviceAttribute, this.config.getEvtCustomHeader(type, requestHeader), this.config.getRomAttribute(type, romValue), WorkKeyHandler.getHandler().getWorkKey(), this.serviceTag, type);
        }
        IMandatoryParameters mandatoryParams = SlowMotionVideoDecoder.instance.mandatoryParams;
        if (eventRequestModel == null) {
            HiLog.sw("ReportProcessor", "evt model is null, tag: " + this.serviceTag + ", type: " + this.eventType);
            // With no request model, retry mode writes each event back to storage, encrypting its
            // content first when local encryption is on for this type; outside retry mode the
            // events are left untouched.
            if (retry) {
                IStorageHandler storageHandler = AesHelper.getStorageHandler(this.serviceTag);
                if (storageHandler != null) {
                    for (Event event : list) {
                        String content = event.getContent();
                        if (AesHelper.getCollectorConfig(this.serviceTag).isLocalEncrypted(this.eventType)) {
                            event.setContent(AesHelper.encryptContent(content, mandatoryParams));
                            event.setIsEncrypted(1);
                        } else {
                            event.setContent(content);
                            event.setIsEncrypted(0);
                        }
                        IStoragePolicy storagePolicy = AesHelper.getStoragePolicy(this.serviceTag);
                        // Without a storage policy the event is only logged and not stored.
                        if (storagePolicy == null) {
                            HiLog.e("ReportProcessor", "storage handler is null. tag: " + this.serviceTag + ", type: " + this.eventType);
                        } else if (storagePolicy.decide("STORAGE_LENGTH", this.eventType)) {
                            HiLog.e("ReportProcessor", "db file reach max size, tag: " + this.serviceTag + ", type: " + this.eventType);
                            storageHandler.deleteAll();
                            AesHelper.storeEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                        } else {
                            long readEventSize = storageHandler.readEventSize(this.serviceTag);
                            if (readEventSize == 0) {
                                AesHelper.storeEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                            } else if (readEventSize > 5000) {
                                HiLog.e("ReportProcessor", "evt size reach max size, tag: " + this.serviceTag + ", type: " + this.eventType);
                                storageHandler.deleteByTag(this.serviceTag);
                                AesHelper.storeEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                            } else {
                                AesHelper.storeEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                            }
                        }
                    }
                }
            }
            // Returning 1 keeps this batch from being counted as a failure by processBatch.
            return 1;
        }
        byte[] requestBody = new byte[0];
        try {
            // A null body from the model and a JSONException both leave requestBody empty, which
            // ends the send below with result 1.
            JSONObject buildBody = eventRequestModel.buildBody(list, retry, subCount);
            if (buildBody == null) {
                HiLog.sw("ReportProcessor", "events is null, tag: " + this.serviceTag + ", type: " + this.eventType);
                requestBody = new byte[0];
            } else {
                requestBody = AesHelper.compress(buildBody.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException unused2) {
            HiLog.sw("ReportProcessor", "JsonException, tag: " + this.serviceTag + ", type: " + this.eventType);
        }
        if (requestBody.length == 0) {
            HiLog.sw("ReportProcessor", "request body is empty, tag: " + this.serviceTag + ", type: " + this.eventType);
            return 1;
        } else if (mandatoryParams.checkDebugModeEnabled()) {
            Strings strings = new Strings(requestBody, this.serviceTag, this.eventType, requestId, list);
            strings.retryOnFailure = retry;
            strings.run();
            return 1;
        } else {
            // SendTask serves here as a holder of the request data plus its success, failure and
            // store callbacks; the HTTP send itself happens inline below.
            SendTask sendTask = new SendTask(requestBody, this.serviceTag, this.eventType, requestId, list);
            sendTask.callback = this.callback;
            sendTask.retryOnFailure = retry;
            HiLog.i("SendTask", "send data running, TAG: " + sendTask.serviceTag + ", TYPE: " + sendTask.eventType);
            int result = 1;
            String reportUrl = AesHelper.getReportUrl(sendTask.serviceTag, sendTask.eventType);
            // No report URL means nothing is sent and result stays 1.
            if (TextUtils.isEmpty(reportUrl)) {
                HiLog.w("SendTask", "no report address, tag: " + sendTask.serviceTag + ", type: " + sendTask.eventType);
            } else {
                SlowMotionVideoDecoder registry = SlowMotionVideoDecoder.instance;
                ICollectorConfig taskConfig = registry.getConfig(sendTask.serviceTag);
                String taskRequestId = sendTask.requestId;
                ICollectorConfig appConfig = registry.getConfig(sendTask.serviceTag);
                String appVer = registry.mandatoryParams.getAppVer();
                String deviceModel = registry.mandatoryParams.getModel();
                // Standard headers come first so that entries from the config's getHttpHeader,
                // merged with putAll, replace any of them with the same name.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("App-Id", appConfig.getAppId());
                headers.put("App-Ver", appVer);
                headers.put("Sdk-Name", "hianalytics");
                headers.put("Sdk-Ver", "3.2.11.500");
                headers.put("Device-Type", deviceModel);
                headers.put("servicetag", sendTask.serviceTag);
                headers.put("Request-Id", taskRequestId);
                Map<String, String> httpHeader = taskConfig.getHttpHeader(sendTask.eventType);
                if (httpHeader != null) {
                    headers.putAll(httpHeader);
                }
                byte[] body = sendTask.body;
                ICollectorConfig metricConfig = registry.getConfig(sendTask.serviceTag);
                // A missing config falls back to metric policy 1 and short links disabled.
                int metricPolicy = metricConfig == null ? 1 : metricConfig.getMetricPolicy(sendTask.eventType);
                ICollectorConfig linkConfig = registry.getConfig(sendTask.serviceTag);
                // The request runs synchronously, so this method blocks until the HTTP code is
                // known.
                int httpCode = TransportHandlerFactory.create(reportUrl, headers, body, metricPolicy,
                        linkConfig == null ? false : linkConfig.getShortLinkEnabled(sendTask.eventType)).execute().getHttpCode();
                try {
                    if (httpCode == 200) {
                        // Only outside retry mode are the sent events deleted from storage after a
                        // 200 reply, followed by onSendSuccess.
                        if (!sendTask.retryOnFailure) {
                            IStorageHandler storageHandler = AesHelper.getStorageHandler(sendTask.serviceTag);
                            if (storageHandler != null) {
                                List<Event> sentEvents = sendTask.events;
                                if (sentEvents != null && sentEvents.size() > 0) {
                                    HiLog.i("SendTask", "storageHandler delete success events, tag: " + sendTask.serviceTag
                                            + ", type: " + sendTask.eventType);
                                    storageHandler.deleteEvents(sendTask.events);
                                    sendTask.onSendSuccess(storageHandler);
                                }
                            }
                        }
                    } else if (!sendTask.retryOnFailure) {
                        // Outside retry mode a failed reply is passed to onSendFailure, and the 0
                        // result makes processBatch return false.
                        sendTask.onSendFailure(httpCode);
                        result = 0;
                    } else {
                        // In retry mode a failed reply stores every event of the batch, with the
                        // HTTP code, after optionally encrypting its content.
                        IMandatoryParameters taskParams = registry.mandatoryParams;
                        IStorageHandler storageHandler = AesHelper.getStorageHandler(sendTask.serviceTag);
                        if (storageHandler != null) {
                            for (Event event : sendTask.events) {
                                String content = event.getContent();
                                if (AesHelper.getCollectorConfig(sendTask.serviceTag).isLocalEncrypted(sendTask.eventType)) {
                                    event.setContent(AesHelper.encryptContent(content, taskParams));
                                    event.setIsEncrypted(1);
                                } else {
                                    event.setContent(content);
                                    event.setIsEncrypted(0);
                                }
                                sendTask.storeEvent(storageHandler, event, httpCode);
                            }
                        }
                        result = 0;
                    }
                } finally {
                    // The result code and request ID are logged even if handling the reply throws.
                    HiLog.si("SendTask", "send event type: " + sendTask.eventType + ", tag: " + sendTask.serviceTag
                            + ", resultCode: " + httpCode + ", reqID: " + sendTask.requestId);
                }
            }
            return result;
        }
    }
}
