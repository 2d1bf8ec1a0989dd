/*
 * Drives the attachment pipeline and FAQ list of a feedback form for a FaqView. prepareMedia sorts
 * the chosen media into ready entries and entries that need compressing, then startUpload sends
 * the attachments one at a time or uploads a log zip. Both chains run through the FaqHandler
 * created in onStart: each finished compression posts message 3, which starts the next one, and
 * each success message 4 starts the next upload. The size of uploadedPaths serves as the cursor
 * into mediaPaths. Failures are either reported at once or parked in errorState and netErrorTips
 * until resumeUpload replays them, and cancelUpload drops pending messages and stops further
 * uploads. loadFaqData fetches the FAQ items, querying the module list first when
 * ModuleConfigUtils has none.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.entity.ModuleConfigRequest;
import com.huawei.phoneservice.faq.base.entity.ModuleConfigResponse;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqDeviceUtils;
import com.huawei.phoneservice.faq.base.util.FaqFileUtils;
import com.huawei.phoneservice.faq.base.util.FaqHandler;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.FaqUtil;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.feedback.ui.ProductSuggestionActivity;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.CompressTask;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FeedbackUploadPresenter extends BasePresenter implements FaqHandler.CallBack {
    /**
     * Replaced as a whole by each successful fetchFaqList.
     */
    public ArrayList<FaqItem> faqItems = new ArrayList<>();
    /**
     * Upload queue in media order; prepareMedia rebuilds it, and compression callbacks may replace
     * its slots.
     */
    public LinkedList<MediaEntity> mediaPaths = new LinkedList<>();
    /**
     * Byte total of the ready files, published to the feedback info once no compressions are
     * pending.
     */
    public long totalSize = 0;
    /**
     * Media still to compress, each paired with its slot in mediaPaths; entries are taken from the
     * front.
     */
    public LinkedList<Pair<Integer, MediaEntity>> unCacheMediaPaths = new LinkedList<>();
    /**
     * Server paths of finished uploads; its size doubles as the index of the next mediaPaths entry
     * to upload.
     */
    public ArrayList<String> uploadedPaths = new ArrayList<>(SdkProblemManager.getMaxFileCount());

    @Override
    public final void handleMessage(int i, Message message) {
        // Message codes: 3 follows a compression, 4 carries an uploaded path, 5 and 7 carry a
        // failure text, 6 carries a notice, and 100 asks for the zip to be sent again.
        switch (i) {
            case 3:
                // Keeps the compression chain going until the queue is empty, then ends loading
                // and publishes the total size.
                if (!FaqCommonUtils.isEmpty(this.unCacheMediaPaths)) {
                    compressMedia(this.unCacheMediaPaths.removeFirst());
                    return;
                }
                ((FaqView) this.view).setLoading(false);
                ((FaqView) this.view).getFeedbackInfo().setFilesSize(this.totalSize);
                return;
            case 4: {
                String path = (String) message.obj;
                this.uploadedPaths.add(path);
                ((FaqView) this.view).showToast(path);
                // Example: with three media and two paths recorded, size 2 selects
                // mediaPaths.get(2), the third entry; once three paths are recorded, the batch is
                // finished.
                int size = this.uploadedPaths.size();
                if (size < this.mediaPaths.size()) {
                    uploadAttachment(this.mediaPaths.get(size));
                } else {
                    onUploadsFinished(this.uploadedPaths);
                }
                return;
            }
            case 5:
            case 7: {
                String tips = (String) message.obj;
                // resumeUpload resets errorState to 0 before resending the stored tips as message
                // 7, so the replayed message falls into the else branch and is reported.
                if (this.errorState != 0) {
                    // Defer the failure until resumeUpload
                    this.errorState = 3;
                    this.netErrorTips = tips;
                } else {
                    this.errorState = 0;
                    this.netErrorTips = null;
                    ((FaqView) this.view).dismissProgress();
                    ((FaqView) this.view).showUploadFailed(tips);
                    this.submitting = false;
                    // The listener is optional; when set, it gets -1 and the tips, together with
                    // the problem id and SR code from the feedback info.
                    if (SdkProblemManager.getManager().getSdkListener() != null) {
                        SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1, (String) null, ((FaqView) this.view).getFeedbackInfo().getProblemId(), ((FaqView) this.view).getFeedbackInfo().getSrCode(), tips);
                    }
                }
                return;
            }
            case 6: {
                this.errorState = 0;
                this.netErrorTips = null;
                String tips = (String) message.obj;
                ((FaqView) this.view).dismissProgress();
                ((FaqView) this.view).showNotice(tips);
                this.submitting = false;
                return;
            }
            case 100:
                // Reuses zipPath and the zip name from the feedback info, so startUpload must
                // already have set zipPath.
                this.cancelInterface = SdkProblemManager.getManager().reUploadZipWithCancel(this.hostContext, this.zipPath, true, ((FaqView) this.view).getFeedbackInfo().getLogsSize(), ((FaqView) this.view).getFeedbackInfo().getZipFileName(), this);
                return;
            default:
                return;
        }
    }

    /**
     * The context is cast to Activity for the callback, so callers must pass an Activity or a
     * ClassCastException follows.
     */
    public final void fetchFaqList(Context context, String str) {
        FaqCallback callback = new FaqCallback(FaqListResponse.class, (Activity) context) {
            @Override
            public final void onResult(Throwable th, Object o) {
                FaqListResponse response = (FaqListResponse) o;
                // A throwable or a null body shows the connection error and leaves faqItems
                // unchanged.
                if (th != null || response == null) {
                    ((FaqView) FeedbackUploadPresenter.this.view).showError(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR);
                    return;
                }
                // The list is cleared before items are added, so a null or empty item list shows
                // an empty list.
                FeedbackUploadPresenter.this.faqItems.clear();
                if (response.items != null && !response.items.isEmpty()) {
                    FeedbackUploadPresenter.this.faqItems.addAll(response.items);
                }
                ((FaqView) FeedbackUploadPresenter.this.view).showItems(FeedbackUploadPresenter.this.faqItems);
            }
        };
        FeedbackCommonManager instance = FeedbackCommonManager.INSTANCE;
        String country = FaqSdk.getSdk().getSdk("country");
        String languageCode = FaqSdk.getSdk().getSdk("languageCode");
        String language = FaqSdk.getSdk().getSdk("language");
        // A null or empty channel argument falls back to the SDK's channel setting.
        if (TextUtils.isEmpty(str)) {
            str = FaqSdk.getSdk().getSdk("channel");
        }
        instance.callService(context, country, languageCode, language, str, callback);
    }

    /**
     * uploadedPaths is not touched here; startUpload clears it.
     */
    public final void resetQueues() {
        if (this.mediaPaths == null) {
            this.mediaPaths = new LinkedList<>();
        } else {
            this.mediaPaths.clear();
        }
        if (this.unCacheMediaPaths == null) {
            this.unCacheMediaPaths = new LinkedList<>();
        } else {
            this.unCacheMediaPaths.clear();
        }
        this.totalSize = 0;
    }

    public final void loadFaqData(Context context) {
        // Product suggestion hosts show no FAQ items. fetchModuleList is used only when
        // ModuleConfigUtils has no modules, and it then chains into fetchFaqList.
        if (this.hostContext instanceof ProductSuggestionActivity) {
            ((FaqView) this.view).showItems((List) null);
        } else if (!ModuleConfigUtils.isEmpty()) {
            fetchFaqList(context, (String) null);
        } else {
            fetchModuleList(context, new ModuleConfigRequest(SdkProblemManager.getSdk().getSdk("country"), SdkProblemManager.getSdk().getSdk("language"), FaqUtil.getBrand(), SdkProblemManager.getSdk().getSdk("channel"), SdkProblemManager.getSdk().getSdk("shaSN"), FaqDeviceUtils.getSpecialEmuiVersion(), SdkProblemManager.getSdk().getSdk("appVersion"), SdkProblemManager.getSdk().getSdk("model"), FaqDeviceUtils.getMachineType()), (String) null);
        }
    }

    /**
     * Loading ends in every branch except when a compression starts; in that case message 3 ends
     * it after the last compression.
     */
    public final void prepareMedia(Context context) {
        ((FaqView) this.view).setLoading(true);
        List<MediaItem> medias = ((FaqView) this.view).getFeedbackInfo().getMedias();
        resetQueues();
        int size = medias.size();
        int i = 0;
        while (i < size) {
            MediaItem mediaItem = medias.get(i);
            String realPath = mediaItem.getRealPath();
            // Entries without a real path are removed from the feedback info's own list, and both
            // size and i step back so the next entry, now at i, is not skipped. Example: for
            // [empty, B], index 0 is removed and B is then read at index 0.
            if (TextUtils.isEmpty(realPath)) {
                medias.remove(i);
                size--;
                i--;
            } else {
                MediaEntity mediaEntityByPath = FeedbackMediaData.getInstance(this.hostContext).getMediaEntityByPath(realPath);
                // Only images above the minimum compress size are compressed. They count toward
                // totalSize only when a cached copy already exists on disk; the others are counted
                // when their compression finishes.
                if (mediaItem.isImage() && mediaItem.getSize() > SdkProblemManager.getMinCompressSize()) {
                    if (mediaEntityByPath == null) {
                        mediaEntityByPath = new MediaEntity(mediaItem, realPath);
                        // The stored index equals the entity's slot in mediaPaths, because every
                        // kept item adds exactly one entry there.
                        this.unCacheMediaPaths.add(new Pair<>(Integer.valueOf(i), mediaEntityByPath));
                    } else if (mediaEntityByPath.noCache()) {
                        this.unCacheMediaPaths.add(new Pair<>(Integer.valueOf(i), mediaEntityByPath));
                    } else {
                        File file = new File(mediaEntityByPath.cache);
                        if (file.exists()) {
                            this.totalSize += file.length();
                        } else {
                            this.unCacheMediaPaths.add(new Pair<>(Integer.valueOf(i), mediaEntityByPath));
                        }
                    }
                } else {
                    if (mediaEntityByPath == null) {
                        mediaEntityByPath = new MediaEntity(mediaItem, realPath);
                    }
                    // Other media upload from their own path, so their original size is counted;
                    // duration is kept only for video.
                    mediaEntityByPath.cache = realPath;
                    mediaEntityByPath.duration = mediaItem.isVideo() ? mediaItem.getDuration() : 0;
                    this.totalSize += mediaItem.getSize();
                }
                this.mediaPaths.add(mediaEntityByPath);
            }
            i++;
        }
        // Compression needs read access to storage; from API level 30, all-files access also
        // suffices. Without either, loading ends and the files size is not published.
        if (!FaqCommonUtils.isEmpty(this.unCacheMediaPaths)) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            boolean z;
            if (Build.VERSION.SDK_INT >= 30) {
                z = checkSelfPermission == 0 || Environment.isExternalStorageManager();
            } else {
                z = checkSelfPermission == 0;
            }
            if (z) {
                compressMedia(this.unCacheMediaPaths.removeFirst());
            } else {
                ((FaqView) this.view).setLoading(false);
            }
        } else {
            ((FaqView) this.view).setLoading(false);
            ((FaqView) this.view).getFeedbackInfo().setFilesSize(this.totalSize);
        }
    }

    /**
     * Resets the per-run state before sending; uploadedPaths is emptied so the index chain starts
     * at the first media entry.
     */
    public final void startUpload(Context context, boolean z) {
        ((FaqView) this.view).showProgress();
        this.submitting = true;
        this.canceled = false;
        this.errorState = 0;
        this.uploadedPaths.clear();
        this.uploadFlag = ((FaqView) this.view).getFeedbackInfo().getFlag();
        this.zipPath = FeedbackWebConstants.getZipFilePath(context);
        // When z is set and the flag is 2, the zip in zipPath named after the feedback info is
        // uploaded instead of attachments; otherwise the first media entry starts the chain. With
        // nothing to send, onUploadsFinished runs at once with the empty list.
        if (z) {
            if (this.uploadFlag == 2) {
                File file = new File(this.zipPath + File.separator + ((FaqView) this.view).getFeedbackInfo().getZipFileName() + ".zip");
                this.cancelInterface = SdkProblemManager.getManager().uploadZipWithCancel(this.hostContext, this.zipPath, true, file.length(), file.getName(), this);
                return;
            } else if (!FaqCommonUtils.isEmpty(this.mediaPaths)) {
                uploadAttachment(this.mediaPaths.getFirst());
                return;
            }
        } else if (!FaqCommonUtils.isEmpty(this.mediaPaths)) {
            uploadAttachment(this.mediaPaths.getFirst());
            return;
        }
        onUploadsFinished(this.uploadedPaths);
    }

    public final void fetchModuleList(Context context, ModuleConfigRequest moduleConfigRequest, String str) {
        // The context is cast to Activity, as in fetchFaqList. On success the module list is
        // stored through ModuleConfigUtils, and the same channel argument is passed on to
        // fetchFaqList.
        FaqSdk.getISdk().queryModuleList(context, moduleConfigRequest, new FaqCallback(ModuleConfigResponse.class, (Activity) context) {
            @Override
            public final void onResult(Throwable th, Object o) {
                ModuleConfigResponse moduleConfigResponse = (ModuleConfigResponse) o;
                if (th != null || moduleConfigResponse == null) {
                    FaqView faqView = (FaqView) FeedbackUploadPresenter.this.view;
                    if (th != null) {
                        faqView = (FaqView) FeedbackUploadPresenter.this.view;
                    }
                    faqView.showError(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR);
                    return;
                }
                ModuleConfigUtils.genSdkModuleList(context, moduleConfigResponse.getModuleList());
                FeedbackUploadPresenter.this.fetchFaqList(context, str);
            }
        });
    }

    /**
     * Posts nothing when the handler is null, as it is after onDestroy, so no message 3 follows.
     */
    public final void compressMedia(final Pair<Integer, MediaEntity> pair) {
        String compressFolder = FaqFileUtils.getCompressFolder(this.hostContext);
        if (this.handler != null) {
            this.handler.post(new CompressTask(this.hostContext, ((MediaEntity) pair.second).path, compressFolder, new CompressTask.TaskCallBack() {
                @Override
                public final void compressDone(Throwable th, String str) {
                    MediaEntity mediaEntity = (MediaEntity) pair.second;
                    mediaEntity.cache = str;
                    mediaEntity.type = "image/jpeg";
                    // Writes back only if the saved slot still exists in mediaPaths.
                    if (FeedbackUploadPresenter.this.mediaPaths.size() > ((Integer) pair.first).intValue()) {
                        FeedbackUploadPresenter.this.mediaPaths.set(((Integer) pair.first).intValue(), pair.second);
                    }
                    // The compressed size, not the original one, is added to totalSize.
                    FeedbackUploadPresenter.this.totalSize = FeedbackUploadPresenter.this.totalSize + new File(str).length();
                    // Message 3 makes handleMessage start the next compression or finish loading.
                    FeedbackUploadPresenter.this.handler.sendEmptyMessage(3);
                }
            }));
        }
    }

    public final void uploadAttachment(MediaEntity mediaEntity) {
        // After cancelUpload sets canceled, later success messages no longer start uploads.
        if (!this.canceled) {
            // The handle is kept so that cancelUpload can signal this upload.
            this.cancelInterface = SdkProblemManager.getManager().uploadAttachmentWithCancel(this.hostContext, mediaEntity, this);
        }
    }

    /**
     * Continues from the first media entry not yet uploaded.
     */
    @Override
    public final void resume(boolean z) {
        // resumeRequested records the flag; the cursor logic that follows is the same as for
        // message 4.
        this.resumeRequested = z;
        int size = this.uploadedPaths.size();
        if (size < this.mediaPaths.size()) {
            uploadAttachment(this.mediaPaths.get(size));
        } else {
            onUploadsFinished(this.uploadedPaths);
        }
    }

    public final void resumeUpload() {
        // State 1 is simply cleared, state 2 finishes with what was uploaded, and state 3 replays
        // the stored failure as message 7 after errorState is reset, so handleMessage reports it
        // instead of storing it again.
        if (this.errorState == 1) {
            this.errorState = 0;
        } else if (this.errorState == 2) {
            this.errorState = 0;
            onUploadsFinished(this.uploadedPaths);
        } else if (this.errorState == 3 && !TextUtils.isEmpty(this.netErrorTips)) {
            this.errorState = 0;
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(7, this.netErrorTips));
            }
        }
    }

    public final void cancelUpload() {
        // Dropping all pending messages stops both the compression chain and the upload chain.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }
        if (this.cancelInterface != null) {
            this.cancelInterface.isCancel(true);
        }
        ((FaqView) this.view).dismissProgress();
        this.submitting = false;
        // canceled turns uploadAttachment into a no-op until startUpload clears it.
        this.canceled = true;
        // A cancel is reported to the listener as -1 with an empty tips string.
        if (SdkProblemManager.getManager().getSdkListener() != null) {
            SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1, (String) null, ((FaqView) this.view).getFeedbackInfo().getProblemId(), ((FaqView) this.view).getFeedbackInfo().getSrCode(), "");
        }
        this.errorState = 0;
        if (this.cancelInterface != null) {
            this.cancelInterface.isCancel(false);
        }
    }

    public FeedbackUploadPresenter(FaqView faqView, Context context) {
        super(faqView);
        // No handler is created here; onStart must run before compressions or replayed failures
        // can be posted.
        this.hostContext = context;
    }

    @Override
    public final void onDestroy() {
        if (this.handler != null) {
            // Nulling the handler makes later compressMedia and resumeUpload calls post nothing.
            this.handler.removeCallbacksAndMessages((Object) null);
            this.handler = null;
        }
    }

    @Override
    public final void onStart() {
        // A new handler is created on each start, and it delivers its messages to this presenter's
        // handleMessage.
        this.handler = new FaqHandler(this);
    }
}
