/*
 * Runs execute with a per-thread context and character in place, then restores the previous
 * context and returns the character as execute left it; nested calls on one thread each see their
 * own context.
 */
package com.huawei.hms.videoeditor.apk.support;

public abstract class ScopedEvaluator implements SharedMarker {
    public final char evaluate(JsonSerializeContext context, Object value, char ch) {
        JsonSerializeContext previous = ScopedEvaluator.currentContext.get();
        ScopedEvaluator.currentContext.set(context);
        ScopedEvaluator.currentChar.set(ch);
        execute();
        ScopedEvaluator.currentContext.set(previous);
        return ScopedEvaluator.currentChar.get().charValue();
    }

    public abstract void execute();

    public static final ThreadLocal<JsonSerializeContext> currentContext = new ThreadLocal<>();

    public static final ThreadLocal<Character> currentChar = new ThreadLocal<>();

}
