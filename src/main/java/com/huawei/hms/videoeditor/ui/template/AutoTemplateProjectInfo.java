/*
 * Serializable record linking an editor project id, a highlight project id and a template name
 * key; the setters replace single values and toString prints all three.
 */
package com.huawei.hms.videoeditor.ui.template;

import java.io.Serializable;

public class AutoTemplateProjectInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -1265801243171948424L;

    /**
     * Starts empty, but the constructor overwrites all three fields with its arguments, which may
     * be null.
     */
    private String mEditorProjectId = "";

    private String mHighLightProjectId = "";

    private String mTemplateNameKey = "";

    public AutoTemplateProjectInfo(String editorProjectId, String highLightProjectId, String templateNameId) {
        this.mEditorProjectId = editorProjectId;
        this.mHighLightProjectId = highLightProjectId;
        this.mTemplateNameKey = templateNameId;
    }

    @Override
    public String toString() {
        return "AutoTemplateProjectInfo{" +
                "mEditorProjectId='" + mEditorProjectId + '\''+ ", mHighLightProjectId='" +
                mHighLightProjectId + '\'' + ", mTemplateNameKey='" + mTemplateNameKey + '\'' + '}';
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
     * Despite its name, this sets the template name key.
     */
    public void setTemplateNameId(String templateNameKey) {
        this.mTemplateNameKey = templateNameKey;
    }
}
