/*
 * Serializes an annotation instance as a JSON object of its member values, using the JDK-internal
 * AnnotationType class through reflection. The write method looks up that class and its
 * getInstance and members methods once and caches them in static volatile fields shared by every
 * call. It then reads each member through its accessor and converts the value with
 * ComplainJsonSerializer.toJson. Any reflection failure sets the shared unsupported flag, and from
 * then on every call with an annotation fails fast with JsonParseException instead of retrying the
 * lookups.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public final class AnnotationSerializer implements ObjectSerializer {
    /**
     * Shared reflection cache, null until the first annotation is written.
     */
    public static volatile Class annotationTypeClass     = null;
    public static volatile Method getInstanceMethod      = null;
    public static volatile Method membersMethod          = null;
    /**
     * Nothing here resets it, so once set it stays set for the life of the class.
     */
    public static volatile boolean unsupported           = false;
    /**
     * Shared instance; the class keeps no per-instance state.
     */
    public static AnnotationSerializer instance          = new AnnotationSerializer();

    @Override
    public final void write(JsonSerializeContext jsonSerializeContext, Object obj, Object fieldName, Type type, int i) throws IOException {
        Class<?> cls = obj.getClass();
        Class<?>[] interfaces = cls.getInterfaces();
        // Only handles objects whose class implements exactly one interface that is an annotation
        // type; anything else returns with nothing written.
        if (interfaces.length != 1 || !interfaces[0].isAnnotation()) {
            return;
        }

        Class<?> annotationClass = interfaces[0];
        // The null check together with the flag means a failed lookup is never retried.
        if (annotationTypeClass == null && !unsupported) {
            try {
                annotationTypeClass = Class.forName("sun.reflect.annotation.AnnotationType");
            } catch (Throwable th) {
                unsupported = true;
                throw new JsonParseException("not support Type Annotation.", th);
            }
        }
        if (annotationTypeClass == null) {
            throw new JsonParseException("not support Type Annotation.");
        }
        if (getInstanceMethod == null && !unsupported) {
            try {
                getInstanceMethod = annotationTypeClass.getMethod("getInstance", new Class[]{Class.class});
            } catch (Throwable th) {
                unsupported = true;
                throw new JsonParseException("not support Type Annotation.", th);
            }
        }
        if (membersMethod == null && !unsupported) {
            try {
                membersMethod = annotationTypeClass.getMethod("members", new Class[0]);
            } catch (Throwable th) {
                unsupported = true;
                throw new JsonParseException("not support Type Annotation.", th);
            }
        }
        // Catches calls made after an earlier failure, when the lookups above were skipped.
        if (getInstanceMethod == null || unsupported) {
            throw new JsonParseException("not support Type Annotation.");
        }
        // Kept across entries: a member that fails to read reuses the previous value
        Object invoke = null;
        Object annotationType;
        try {
            // getInstance is static, so the receiver is null.
            annotationType = getInstanceMethod.invoke((Object) null, new Object[]{annotationClass});
        } catch (Throwable th) {
            unsupported = true;
            throw new JsonParseException("not support Type Annotation.", th);
        }
        Map map;
        try {
            // members() must return a map from member name to accessor Method, as the casts in the
            // loop assume.
            map = (Map) membersMethod.invoke(annotationType, new Object[0]);
        } catch (Throwable th) {
            unsupported = true;
            throw new JsonParseException("not support Type Annotation.", th);
        }
        // Sized to the member count, so the object has one entry per annotation member.
        JsonArrayCollector jsonArrayCollector = new JsonArrayCollector(map.size(), false);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Method method = (Method) entry.getValue();
            try {
                invoke = method.invoke(obj, new Object[0]);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
            // The map key becomes the JSON name, so each member appears under its declared name.
            jsonArrayCollector.put((String) entry.getKey(), ComplainJsonSerializer.toJson(invoke));
        }
        // All members are written as a single value, after the loop has finished.
        jsonSerializeContext.writeValue(jsonArrayCollector);
    }
}
