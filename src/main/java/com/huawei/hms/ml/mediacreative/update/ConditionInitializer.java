package com.huawei.hms.ml.mediacreative.update;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.List;

/**
 * Initialize conditions
 *
 * @param <T> Conditions Object
 */
public interface ConditionInitializer<T> extends Initializer<T> {
    /**
     * Get initialize conditions
     *
     * @return List conditions
     */
    @NonNull
    List<String> getConditions();

    /**
     * Get Initialize dependencies
     *
     * @return List Class
     */
    @NonNull
    @Override
    List<Class<? extends Initializer<?>>> dependencies();
}
