/*
 * Voice-morph background model that declares itself remote. Its file path is the most recent model
 * directory reported by AILocalModelManager joined with vmp_config.bin.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * VoiceMorphBgmModel
 */
@KeepOriginal
public class VoiceMorphBgmModel extends AbsAudioModel {

    public static final String VOICE_MORHP_MODEL_NAME = "voice_morph_bgm_bin";

    public static final int API_LEVEL = 1;

    public static final String VOICE_MORHP_BIN_NAME = "vmp_config";

    public VoiceMorphBgmModel() {
        super("VoiceMorphBgm");
    }

    @Override
    public int getModelApiLevel() {
        return API_LEVEL;
    }

    @Override
    public String getModelName() {
        return VOICE_MORHP_MODEL_NAME;
    }

    @Override
    public String getModelPath(AILocalModelManager localModelManager, HAEDownloadModel remoteModel) {
        String modelParentPath = "";
        try {
            File modelParentFile = localModelManager.getSyncRecentModelFile(remoteModel);
            // For example, a model directory at /data/models/vm yields
            // /data/models/vm/vmp_config.bin; getCanonicalPath resolves relative parts and links
            // first.
            modelParentPath = modelParentFile.getCanonicalPath()
                    + File.separator + VOICE_MORHP_BIN_NAME +".bin";
        } catch (AIException | IOException e) {
            // On AIException or IOException the error is logged and the empty default is returned,
            // which isModelDownload treats as not downloaded.
            SmartLog.e(TAG, "getModelPath error: " + e.getMessage());
        }
        return modelParentPath;
    }

    @Override
    public boolean isRemoteModel() {
        return true;
    }
}
