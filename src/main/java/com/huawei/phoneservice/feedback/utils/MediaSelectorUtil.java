/*
 * Builds the shared media selector configuration for feedback attachments and opens a preview of
 * items already chosen. getMediaSelector fills a MediaSelectorOptions from the SdkProblemManager
 * limits and passes it by reflection to a MediaConfigs stored on the MediaSelectorImpl singleton.
 * It then resets the options and returns that singleton. previewMedia calls getMediaSelector
 * first, turns each MediaItem into a MediaBean, and streams that list through a mapping observer
 * into a PreviewObserver opened at the requested position.
 */
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;

import androidx.annotation.Keep;

import com.huawei.hms.videoeditor.apk.support.ErrorPlugins;
import com.huawei.hms.videoeditor.apk.support.ExceptionHelper;
import com.huawei.hms.videoeditor.apk.support.MappedObservable;
import com.huawei.hms.videoeditor.apk.support.MediaBean;
import com.huawei.hms.videoeditor.apk.support.MediaSelector;
import com.huawei.hms.videoeditor.apk.support.MediaSelectorImpl;
import com.huawei.hms.videoeditor.apk.support.MediaSelectorOptions;
import com.huawei.hms.videoeditor.apk.support.MediaTypeOptions;
import com.huawei.hms.videoeditor.apk.support.MultiDispatcher;
import com.huawei.hms.videoeditor.apk.support.NoFilterOptions;
import com.huawei.hms.videoeditor.apk.support.Observable2;
import com.huawei.hms.videoeditor.apk.support.PreviewObserver;
import com.huawei.hms.videoeditor.apk.support.SubscribeSource;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.media.impl.MediaConfigs;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MediaSelectorUtil {

    @Keep
    public static MediaSelector getMediaSelector() {

        // Each call creates a fresh options object, so the setup and reset below touch only this
        // instance.
        MediaSelectorOptions imageSelectorConfig = new MediaSelectorOptions();
        int pageSize = SdkProblemManager.getPageSize();
        imageSelectorConfig.showCamera = true;
        imageSelectorConfig.pageSize = pageSize;
        imageSelectorConfig.maxCount = SdkProblemManager.getMaxFileCount();
        imageSelectorConfig.maxVideoCount = SdkProblemManager.getMaxVideoCount();
        // Values below 1024 * 1024 are multiplied by 1024, so a configured 10240 becomes
        // 10,485,760. Values of 1,048,576 or more pass through unchanged.
        long configMaxFileSize = SdkProblemManager.getMaxFileSize();
        if (configMaxFileSize < 1024 * 1024) {
            configMaxFileSize = 1024 * configMaxFileSize;
        }
        imageSelectorConfig.maxFileSize = configMaxFileSize;
        imageSelectorConfig.enableCrop = false;
        MediaTypeOptions mediaTypeOptions = new MediaTypeOptions();
        mediaTypeOptions.enablePreview = true;
        mediaTypeOptions.enableGif = true;
        mediaTypeOptions.enableAudio = true;
        mediaTypeOptions.enableCamera = true;
        mediaTypeOptions.enableVideoPreview = true;
        mediaTypeOptions.enableDocument = true;
        imageSelectorConfig.typeOptions = mediaTypeOptions;
        imageSelectorConfig.enableVideo = true;
        imageSelectorConfig.enableImage = true;
        MediaSelectorImpl iMediaSelector = MediaSelectorImpl.INSTANCE;
        try {
            // getConstructor finds only public constructors. Any failure here, such as a missing
            // constructor or an exception thrown inside it, is logged and leaves the singleton's
            // previous mediaConfigs in place.
            Constructor constructor = MediaConfigs.class.getConstructor(MediaSelectorOptions.class);
            constructor.setAccessible(true);
            iMediaSelector.mediaConfigs = (MediaConfigs) constructor.newInstance(imageSelectorConfig);
        } catch (Throwable throwable) {
            FaqLogger.e("model_medias", "IMediaSelector.build on error");
        }

        // Reset the shared options back to their defaults
        imageSelectorConfig.typeOptions = new NoFilterOptions();
        imageSelectorConfig.minCount = 1;
        imageSelectorConfig.maxCount = 1;
        imageSelectorConfig.maxVideoCount = Integer.MAX_VALUE;
        imageSelectorConfig.maxFileSize = 0;
        imageSelectorConfig.gridColumns = 4;
        imageSelectorConfig.enableVideo = false;
        imageSelectorConfig.enableImage = false;
        imageSelectorConfig.showCamera = true;
        imageSelectorConfig.pageSize = 50;
        imageSelectorConfig.enableCrop = true;
        // The singleton is returned even when the reflective setup above failed.
        return MediaSelectorImpl.INSTANCE;
    }

    @Keep
    public static void previewMedia(Activity context, List<MediaItem> list, int position) {
        // A null activity, or a null or empty list, returns without building the selector.
        if (context != null && list != null && list.size() > 0) {
            MediaSelector mediaSelector = getMediaSelector();
            if (mediaSelector == null) {
                return;
            }

            List<MediaBean> previewList = new ArrayList<MediaBean>();
            Iterator<MediaItem> iterator = list.iterator();

            while(iterator.hasNext()) {
                MediaItem mediaItem = iterator.next();
                MediaBean mediaBean = new MediaBean();
                // The item's file path fills both filePath and sourcePath.
                mediaBean.filePath = mediaItem.getFilePath();
                mediaBean.sourcePath = mediaItem.getFilePath();
                mediaBean.mimeType = mediaItem.getMimeType();
                previewList.add(mediaBean);
            }

            // A position outside 0..size-1 skips the preview without any error; with three items,
            // only 0, 1 and 2 open it.
            if (position < previewList.size() && position >= 0) {
                // Subscribe the preview observer to the mapped media list
                SubscribeSource source = Observable2.fromList(previewList);
                MultiDispatcher mapper = MultiDispatcher.MODE_17;
                PreviewObserver observer = new PreviewObserver(context, position);
                Objects.requireNonNull(observer, "observer is null");
                try {
                    // A NullPointerException is rethrown unchanged. Every other Throwable first
                    // goes to ExceptionHelper.throwIfFatal and ErrorPlugins.onError, then is
                    // rethrown as a NullPointerException carrying it as the cause, so callers see
                    // only that one exception type unless throwIfFatal throws first.
                    source.subscribe(new MappedObservable.MapObserver<>(observer, mapper));
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    ExceptionHelper.throwIfFatal(e);
                    ErrorPlugins.onError(e);
                    NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                    npe.initCause(e);
                    throw npe;
                }
            }
        }

    }
}
