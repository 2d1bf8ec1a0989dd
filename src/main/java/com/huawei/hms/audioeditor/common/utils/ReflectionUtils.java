/*
 * Wraps Java reflection lookups and calls so that each failure is logged through SmartLog and
 * returned as null rather than thrown. A class comes either as a Class object or by name through
 * Class.forName. getMethod finds public methods, including inherited ones, while the getDeclared
 * variants find methods of any access declared on that class alone, sharing tryGetDeclaredMethod.
 * The Class- and name-based invoke overloads look up a public method, choose a receiver and hand
 * the call to invoke(Method, ...).
 */
package com.huawei.hms.audioeditor.common.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * Class.forName also runs the class's static initializers on first load. Null means empty
     * arguments, an unknown class or method, or any other exception, so callers must null-check.
     */
    @KeepOriginal
    public static Method getMethod(String className, String methodName, Class<?>... methodParamsClass) {
        Method method = null;
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getMethod param className or methodname can not be null!");
            return null;
        }

        try {
            // Parameter types must match exactly, so an int parameter needs int.class, not
            // Integer.class; passing no types finds the no-argument overload.
            method = Class.forName(className).getMethod(methodName, methodParamsClass);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", "getMethod:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", "getMethod:" + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ReflectionUtils", "getMethod:" + e.getMessage());
        }
        return method;
    }

    /**
     * Same public lookup for an already loaded class, so no class loading happens here.
     */
    @KeepOriginal
    public static Method getMethod(Class<?> clz, String methodName, Class<?>... methodParamsClass) {
        Method method = null;
        if (clz == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getMethod param clz or methodname can not be null!");
            return null;
        }
        try {
            method = clz.getMethod(methodName, methodParamsClass);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", "getMethod:" + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ReflectionUtils", "getMethod:" + e.getMessage());
        }
        return method;
    }

    /**
     * Finds a method declared directly on the class, not an inherited one; only
     * ClassNotFoundException is caught here, since lookup failures are logged inside
     * tryGetDeclaredMethod.
     */
    public static Method getDeclaredMethodByClassName(String className, String methodName, Class<?>... methodParamsClass) {
        Method method = null;
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getDeclaredMethod param className or methodname can not be null!");
            return null;
        }

        try {
            Class<?> clz = Class.forName(className);
            method = tryGetDeclaredMethod(clz, methodName, methodParamsClass);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", className + e.getMessage());
        }
        return method;
    }

    public static Method getDeclaredMethod(Class<?> clz, String methodName, Class<?>... methodParamsClass) {
        if (clz == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "getDeclaredMethod param clazz or methodname can not be null!");
            return null;
        }

        return tryGetDeclaredMethod(clz, methodName, methodParamsClass);
    }

    /**
     * A private method found here needs setAccessible(true) before invoke(Method, ...) can call
     * it; otherwise that call logs the access exception and returns null.
     */
    private static Method tryGetDeclaredMethod(Class<?> clz, String methodName, Class<?>... methodParamsClass) {
        Method method = null;
        try {
            method = clz.getDeclaredMethod(methodName, methodParamsClass);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", methodName + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ReflectionUtils", "getDeclaredMethod" + e.getMessage());
        }
        return method;
    }

    /**
     * receiver is ignored for a static method and primitive results come back boxed. Null is
     * returned both for a void or null-returning method and for every failure, so the result alone
     * cannot tell them apart.
     */
    @KeepOriginal
    public static Object invoke(Method method, Object receiver, Object... objs) {
        if (method == null) {
            SmartLog.w("ReflectionUtils", "invoke param method can not be null!");
            return null;
        }

        Object result = null;
        try {
            // objs must match the parameter count and types, else the IllegalArgumentException
            // branch logs and null is returned.
            result = method.invoke(receiver, objs);
        } catch (InvocationTargetException e) {
            /**
             * the method contains exception, get target
             */
            SmartLog.e("ReflectionUtils", method + " invoke ", e.getTargetException());
        } catch (IllegalArgumentException e) {
            SmartLog.e("ReflectionUtils", method + ", IllegalArgumentException: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ReflectionUtils", method + " invoke " + e.getMessage());
        }
        return result;
    }

    /**
     * Builds a fresh receiver through the public no-arg constructor on every call of an instance
     * method; a static method is called without one. A class without such a constructor fails with
     * a logged exception and null.
     */
    @KeepOriginal
    public static Object invoke(Class<?> clz, String methodName, Class<?>[] methodParamsClass, Object... objs) {
        if (clz == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "invoke param clazz or methodName can not be null!");
            return null;
        }

        Method method = null;
        Object result = null;
        try {
            /**
             * get method from class and method name
             */
            method = clz.getMethod(methodName, methodParamsClass);
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : clz.newInstance();
            // Failures of the call itself are caught inside invoke(Method, ...); only lookup and
            // instantiation failures reach the catches below.
            result = invoke(method, receiver, objs);
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", "NoSuchMethodException" + e.getMessage());
        } catch (InstantiationException e) {
            SmartLog.e("ReflectionUtils", "InstantiationException" + e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("ReflectionUtils", "IllegalAccessException" + e.getMessage());
        }
        return result;
    }

    /**
     * Only a null className is rejected here; an empty one reaches Class.forName, whose
     * ClassNotFoundException is logged and yields null.
     */
    @KeepOriginal
    public static Object invoke(String className, String methodName, Class<?>[] methodParamsClass, Object... objs) {
        if (className == null || TextUtils.isEmpty(methodName)) {
            SmartLog.w("ReflectionUtils", "invoke param className or methodName can not be null!");
            return null;
        }

        /**
         * get Class from className
         */
        Class<?> clz = null;
        Method method = null;
        Object result = null;
        try {
            clz = Class.forName(className);
            /**
             * get method from class name and method name
             */
            method = clz.getMethod(methodName, methodParamsClass);
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : clz.newInstance();
            result = invoke(method, receiver, objs);
        } catch (ClassNotFoundException e) {
            SmartLog.e("ReflectionUtils", "ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            SmartLog.e("ReflectionUtils", "NoSuchMethodException" + e.getMessage());
        } catch (InstantiationException e) {
            SmartLog.e("ReflectionUtils", "InstantiationException" + e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("ReflectionUtils", "IllegalAccessException" + e.getMessage());
        }
        return result;
    }
}
