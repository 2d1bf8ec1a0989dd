/*
 * Carries four integer flags, the like and comment switches for templates and for tutorials, plus
 * the event that requested them. SwitchStatusConverter.convert produces this object from the reply
 * and then calls setEvent.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Flag bit response body parsing, only parse request body flag bit
 */
@KeepOriginal
public class SwitchStatusResp extends BaseCloudResp {
    /**
     * Each flag is a plain int, so if SwitchStatusConverter had to fall back to an empty response,
     * all four read 0.
     */
    private int likeSwitchTemplate;

    private int likeSwitchTutorials;

    private int commentSwitchTemplate;

    private int commentSwitchTutorials;

    /**
     * Set by SwitchStatusConverter through setEvent after parsing, and also on the empty fallback,
     * so getEvent returns whatever event that converter was built with.
     */
    private SwitchStatusEvent switchStatusEvent;

    public int getCommentSwitchTemplate() {
        return commentSwitchTemplate;
    }

    public int getCommentSwitchTutorials() {
        return commentSwitchTutorials;
    }

    public SwitchStatusEvent getEvent() {
        return switchStatusEvent;
    }

    public int getLikeSwitchTemplate() {
        return likeSwitchTemplate;
    }

    public int getLikeSwitchTutorials() {
        return likeSwitchTutorials;
    }

    public void setCommentSwitchTemplate(int commentSwitchTemplate) {
        this.commentSwitchTemplate = commentSwitchTemplate;
    }

    public void setCommentSwitchTutorials(int commentSwitchTutorials) {
        this.commentSwitchTutorials = commentSwitchTutorials;
    }

    public void setEvent(SwitchStatusEvent switchStatusEvent) {
        this.switchStatusEvent = switchStatusEvent;
    }

    public void setLikeSwitchTemplate(int likeSwitchTemplate) {
        this.likeSwitchTemplate = likeSwitchTemplate;
    }

    public void setLikeSwitchTutorials(int likeSwitchTutorials) {
        this.likeSwitchTutorials = likeSwitchTutorials;
    }

}
