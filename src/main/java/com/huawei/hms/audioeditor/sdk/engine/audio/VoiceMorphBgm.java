/*
 * Runs a native voice-morphing effect on background audio, configured by an
 * AudioVoiceMorphingParam and a model file path. initMorphing must run first: it creates the
 * converter and resolves the path, copying the bundled vmp_config.bin asset into app storage
 * unless the parameters select the voice beautifier. When that copy fails it falls back to a model
 * path from LocalModelManager. morph then accepts byte arrays that are whole multiples of
 * frameSize, converts them to shorts and passes them to applyMorph under mLock, and release closes
 * the handle and drops the converter.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 背景音频变声处理
 *
 */
public class VoiceMorphBgm {
    public long[] handle;
    public final Object mLock = new Object();
    public PcmConverter converter;

    /**
     * morph passes through unchanged any input whose length is not a multiple of 7680 bytes.
     */
    public int frameSize = 7680;

    static {
        System.loadLibrary("VoiceMorphBgm");
    }

    public final native long[] voiceMorphInit(AudioVoiceMorphingParam param, String modelPath);

    public final native void voiceMorphClose(long[] handle);

    public final native int voiceMorphApply(long[] handle, short[] in, short[] out);

    public int initMorphing(AudioVoiceMorphingParam param) {
        SmartLog.d("VoiceMorphBgm", "VoiceMorphBgm()");
        converter = new PcmConverter();
        SmartLog.d("VoiceMorphBgm", "setMorphingParams() java:" + param.toString());
        String modelFilePath = "";
        // Resolves the canonical path of vmp_config.bin in the app files directory, creating an
        // empty file there if it is absent; on IOException the path becomes empty.
        try {
            File voiceMorphParamFile =
                new File(AIApplication.getInstance().getAppContext().getFilesDir(), "vmp_config.bin");
            if (!voiceMorphParamFile.exists()) {
                voiceMorphParamFile.createNewFile();
            }
            modelFilePath = voiceMorphParamFile.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e("VoiceMorphBgm", e.getMessage());
            modelFilePath = "";
        }

        // Only the non-beautifier path overwrites that file with the asset copy. If the copy fails
        // or the file is missing, the LocalModelManager path is tried, and if that is also
        // unusable, 1014 is returned and no handle is created.
        if (!param.isVoiceBeautifier()) {
            modelFilePath = prepareModelFile();
            if (TextUtils.isEmpty(modelFilePath)
                || !CommonUtils.fileExists(modelFilePath)) {
                VoiceMorphBgmModel voiceMorphBgmModel = new VoiceMorphBgmModel();
                LocalModelManager localModelManager = new LocalModelManager(voiceMorphBgmModel);
                modelFilePath = localModelManager.getModelFilePath();
                if (TextUtils.isEmpty(modelFilePath)
                    || !CommonUtils.fileExists(modelFilePath)) {
                    SmartLog.e("VoiceMorphBgm", "model not exit");
                    return 1014;
                }
            }
        }

        handle = voiceMorphInit(param, modelFilePath);

        // 0 is returned whatever voiceMorphInit gives back.
        return 0;
    }

    public void release() {
        synchronized (mLock) {
            if (handle != null && handle.length != 0) {
                voiceMorphClose(handle);
            }
            converter = null;
        }
    }

    public String prepareModelFile() {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fos = null;
        try {
            AssetManager am = AIApplication.getInstance().getAppContext().getAssets();
            bufferedInputStream = new BufferedInputStream(am.open("vmp_config.bin"));

            // Sizes the buffer from available() and reads once, then writes that buffer over the
            // copy in the files directory. Any IOException yields an empty string, which
            // initMorphing treats as a missing file.
            byte[] buffer = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(buffer);
            bufferedInputStream.close();

            String modelFilePath = "";
            File voiceMorphParamFile =
                new File(AIApplication.getInstance().getAppContext().getFilesDir(), "vmp_config.bin");
            fos = new FileOutputStream(voiceMorphParamFile);
            fos.write(buffer);
            fos.close();
            modelFilePath = voiceMorphParamFile.getCanonicalPath();
            return modelFilePath;
        } catch (IOException e) {
            SmartLog.e("VoiceMorphBgm", e.getMessage());
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                SmartLog.e("VoiceMorphBgm", "close input failed:" + e.getMessage());
            }
        }

        return "";
    }

    public void applyMorph(short[] in, short[] out) {
        synchronized (mLock) {
            voiceMorphApply(handle, in, out);
        }
    }

    public byte[] morph(byte[] audioData) {
        if (audioData == null) {
            SmartLog.e("VoiceMorphBgm", "swsApply pcmData == null");
            return null;
        }

        // 校验音频的字节流长度是否可以按帧分割
        if (audioData.length % frameSize != 0) {
            SmartLog.e("VoiceMorphBgm", "convertTo16000 length is " + audioData.length);
            return audioData;
        }

        // Cloning leaves audioData unchanged. The converter is the one created by initMorphing, so
        // morph relies on that call having run and on release not having run since.
        byte[] result = (byte[]) audioData.clone();
        short[] inTemp = converter.toShorts(result);
        short[] outTemp = new short[inTemp.length];
        applyMorph(inTemp, outTemp);
        result = converter.toBytes(outTemp);
        return result;
    }
}
