package com.huawei.hms.ml.mediacreative.update;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.startup.Initializer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.List;

/**
 * Startup initializer whose only declared condition is USER_AGREEMENTS_PASS.
 */
public class UpdateCheckInitialize implements ConditionInitializer<UpdateVersionServer> {
    /**
     * Set by create() so tests can tell the initializer ran. Nothing here resets it.
     */
    @VisibleForTesting
    @SuppressFBWarnings(
            justification = "onlyForTest")
    public static boolean initialize = false;

    /**
     * Get initialize conditions
     *
     * @return List conditions
     */
    @NonNull
    @Override
    public List<String> getConditions() {
        return Collections.singletonList(Conditions.USER_AGREEMENTS_PASS);
    }

    /**
     * Get Initialize dependencies
     *
     * @return List Class
     */
    @Override
    public @NonNull List<Class<? extends Initializer<?>>> dependencies() {
        // No other Initializer has to run first; gating is through getConditions() instead.
        return Collections.emptyList();
    }

    /**
     * Create and initialize a component given the application {@link Context}.
     * Dependencies are automatically initialized before execution.
     * Note: Each component should only be initialized once.
     *
     * @param context The application context.
     * @return A component.
     */
    @NonNull
    @Override
    public UpdateVersionServer create(@NonNull Context context) {
        // Every call returns the same instance, so a repeated create() builds nothing new.
        initialize = true;
        return UpdateVersionServer.getInstance();
    }
}
