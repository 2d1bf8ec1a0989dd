/*
 * Declares a work step with no members of its own, so it runs entirely on what it inherits from
 * BaseWork.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

public class RetryWork extends BaseWork {
}
