/*
 * Tracks one person through a video using an AI human-tracking analyzer owned by this instance.
 * initialize requests the analyzer asynchronously, and the analyzer is stored only when the
 * factory's create callback fires. selectHumanTrackingPerson runs the analyzer's pre-frame
 * analysis on a bitmap with initial points. detectVideo decodes frames through a reused
 * ThumbnailGenerator, analyses each frame, and caches one box per timestamp for this project.
 * Analysis time and frame count build up in fields until onResult hands them to the listener and
 * resets them. setDetectPaused forwards a flag to the generator, and stop drops both the analyzer
 * and the generator.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTracking;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzer;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzerSetting;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.FaceDataCacheWriter;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.ThumbnailGenerator;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Initialize human tracking, and apply human tracking analysis capabilities.
 *
 */
public final class HumanTrackingEngine {
    private AIHumanTrackingAnalyzer analyzer;

    private ThumbnailGenerator videoDetector;

    /**
     * Milliseconds spent, counting analyzer creation time and every analysed frame; it is reset
     * only when a detection run ends with onResult.
     */
    private long totalCost;

    /**
     * Counts every frame delivered, including frames whose analysis failed, since a run's last
     * onResult.
     */
    private int frameCount = 0;

    /**
     * Key for the face-data cache; it stays "noId" when no editor is given.
     */
    private String projectId = "noId";

    public HumanTrackingEngine(HuaweiVideoEditor editor) {
        if(editor != null){
            this.projectId = editor.getProjectId();
        }
    }

    /**
     * Human tracking area.
     */
    @KeepOriginal
    public static class HumanBox {
        private float minx;
        private float miny;
        private float maxx;
        private float maxy;

        public HumanBox(float minx, float miny, float maxx, float maxy) {
            this.minx = minx;
            this.miny = miny;
            this.maxx = maxx;
            this.maxy = maxy;
        }

        public float getMaxx() {
            return maxx;
        }

        public float getMaxy() {
            return maxy;
        }

        public float getMinx() {
            return minx;
        }

        public float getMiny() {
            return miny;
        }

        public void setMaxx(float maxx) {
            this.maxx = maxx;
        }

        public void setMaxy(float maxy) {
            this.maxy = maxy;
        }

        public void setMinx(float minx) {
            this.minx = minx;
        }

        public void setMiny(float miny) {
            this.miny = miny;
        }
    }


    /**
     * stop the HumanTrackingEngine
     */
    public void stop() {
        SmartLog.i("HumanTrackingEngine", "enter stop");
        if (analyzer != null) {
            // The analyzer is stopped on a pool thread, so the success log and return come before
            // it has actually stopped. The field is cleared before the stop is submitted.
            final AIHumanTrackingAnalyzer toStop = analyzer;
            analyzer = null;
            HveCachedPool.submit("stophumanTracking", () -> toStop.stop());
            SmartLog.i("HumanTrackingEngine", "stop success");
        }
        if (videoDetector != null) {
            // Dropping the generator makes the next detectVideo build a new one and turns
            // setDetectPaused into a no-op until then.
            videoDetector = null;
        }
    }

    /**
     * @param callback
     *            注册回调
     */
    public void initialize(final HVEAIInitialCallback callback) {
        SmartLog.i("HumanTrackingEngine", "enter initialize");
        final long startTime = System.currentTimeMillis();
        AIHumanTrackingAnalyzerSetting aiHumanTrackingAnalyzerSetting = new AIHumanTrackingAnalyzerSetting.Factory()
            .create();
        AIHumanTrackingAnalyzerFactory.getInstance().getHumanTrackingAnalyzer(aiHumanTrackingAnalyzerSetting,
            new AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback() {
                @Override
                public void onDownloadSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }

                @Override
                public void createHumanTrackingAnalyzer(AIHumanTrackingAnalyzer analyzer) {
                    // A created analyzer is kept even without a callback. Success reaches the
                    // caller through onDownloadSuccess, not through this method.
                    if (analyzer == null) {
                        HumanTrackingEngine.this.analyzer = null;
                        if (callback != null) {
                            // Creation failure always reports error code 0, whatever caused it.
                            callback.onError(0, "create face privacy engine failed");
                        }
                    } else {
                        HumanTrackingEngine.this.analyzer = analyzer;
                        long cost = System.currentTimeMillis() - startTime;
                        LogHelper2.info("initialize cost:", cost, "HumanTrackingEngine");
                        // Creation time is added to totalCost, so the first run's total includes
                        // it: 300 ms to create plus two frames of 20 ms each gives 340.
                        totalCost += cost - 0;
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }
            });
    }

    /**
     * select HumanTrackingPerson
     * @return AIHumanTracking
     */
    public AIHumanTracking selectHumanTrackingPerson(Bitmap bitmap, List<Point> initPoints) {
        SmartLog.i("HumanTrackingEngine", "enter selectHumanTrackingPerson");
        if (analyzer == null) {
            return null;
        }
        // SparseArray.get(0) looks up key 0, not the first position, so a non-empty result without
        // key 0 still yields null.
        AIFrame frame = AIFrame.fromBitmap(bitmap);
        SparseArray<AIHumanTracking> humanTrackingResult = analyzer.analysePreFrame(frame, initPoints);
        if (humanTrackingResult != null && humanTrackingResult.size() > 0) {
            SmartLog.i("HumanTrackingEngine", "get HumanTrackingPerson box success");
            return humanTrackingResult.get(0);
        }
        return null;
    }

    /**
     * incremental detection
     */
    public void detectVideo(String videoPath, long startTime, long endTime, final WaterWalkListener listener) {
        SmartLog.i("HumanTrackingEngine", "enter startVideoHumanTrackingDetect");
        // An empty path returns without calling the listener at all.
        if (videoPath.isEmpty()) {
            SmartLog.i("HumanTrackingEngine", "videoPath is null");
            return;
        }
        // The generator is kept between calls so setDetectPaused can reach the run in progress.
        if (videoDetector == null) {
            videoDetector = new ThumbnailGenerator();
        }
        videoDetector.getThumbNail(videoPath, startTime, endTime, new WaterWalkListener() {
            @Override
            public void onFrame(ByteBuffer byteBuffer, int width, int height, long timeStamp) {
                // format 17 is NV21
                AIFrame frame = AIFrame.fromByteBuffer(byteBuffer,
                        new AIFrame.Property.Creator().setFormatType(17)
                                .setWidth(width)
                                .setHeight(height)
                                .create());
                long startTime = System.currentTimeMillis();
                // The field is read once into a local, so a stop running at the same time cannot
                // clear it between the null check and the call; a null analyzer takes the failure
                // path.
                AIHumanTrackingAnalyzer current = analyzer;
                SparseArray<AIHumanTracking> humanTrackingResult = current == null ? null : current.analyseFrame(frame);
                long endTime = System.currentTimeMillis();
                CostLogUtil.log(MessageBuilder.create("analyseFrame cost time:"),
                        endTime - startTime, "HumanTrackingEngine");
                totalCost += (endTime - startTime);
                frameCount += 1;
                if (humanTrackingResult == null || humanTrackingResult.size() <= 0) {
                    // Each failed frame is reported to the listener on its own with code 20101.
                    listener.onError(20101, "analyseFrame failed.");
                } else {
                    // All four coordinates come from the entry under key 0; any other tracked
                    // entries are ignored.
                    float minx = humanTrackingResult.get(0).getMinx();
                    float miny = humanTrackingResult.get(0).getMiny();
                    float maxx = humanTrackingResult.get(0).getMaxx();
                    float maxy = humanTrackingResult.get(0).getMaxy();
                    HumanBox humanBox = new HumanBox(minx, miny, maxx, maxy);
                    List<HumanBox> faces = new ArrayList<HumanBox>();
                    faces.add(humanBox);
                    // A new writer is made for each frame, and each saves a one-box list keyed by
                    // video path and timestamp text.
                    FaceDataCacheWriter cacheWriter = new FaceDataCacheWriter(projectId);
                    cacheWriter.saveFaceData(videoPath, String.valueOf(timeStamp), faces);
                    CostLogUtil.log(new StringBuilder().append("setCacheData timeStamp:"),
                            timeStamp, "HumanTrackingEngine");
                }
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onResult(String outPath, int width, long duration) {
                // The generator's width and duration are dropped; the listener gets the frame
                // count and total cost, and both are then reset so the next run starts at zero.
                listener.onResult(outPath,frameCount, totalCost);
                frameCount = 0;
                totalCost = 0;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Every generator error reaches the listener as 20112, and its own code is lost.
                listener.onError(20112, errorMessage);
            }
        });
    }

    /**
     * The flag is passed unchanged to the generator's setRunning; the call does nothing before the
     * first detectVideo or after stop.
     */
    public void setDetectPaused(boolean isRunning) {
        if (videoDetector == null) {
            return;
        }
        videoDetector.setRunning(isRunning);
    }
}
