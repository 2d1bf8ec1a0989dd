/*
 * Keeps process-wide counts of live decoders and encoders in two atomic counters: each created or
 * released call moves its counter by one and logs the new count with the owner name, and
 * getConcurrentInfo reports both counts. The numbers are only meaningful when every created call
 * is matched by exactly one released call; an extra release drives a count below zero.
 */
package com.huawei.hms.videoeditor.commonutils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the media codecs alive at once, to trace codec leaks in the logs.
 */
public final class ResourceMonitor {
    private static final String TAG = "ResourceMonitor";

    private static final AtomicInteger DECODER_COUNT = new AtomicInteger(0);

    private static final AtomicInteger ENCODER_COUNT = new AtomicInteger(0);

    private ResourceMonitor() {
    }

    public static void onDecoderCreated(String owner) {
        SmartLog.i(TAG, "decoder created by " + owner + ", decoders: " + DECODER_COUNT.incrementAndGet());
    }

    public static void onDecoderReleased(String owner) {
        SmartLog.i(TAG, "decoder released by " + owner + ", decoders: " + DECODER_COUNT.decrementAndGet());
    }

    public static void onEncoderCreated(String owner) {
        SmartLog.i(TAG, "encoder created by " + owner + ", encoders: " + ENCODER_COUNT.incrementAndGet());
    }

    public static void onEncoderReleased(String owner) {
        SmartLog.i(TAG, "encoder released by " + owner + ", encoders: " + ENCODER_COUNT.decrementAndGet());
    }

    public static String getConcurrentInfo() {
        return " decoders: " + DECODER_COUNT.get() + ", encoders: " + ENCODER_COUNT.get();
    }
}
