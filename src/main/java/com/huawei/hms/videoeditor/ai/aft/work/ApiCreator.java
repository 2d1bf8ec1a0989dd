package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.apk.support.a81;
import com.huawei.hms.videoeditor.apk.support.cd1;
import com.huawei.hms.videoeditor.apk.support.pf1;
import com.huawei.hms.videoeditor.apk.support.qf1;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Objects;

public class ApiCreator {
    private qf1 config;

    public ApiCreator(qf1 retrofit2) {
        config = retrofit2;
    }

    /**
     * Returns a dynamic proxy that implements service, with calls handled by a pf1 built from the
     * config. It throws IllegalArgumentException for a class, or when the service or any interface
     * it inherits declares type parameters.
     */
    public <T> T create(final Class<T> service) {
        qf1 current = config;
        // Fails with NullPointerException here if the creator was constructed with null.
        Objects.requireNonNull(current);
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // the service and all of its super-interfaces must not be generic
        ArrayDeque<Class<?>> check = new ArrayDeque<>(1);
        check.add(service);
        while (!check.isEmpty()) {
            Class<?> candidate = check.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != service) {
                    message.append(" which is an interface of ");
                    message.append(service.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            // This is a breadth-first walk. An interface reached twice is only checked twice.
            Collections.addAll(check, candidate.getInterfaces());
        }
        // When g is set, every declared method that c rejects and that is neither static nor
        // synthetic is passed to b before the proxy is built.
        if (current.g) {
            final cd1 platform = a81.b;
            for (Method method : service.getDeclaredMethods()) {
                if (!platform.c(method) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
                    current.b(service, method);
                }
            }
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new pf1(current, service));
    }
}
