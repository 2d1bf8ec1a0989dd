/*
 * Defines cancellation plus a completion callback that receives a Task2 result.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface CancellableTask<TResult>
{
    void cancel();
    
    void onComplete(final Task2<TResult> p0);
}
