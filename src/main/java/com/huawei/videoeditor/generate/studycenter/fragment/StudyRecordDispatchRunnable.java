/*
 * Runnable that forwards one deferred call on a StudyRecordFragment: type 0 calls
 * notifyItemRemovedAtPosition with target, and any other type calls
 * postAdapterDataChangedOnLoadMore with it.
 */
package com.huawei.videoeditor.generate.studycenter.fragment;

public final class StudyRecordDispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public StudyRecordDispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every branch casts target to StudyRecordFragment, so any other object throws
        // ClassCastException.
        switch (type) {
            case 0:
                StudyRecordFragment.notifyItemRemovedAtPosition((StudyRecordFragment) target);
                return;
            default:
                StudyRecordFragment.postAdapterDataChangedOnLoadMore((StudyRecordFragment) target);
                return;
        }
    }
}
