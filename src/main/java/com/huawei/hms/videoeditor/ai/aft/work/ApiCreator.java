package com.huawei.hms.videoeditor.ai.aft.work;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Objects;

import retrofit2.Retrofit;

public class ApiCreator {
    private Retrofit config;

    public ApiCreator(Retrofit retrofit2) {
        config = retrofit2;
    }

    /**
     * Returns the Retrofit proxy that implements service. It throws IllegalArgumentException for a class, or when the service or any interface
     * it inherits declares type parameters.
     */
    public <T> T create(final Class<T> service) {
        Retrofit current = config;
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
        return current.create(service);
    }
}
