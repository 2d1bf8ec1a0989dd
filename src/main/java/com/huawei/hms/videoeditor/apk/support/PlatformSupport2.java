/*
 * Handles method reflection with a fallback base class and two subclasses. The base class treats
 * no method as a default method, throws if asked to invoke one, and names parameters by 1-based
 * position. DefaultMethodPlatform, targeted at API 24, uses Method.isDefault and invokes through
 * MethodInvoker. NamedParameterPlatform does the same and also uses parameter names when the class
 * file records them.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.annotation.TargetApi;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public class PlatformSupport2 {
    public Object invokeDefault(Method method, Class<?> declaringClass, Object object, Object[] args)
            throws Throwable {
        // The base class never reports a default method, so this is reached only when
        // invokeDefault is called even though isDefaultMethod returned false.
        throw new AssertionError();
    }

    public String describeParameter(Method method, int index) {
        // Converts the zero-based index to one-based text; index 0 gives "parameter #1".
        return "parameter #" + (index + 1);
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    @IgnoreJRERequirement
    @TargetApi(24)
    public static final class DefaultMethodPlatform extends PlatformSupport2 {
        @Override
        public Object invokeDefault(Method method, Class<?> declaringClass, Object object, Object[] args)
                throws Throwable {
            return MethodInvoker.invoke(method, declaringClass, object, args);
        }

        @Override
        public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }
    }

    @IgnoreJRERequirement
    public static final class NamedParameterPlatform extends PlatformSupport2 {
        @Override
        public String describeParameter(Method method, int index) {
            Parameter parameter = method.getParameters()[index];
            // Names are present only when the class was compiled with parameter metadata;
            // otherwise the positional form is used, so a missing name yields "parameter #2" for
            // index 1.
            if (parameter.isNamePresent()) {
                return "parameter '" + parameter.getName() + '\'';
            }
            return super.describeParameter(method, index);
        }

        @Override
        public Object invokeDefault(Method method, Class<?> declaringClass, Object object, Object[] args)
                throws Throwable {
            return MethodInvoker.invoke(method, declaringClass, object, args);
        }

        @Override
        public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }
    }
}
