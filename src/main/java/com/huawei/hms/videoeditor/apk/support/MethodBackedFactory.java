/*
 * Factory that creates instances by calling a reflective static method with the requested class
 * and a fixed int.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Method;

public final class MethodBackedFactory extends FutureUtilsBase {
    public final int argument;
    public final Method factoryMethod;

    public MethodBackedFactory(Method method, int i) {
        this.factoryMethod = method;
        this.argument = i;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.FutureUtilsBase
    public final <T> T create(Class<T> cls) throws Exception {
        FutureUtilsBase.checkClass(cls);
        // The null receiver means factoryMethod must be static; exceptions it throws come back
        // wrapped by Method.invoke.
        return (T) this.factoryMethod.invoke(null, cls, Integer.valueOf(this.argument));
    }
}
