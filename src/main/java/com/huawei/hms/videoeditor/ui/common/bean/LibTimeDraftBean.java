package com.huawei.hms.videoeditor.ui.common.bean;

import java.util.Objects;

/**
 * A draft made from the photo timeline ("lib time"): its project id and whether the home page
 * lists it. Two beans are equal when their project ids are.
 */
public class LibTimeDraftBean {
    private String projectId;

    private boolean isShowHome;

    public LibTimeDraftBean(String projectId, boolean isShowHome) {
        this.projectId = projectId;
        this.isShowHome = isShowHome;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean getIsShowHome() {
        return isShowHome;
    }

    public void setIsShowHome(boolean isShowHome) {
        this.isShowHome = isShowHome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LibTimeDraftBean)) {
            return false;
        }
        return Objects.equals(projectId, ((LibTimeDraftBean) o).projectId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(projectId);
    }
}
