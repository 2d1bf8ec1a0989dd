/*
 * Forwards video-selection calls from the SDK to a remote delegate held by the
 * RemoteVideoSelectionInitializer singleton, through one shared instance of this class. Each work
 * method fetches the delegate through getDelegate, checks that it implements
 * IRemoteVideoSelectionDelegate and makes the matching call. When the delegate is null, of another
 * type or throws, the method logs and returns a fixed fallback: 0, 0L, null or -1, or nothing for
 * void methods. The initialized flag is set by initialize and cleared by release, and work methods
 * only log when it is false and still make the call.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.IInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;
import com.huawei.hms.videoeditor.ai.videoselection.common.GalleryLabelsParcel;
import com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate;
import com.huawei.hms.videoeditor.ai.videoselection.common.VideoSelectionOptionsParcel;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

/**
 * 远程能力委托
 *
 */
public class RemoteVideoSelection {
    private static final String TAG = "VideoSelection_SDK_RemoteOnDeviceVideoSelection";

    /**
     * Set by a successful initialize and cleared by release; release calls destroy only while
     * it is true.
     */
    private boolean initialized = false;

    /**
     * Private so the holder's INSTANCE is the only object, and the initialized flag is shared by
     * every caller of getInstance.
     */
    private RemoteVideoSelection(){

    }

    /**
     * RemoteVideoSelectionHolder
     *
     */
    private static final class RemoteVideoSelectionHolder {
        /**
         * Built on the first getInstance call, when this holder class is first initialized; the
         * JVM makes class initialization thread-safe, so no extra locking is needed.
         */
        private static final RemoteVideoSelection INSTANCE = new RemoteVideoSelection();
    }

    public static RemoteVideoSelection getInstance() {
        return RemoteVideoSelectionHolder.INSTANCE;
    }

    /**
     * 能力初始化
     *
     * @return 加载结果
     */
    public synchronized int initialize(VideoSelectionOptionsParcel videoSelectionOptionsParcel) {
        // Repeat calls return 0 at once and ignore the new options until release resets the flag.
        if (initialized) {
            return 0;
        }
        SmartLog.i(TAG, "initialize|[1.1.8.300]");
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        // The delegate is fetched from the initializer on each call. Null means none can be
        // supplied, so initialize returns -1 and leaves the flag false.
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "initialize|delegate is null!");
            return -1;
        }
        try {
            // Starts at -1, so a delegate that is not an IRemoteVideoSelectionDelegate counts as a
            // failure without any remote call.
            int result = -1;
            // The initializer's dynamic context is wrapped in an IObjectWrapper and sent with the
            // options in the remote initialize call.
            IObjectWrapper context = ObjectWrapper.wrap(initializer.getDynamicContext());
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                result = ((IRemoteVideoSelectionDelegate) delegate).initialize(context, videoSelectionOptionsParcel);
            }
            // Only a result of exactly 0 sets the flag. Any other code, say 5, is logged and
            // turned into -1, so callers see just 0 or -1.
            if (result == 0) {
                initialized = true;
                SmartLog.i(TAG, "initialize|success!");
                return result;
            }
            SmartLog.e(TAG, "initialize|failure " + result);
            return -1;
        } catch (Exception e) {
            // A thrown exception is logged, leaves the flag false and falls through to -1.
            SmartLog.e(TAG, "initialize|has exception: " + e);
        }
        return -1;
    }

    /**
     * 获取能力实例
     *
     * @return 能力实例
     */
    public synchronized IInterface getDelegate() {
        // Nothing is cached in this class: each call asks the initializer again, and the result
        // may be null. Work methods are not synchronized themselves, so this fetch is the part of
        // them that takes the lock on this instance.
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        return initializer.getDynamicDelegate();
    }

    /**
     * 清除静态对象
     */
    public synchronized void release(Context context) {
        SmartLog.i(TAG, "release|Enter!");
        // Destroy runs first, while the delegate is still fetched from the initializer. The
        // initializer release below runs whether or not initialize succeeded.
        if (initialized) {
            destroy();
            initialized = false;
        }
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        // The initializer's own release only writes a log line and does not call the base class
        // release.
        initializer.release();
    }

    /**
     * 获取视频片段数量
     *
     * @return Remote接口返回结果
     */
    public int getFeatureNumForFile(Context context, String remoteActionArgs) {
        // The flag is checked only for logging, and the call goes ahead either way, so it works
        // whenever the initializer supplies a delegate. Every work method below follows this
        // pattern.
        if (!initialized) {
            SmartLog.i(TAG, "getFeatureNumForFileFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "getFeatureNumForFileFromRemote|delegate is null, return!");
            // A 0 from the null, wrong-type or exception path cannot be told apart from a real
            // count of 0 returned by the delegate.
            return 0;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                return ((IRemoteVideoSelectionDelegate) delegate).getFeatureNumForFile(remoteActionArgs);
            }
        } catch (Exception e) {
            // Exceptions from the remote call, such as a RemoteException, are logged and end at
            // the 0 fallback below.
            FrameworkDrmFactory.logErrorWithException("getFeatureNumForFileFromRemote|has exception: ", e, TAG);
        }
        return 0;
    }

    /**
     * getTrimInFromRemote
     *
     * @param context 上下文
     * @param action 值
     * @param totalTime 总时长
     * @return Remote接口返回结果
     */
    public long getTrimIn(Context context, String action, long totalTime) {
        if (!initialized) {
            SmartLog.i(TAG, "getTrimInFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "getTrimInFromRemote|delegate is null, return!");
            // 0L is both the failure value and a real trim point of 0.
            return 0L;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                // action and totalTime reach the delegate unchanged; no range check is made here,
                // so a negative totalTime is passed as it is.
                return ((IRemoteVideoSelectionDelegate) delegate).getTrimIn(action, totalTime);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getTrimInFromRemote|has exception: ", e, TAG);
        }
        return 0L;
    }

    /**
     * analyzeVideoFromRemote
     *
     * @param context 上下文
     * @param remoteActionArgs 值
     */
    public void analyzeVideo(Context context, String remoteActionArgs) {
        if (!initialized) {
            SmartLog.i(TAG, "analyzeVideoFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "analyzeVideoFromRemote|delegate is null, return!");
            // Void method: a null delegate, a wrong type or an exception gives the caller no sign
            // of failure beyond the log.
            return;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                ((IRemoteVideoSelectionDelegate) delegate).analyzeVideo(remoteActionArgs);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("analyzeVideoFromRemote|has exception: ", e, TAG);
        }
    }

    /**
     * 展开模型
     *
     * @param lightContext 上下文
     */
    public synchronized void initial(Context lightContext) {
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        // Passes the context to the initializer and leaves the initialized flag alone, so release
        // calls destroy only after a successful initialize.
        initializer.initial(lightContext);
    }

    /**
     * extractFeatureFromVideoFromRemote
     *
     * @param context 上下文
     * @param remoteActionArgs 值
     */
    public void extractFeatureFromVideo(Context context, String remoteActionArgs) {
        if (!initialized) {
            SmartLog.i(TAG, "extractFeatureFromVideoFromRemote|not initialized");
        }
        // Like analyzeVideo, failures here are only logged.
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "extractFeatureFromVideoFromRemote|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                ((IRemoteVideoSelectionDelegate) delegate).extractFeatureFromVideo(remoteActionArgs);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("extractFeatureFromVideoFromRemote|has exception: ", e, TAG);
        }
    }

    /**
     * getTrimInFromRemote
     *
     * @param context 上下文
     * @param action 值
     * @param totalTimes 时长
     * @return Remote接口返回结果
     */
    public long[] getMultiTrimIns(Context context, String action, long[] totalTimes) {
        if (!initialized) {
            SmartLog.i(TAG, "getMultiTrimInsFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            // This log, and the exception log below, use the getTrimInFromRemote text, so entries
            // from both methods share that prefix.
            SmartLog.e(TAG, "getTrimInFromRemote|delegate is null, return!");
            // Returns null here and at the end, so callers must check for null before reading the
            // array.
            return null;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                // The returned array comes from the delegate without any check on its length here.
                return ((IRemoteVideoSelectionDelegate) delegate).getMultiTrimIns(action, totalTimes);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getTrimInFromRemote|has exception: ", e, TAG);
        }
        return null;
    }

    /**
     * 获取视频片段数量
     *
     * @return Remote接口返回结果
     */
    public int getFeatureNum(Context context) {
        if (!initialized) {
            SmartLog.i(TAG, "getFeatureNumFromRemote|not initialized");
        }
        // Falls back to 0, the same as getFeatureNumForFile.
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "getFeatureNumFromRemote|delegate is null, return!");
            return 0;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                return ((IRemoteVideoSelectionDelegate) delegate).getFeatureNum();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getFeatureNumFromRemote|has exception: ", e, TAG);
        }
        return 0;
    }

    /**
     * analyzeVideoAndTrimFromRemote
     *
     * @param context 上下文
     * @param action 值
     * @param totalTime 时长
     * @return Remote接口返回结果
     */
    public long analyzeVideoAndTrim(Context context, String action, long totalTime) {
        if (!initialized) {
            SmartLog.i(TAG, "analyzeVideoAndTrimFromRemote|not initialized");
        }
        // Returns 0L on failure, the same as getTrimIn.
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "analyzeVideoAndTrimFromRemote|delegate is null, return!");
            return 0L;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                return ((IRemoteVideoSelectionDelegate) delegate).analyzeVideoAndTrim(action, totalTime);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("analyzeVideoAndTrimFromRemote|has exception: ", e, TAG);
        }
        return 0L;
    }

    /**
     * extractFeatureFromRemote
     *
     * @param context 上下文
     * @param bitmap 图像
     * @param action 值
     * @param totalTime 时长
     */
    public void extractFeature(Context context, Bitmap bitmap, String action, int totalTime) {
        if (!initialized) {
            SmartLog.i(TAG, "extractFeatureFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        // The bitmap goes to the delegate with action and totalTime; totalTime is an int here, not
        // the long that getTrimIn and analyzeVideoAndTrim take.
        if (delegate == null) {
            SmartLog.e(TAG, "extractFeatureFromRemote|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                ((IRemoteVideoSelectionDelegate) delegate).extractFeature(bitmap, action, totalTime);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("extractFeatureFromRemote|has exception: ", e, TAG);
        }
    }

    /**
     * getFeatureFromRemote
     *
     * @param context 上下文
     * @param remoteActionArgs 类型
     * @return 结果值
     */
    public float[] getFeature(Context context, String[] remoteActionArgs) {
        if (!initialized) {
            SmartLog.i(TAG, "getFeatureFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "getFeatureFromRemote|delegate is null, return!");
            // null is the fallback for a missing delegate, a wrong type or an exception, so
            // callers must check for it before using the feature array.
            return null;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                // The String array is passed to the delegate as given.
                return ((IRemoteVideoSelectionDelegate) delegate).getFeature(remoteActionArgs);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getFeatureFromRemote|has exception: ", e, TAG);
        }
        return null;
    }

    /**
     * getFeatureDimFromRemote
     *
     * @return 结果值
     */
    public int getFeatureDim(Context context) {
        if (!initialized) {
            SmartLog.i(TAG, "getFeatureDimFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "getFeatureDimFromRemote|delegate is null, return!");
            // Returns 0 on failure, so a caller sizing buffers from this value gets a zero length
            // rather than an error.
            return 0;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                return ((IRemoteVideoSelectionDelegate) delegate).getFeatureDim();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getFeatureDimFromRemote|has exception: ", e, TAG);
        }
        return 0;
    }

    /**
     * 设置标签参数
     *
     */
    public void detect(Context context, GalleryLabelsParcel galleryLabelsParcel) {
        if (!initialized) {
            SmartLog.i(TAG, "detectFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|delegate is null, return!");
            // Nothing is returned, so a failed label update shows only in the log.
            return;
        }
        try {
            // The only remote call made here is setGalleryLabels with the given parcel.
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                ((IRemoteVideoSelectionDelegate) delegate).setGalleryLabels(galleryLabelsParcel);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("detectFromRemote|has exception: ", e, TAG);
        }
    }

    /**
     * 清除静态对象
     */
    public synchronized void destroy() {
        SmartLog.i(TAG, "destroy|Enter!");
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        // Reads the delegate from the initializer directly and leaves initialized unchanged;
        // release clears the flag after this returns.
        IInterface delegate = initializer.getDynamicDelegate();
        // A missing delegate skips the remote destroy. release still clears the flag afterwards,
        // so the next initialize makes a fresh remote call.
        if (delegate == null) {
            SmartLog.e(TAG, "destroy|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                ((IRemoteVideoSelectionDelegate) delegate).destroy();
            }
        } catch (Exception e) {
            // Destroy errors are logged and swallowed, so release still goes on to release the
            // initializer.
            SmartLog.e(TAG, "destroy|has exception: " + e);
        }
    }

    /**
     * 序列化方法
     *
     * @return 序列化后的二进制信息
     */
    public byte[] serializeInfo(Context context, String analyzeTaskId, int videoIsPath) {
        if (!initialized) {
            SmartLog.i(TAG, "serializeInfoFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "serializeInfoFromRemote|delegate is null, return!");
            // Returns null on every failure path, so a null result means no serialized bytes were
            // obtained.
            return null;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                // analyzeTaskId and videoIsPath are passed through unchanged, and the returned
                // byte array is the delegate's.
                return ((IRemoteVideoSelectionDelegate) delegate).serializeInfo(analyzeTaskId, videoIsPath);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("serializeInfoFromRemote|has exception: ", e, TAG);
        }
        return null;
    }

    /**
     * 反序列化方法
     *
     * @param fingerPrintInfo 指纹信息
     * @return 错误码
     */
    public int deserializeInfo(Context context, String fingerPrintInfo, int infoSize, byte[] analyzedTaskId) {
        if (!initialized) {
            SmartLog.i(TAG, "deserializeInfoFromRemote|not initialized");
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "deserializeInfoFromRemote|delegate is null, return!");
            // -1 matches the failure code of initialize, so callers cannot tell a local failure
            // from a -1 returned by the delegate.
            return -1;
        }
        try {
            if (delegate instanceof IRemoteVideoSelectionDelegate) {
                // fingerPrintInfo, infoSize and analyzedTaskId are passed through with no size
                // check against one another.
                return ((IRemoteVideoSelectionDelegate) delegate).deserializeInfo(fingerPrintInfo, infoSize, analyzedTaskId);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("deserializeInfoFromRemote|has exception: ", e, TAG);
        }
        return -1;
    }

    /**
     * 模型路径
     *
     * @param modelPath 路径
     */
    public synchronized void setModelPath(String modelPath) {
        IInitializer initializer = RemoteVideoSelectionInitializer.getInstance();
        // Forwards the path to the initializer. Nothing is stored in this class, and the
        // initialized flag is untouched.
        initializer.setModelPath(modelPath);
    }
}
