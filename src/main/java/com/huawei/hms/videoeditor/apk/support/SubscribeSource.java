/*
 * Declares a functional interface whose one method hands the source a SubscriberSink that accepts
 * T or a supertype.
 */
package com.huawei.hms.videoeditor.apk.support;

@FunctionalInterface
public interface SubscribeSource<T> {
    void subscribe(SubscriberSink<? super T> subscriberSink);
}
