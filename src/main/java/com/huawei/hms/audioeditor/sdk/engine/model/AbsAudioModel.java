package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * AbsAudioModel
 */
@KeepOriginal
public abstract class AbsAudioModel {
    public static final String TAG = "AudioModel";

    private String modelType;

    /**
     * 构造
     *
     * @param modelType 分类
     */
    public AbsAudioModel(String modelType) {
        // The type label is fixed at construction; there is no setter.
        this.modelType = modelType;
    }

    /**
     * 获取apilevel
     *
     * @return apilevel
     */
    public abstract int getModelApiLevel();

    /**
     * 模型名称
     *
     * @return 名称
     */
    public abstract String getModelName();

    /**
     * 获取模型路径
     *
     * @param localModelManager 本地管理器
     * @param remoteModel       远程模型
     * @return 模型路径
     */
    public abstract String getModelPath(AILocalModelManager localModelManager, HAEDownloadModel remoteModel);

    public String getModelType() {
        return modelType;
    }

    /**
     * 是否为远程模型
     * @return 是否为远程模型
     */
    public boolean isRemoteModel(){
        // Defaults to true, so subclasses count as remote unless they override this.
        // LocalModelManager skips download, update and path lookup when it is false.
        return true;
    }
}
