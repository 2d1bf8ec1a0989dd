/*
 * Mutable holder for an upload failure: an int index, a string tag, and two flags named for dialog
 * dismissal and toast display. It only stores what callers set, and the fields default to 0, null
 * and false.
 */
package com.huawei.videoeditor.generate.materialupload.bean;

public class UploadFailedBean {
    private int index;

    private String tag;

    private boolean isDialogDismiss;

    private boolean isShowToast;

    public int getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDialogDismiss() {
        return isDialogDismiss;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setDialogDismiss(boolean dialogDismiss) {
        isDialogDismiss = dialogDismiss;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
