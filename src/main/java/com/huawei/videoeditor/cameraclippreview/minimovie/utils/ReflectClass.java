package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A class looked up by name, whose static methods are called by name.
 */
public class ReflectClass {
    private final Class<?> clazz;

    public ReflectClass(String className) throws ClassNotFoundException {
        clazz = Class.forName(className);
    }

    /**
     * Calls the public static method of that name that takes as many arguments as given.
     */
    public Object invokeS(String methodName, Object... args)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                && method.getParameterTypes().length == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    @Override
    public String toString() {
        return clazz.getName();
    }
}
