/*
 * Per-thread cache of HDR conversion contexts plus one metadata processor, used to convert a
 * texture with given HdrParams on the calling thread. initContext creates the thread's cache, and
 * getContext finds or builds a LogFormatter for each parameter key. The render methods then feed
 * that context an input texture and an output framebuffer. releaseContext frees every cached
 * object on that thread; since all state is ThreadLocal, each thread must set up and release its
 * own.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.rendering.vividcolorproc.processor.CuvaMetadataProcessor;

import java.util.HashMap;
import java.util.Map;

public final class RenderContextUtil {

    /**
     * Stays null until initContext is called on this thread; getContext returns null while it is.
     */
    private static final ThreadLocal<HashMap<String, LogFormatter>> contextMap = new ThreadLocal<>();

    private static final ThreadLocal<CuvaMetadataProcessor> processorLocal = new ThreadLocal<>();

    public static final LogFormatter getContext(HdrParams hdrParams) {
        HashMap<String, LogFormatter> contexts = contextMap.get();
        if (contexts == null) {
            SmartLog.w("CPUtil", "CPUtil Not Initialized 0!");
            return null;
        }
        // Params with equal key strings share one context, so fields left out of toKeyString do
        // not create a new one.
        String keyString = hdrParams.toKeyString() + "0";
        LogFormatter logFormatter = contexts.get(keyString);
        if (logFormatter == null) {
            logFormatter = new LogFormatter(hdrParams);
            contexts.put(keyString, logFormatter);
        }
        return logFormatter;
    }

    public static final void initContext() {
        if (contextMap.get() == null) {
            contextMap.set(new HashMap<>());
        }
    }

    public static final void releaseContext() {
        HashMap<String, LogFormatter> contexts = contextMap.get();
        if (contexts != null) {
            for (Map.Entry<String, LogFormatter> value : contexts.entrySet()) {
                value.getValue().release();
            }
            // After this, getContext returns null again until initContext is called.
            contextMap.set(null);
        }
        ThreadLocal<CuvaMetadataProcessor> threadLocal = processorLocal;
        CuvaMetadataProcessor cuvaMetadataProcessor = threadLocal.get();
        if (cuvaMetadataProcessor != null) {
            cuvaMetadataProcessor.release();
            threadLocal.set(null);
        }
    }

    public static final void renderToContext(HdrParams hdrParams, int inputTexture, int inputWidth, int inputHeight, int outputFramebuffer, int outputWidth, int outputHeight) {
        LogFormatter context = getContext(hdrParams);
        if (context != null) {
            // Params are set on every render, because the cached context may have been built from
            // other params with the same key.
            context.getConverter().setParams(hdrParams);
            context.setInput(inputTexture, inputWidth, inputHeight);
            context.setOutput(outputFramebuffer, outputWidth, outputHeight);
            context.render();
        }
    }

    public static final int renderToTexture(HdrParams hdrParams, int inputTexture, int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        int outputTexture;
        // This lookup also creates and caches the context, so renderToContext finds the same one.
        // Without initContext the result is 0 and no framebuffer is made.
        if (getContext(hdrParams) != null) {
            // Picks the first of two texture format values when the target transfer is 3, and the
            // second in every other case.
            int createFramebufferWithTexture = GlUtil.createFramebufferWithTexture(outputWidth, outputHeight, hdrParams.getTargetTransfer() == 3 ? 32856 : 34842);
            renderToContext(hdrParams, inputTexture, inputWidth, inputHeight, createFramebufferWithTexture, outputWidth, outputHeight);
            // The texture id is read before the framebuffer is deleted, and that id is what the
            // caller receives.
            outputTexture = GlUtil.getFramebufferTexture(createFramebufferWithTexture);
            GlUtil.deleteFramebuffer(createFramebufferWithTexture);
        } else {
            outputTexture = 0;
        }
        return outputTexture;
    }

    public static final int renderImage(HdrParams hdrParams, int texture) {
        int[] textureSize = GlUtil.getTextureSize(texture);
        int width = textureSize[0];
        // The output keeps the input size; textureSize holds width, then height.
        return renderToTexture(hdrParams, texture, width, textureSize[1], width, textureSize[1]);
    }

    public static final int renderDefault(int texture) {
        HdrParams hdrParams = new HdrParams();
        hdrParams.setSourceType(6);
        hdrParams.setSourceTransfer(100);
        hdrParams.setTargetType(1);
        hdrParams.setTargetTransfer(3);
        hdrParams.setMaxPq(1000.0f);
        hdrParams.setReferenceWhite(100.0f);
        return renderImage(hdrParams, texture);
    }

    /**
     * Unlike the context cache, the processor is created on first use and needs no init call.
     */
    public static final byte[] processMetadata(int texture, int scale, int inputIndex) {
        ThreadLocal<CuvaMetadataProcessor> threadLocal = processorLocal;
        CuvaMetadataProcessor engine = threadLocal.get();
        if (engine == null) {
            engine = new CuvaMetadataProcessor();
            threadLocal.set(engine);
        }
        return engine.process(texture, scale, inputIndex);
    }

    public static final void resetProcessor() {
        ThreadLocal<CuvaMetadataProcessor> threadLocal = processorLocal;
        CuvaMetadataProcessor cuvaMetadataProcessor = threadLocal.get();
        if (cuvaMetadataProcessor != null) {
            cuvaMetadataProcessor.release();
        }
        // Always leaves a fresh processor in place, releasing the previous one first if there was
        // one.
        threadLocal.set(new CuvaMetadataProcessor());
    }
}
