/*
 * Wraps Java reflection lookups and calls so that failures become a logged null instead of an
 * exception for the caller. Lookups take either a Class object or a class name, which is first
 * loaded with Class.forName. getDeclaredMethod searches only methods declared on the class itself,
 * of any access, while getMethod searches public methods, inherited ones included. The invoke
 * overloads resolve a public method and hand it to invoke(Method, ...), creating a new instance
 * when that method is not static. No state is shared between calls.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.sdk.p.StringBuilderFactory;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectionUtils {

    /**
     * Validates the arguments before findDeclaredMethod, which does no argument checks of its own.
     */
    public static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getDeclaredMethod param clazz or methodname can not be null!");
            return null;
        }
        return findDeclaredMethod(clazz, methodName, parameterTypes);
    }

    /**
     * Searches only methods declared directly on clazz, not inherited ones, and the parameter
     * types must match exactly; a missing method is logged with its name and gives null.
     */
    public static Method findDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Method result = null;
        try {
            result = clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create(methodName).append(e.getMessage()).toString());
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, StringBuilderFactory.create("getDeclaredMethod"), "ReflectionUtils");
        }
        return result;
    }

    @KeepOriginal
    public static Method getMethod(Class<?> clz, String methodName, Class<?>... parameterTypes) {
        if (clz == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getMethod param clz or methodname can not be null!");
            return null;
        }
        Method result = null;
        try {
            // Finds only public members, including those inherited from superclasses and
            // interfaces.
            result = clz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create("getMethod:").append(e.getMessage()).toString());
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, StringBuilderFactory.create("getMethod:"), "ReflectionUtils");
        }
        return result;

    }

    public static Method getDeclaredMethod(String clzName, String methodName, Class<?>... parameterTypes) {
        if (TextUtils.isEmpty(clzName) || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getDeclaredMethod param className or methodname can not be null!");
            return null;
        }

        Method result = null;
        try {
            // Class.forName also runs the class's static initializer on first load, and an Error
            // thrown from that initializer is not caught here.
            Class<?> clz = Class.forName(clzName);
            result = findDeclaredMethod(clz, methodName, parameterTypes);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create(clzName).append(e.getMessage()).toString());
        }
        return result;
    }

    @KeepOriginal
    public static Method getMethod(String clzName, String methodName, Class<?>... parameterTypes) {
        if (TextUtils.isEmpty(clzName) || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getMethod param className or methodname can not be null!");
            return null;
        }
        Method result = null;
        try {
            Class<?> clz = Class.forName(clzName);
            result = clz.getMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create("getMethod:").append(e.getMessage()).toString());
        } catch (NoSuchMethodException e1) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create("getMethod:").append(e1.getMessage()).toString());
        } catch (Exception e2) {
            LogMessageBuilder2.logException(e2, StringBuilderFactory.create("getMethod:"), "ReflectionUtils");
        }
        return result;
    }

    @KeepOriginal
    public static Object invoke(Method method, Object methodOwner, Object... methodArgs) {
        if (method == null) {
            SmartLog.w("ReflectionUtils", "invoke param method can not be null!");
            return null;
        }

        try {
            Object object = method.invoke(methodOwner, methodArgs);
            return object;
        } catch (InvocationTargetException e1) {
            // Logs the exception thrown by the invoked method itself rather than its reflective
            // wrapper.
            SmartLog.e("ReflectionUtils", method + " invoke ", e1.getTargetException());
        } catch (IllegalArgumentException e2) {
            SmartLog.e("ReflectionUtils", method + ", IllegalArgumentException: " + e2.getMessage());
        } catch (Exception e3) {
            LogMessageBuilder2.logException(e3, new StringBuilder().append(method).append(" invoke "), "ReflectionUtils");
        }
        return null;
    }

    @KeepOriginal
    public static Object invoke(String clsName, String method, Class<?>[] paramCls, Object... params) {
        // Only null is rejected for clsName; an empty name reaches Class.forName and fails there
        // with ClassNotFoundException.
        if (clsName == null || TextUtils.isEmpty(method)) {
            SmartLog.w("ReflectionUtils", "invoke param className or methodName can not be null!");
            return null;
        }
        try {
            Class<?> cls = Class.forName(clsName);
            Method m = cls.getMethod(method, paramCls);
            // For instance methods a fresh instance is made through the public no-arg constructor
            // on every call, so classes without one fail with InstantiationException or
            // IllegalAccessException. Static methods are invoked without an instance. Exceptions
            // thrown by that constructor or by static initialization are not caught here and
            // reach the caller.
            return invoke(m, Modifier.isStatic(m.getModifiers()) ? null : cls.newInstance(), params);
        } catch (ClassNotFoundException e0) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("ClassNotFoundException").append(e0.getMessage()).toString());
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("NoSuchMethodException").append(e.getMessage()).toString());
        } catch (InstantiationException e1) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("InstantiationException").append(e1.getMessage()).toString());
        } catch (IllegalAccessException e2) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("IllegalAccessException").append(e2.getMessage()).toString());
        }
        // Every handled failure gives null, as does a null result from the inner invoke.
        return null;
    }

    @KeepOriginal
    public static Object invoke(Class<?> cls, String method, Class<?>[] paramCls, Object... params) {
        if (cls == null || TextUtils.isEmpty(method)) {
            SmartLog.w("ReflectionUtils", "invoke param clazz or methodName can not be null!");
            return null;
        }

        Object result = null;
        try {
            // paramCls may be null for a no-argument method, since Class.getMethod treats null as
            // an empty array.
            Method m = cls.getMethod(method, paramCls);
            result = invoke(m, Modifier.isStatic(m.getModifiers()) ? null : cls.newInstance(), params);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("NoSuchMethodException").append(e.getMessage()).toString());
        } catch (InstantiationException e1) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("InstantiationException").append(e1.getMessage()).toString());
        } catch (IllegalAccessException e2) {
            SmartLog.e("ReflectionUtils",
                    StringBuilderFactory.create("IllegalAccessException").append(e2.getMessage()).toString());
        }
        return result;
    }

    /**
     * The class of the name, or null when it is not there.
     */
    public static Class<?> getClass(String clzName) {
        if (TextUtils.isEmpty(clzName)) {
            return null;
        }
        try {
            // Loads the class with the class loader of ReflectionUtils and initializes it.
            return Class.forName(clzName);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create("getClass:").append(e.getMessage()).toString());
            return null;
        }
    }

    public static void setAccessible(AccessibleObject object, boolean flag) {
        if (object == null) {
            return;
        }
        try {
            // With flag true, later get, set or invoke calls on the object skip Java access
            // checks. A SecurityException is only logged, so the caller gets no signal, and a
            // later invoke may fail with IllegalAccessException, which invoke(Method, ...) logs.
            object.setAccessible(flag);
        } catch (SecurityException e) {
            SmartLog.e("ReflectionUtils", StringBuilderFactory.create("setAccessible:").append(e.getMessage()).toString());
        }
    }
}
