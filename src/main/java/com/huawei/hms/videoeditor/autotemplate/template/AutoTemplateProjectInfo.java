/*
 * Holds three string identifiers for one generated project: an editor project id, a highlight
 * project id and a template name key, with getters, setters and a readable toString.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import java.io.Serializable;

/**
 * AI成片项目信息
 *
 */
public class AutoTemplateProjectInfo implements Serializable {
    /**
     * Java serialization checks this value, so changing it makes previously serialized instances
     * fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = -1265801243171948424L;

    public String mEditorProjectId;

    public String mHighLightProjectId;

    public String mTemplateNameKey;

    public AutoTemplateProjectInfo(String editorProjectId, String highLightProjectId, String templateNameKey) {
        this.mEditorProjectId = editorProjectId;
        this.mHighLightProjectId = highLightProjectId;
        this.mTemplateNameKey = templateNameKey;
    }

    public String getEditorProjectId() {
        return mEditorProjectId;
    }

    public String getHighLightProjectId() {
        return mHighLightProjectId;
    }

    public String getTemplateNameKey() {
        return mTemplateNameKey;
    }

    public void setEditorProjectId(String editorProjectId) {
        this.mEditorProjectId = editorProjectId;
    }

    public void setHighLightProjectId(String highLightProjectId) {
        this.mHighLightProjectId = highLightProjectId;
    }

    /**
     * Despite the parameter name, this writes mTemplateNameKey, the value that getTemplateNameKey
     * returns.
     */
    public void setTemplateNameId(String templateNameId) {
        this.mTemplateNameKey = templateNameId;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes; a null field appears as 'null', because
        // StringBuilder.append writes null as that text.
        final StringBuilder sb = new StringBuilder("AutoTemplateProjectInfo{");
        sb.append("mEditorProjectId='").append(mEditorProjectId).append('\'');
        sb.append(", mHighLightProjectId='").append(mHighLightProjectId).append('\'');
        sb.append(", mTemplateNameKey='").append(mTemplateNameKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
