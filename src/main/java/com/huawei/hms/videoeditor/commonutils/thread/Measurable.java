package com.huawei.hms.videoeditor.commonutils.thread;

/**
 * The task interface with monitored run time
 *
 */
public interface Measurable extends Runnable {

    /**
     * Obtain the current task ID
     *
     * @return the task ID
     */
    long getId();

    /**
     * Record the queue length when the current task is submitted
     *
     * @param queueWaitNum the queue thread number
     */
    void recordQueueNum(int queueWaitNum);

    /**
     * Record the submission time of the current task
     *
     */
    void recordSubmitTime();
}
