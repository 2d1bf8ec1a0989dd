/*
 * Reflective Parcelable base: subclasses mark fields with EnableAutoParcel, and writeToParcel
 * walks the class and each superclass, writing every marked field through AutoParcelHelper inside
 * one outer section. AutoCreator reverses this by building a fresh instance through the
 * no-argument constructor and letting AutoParcelHelper.readObject fill it. Before the fields, a
 * string array pairs each field typed by a type parameter with its value's runtime class, since
 * generics erase those types.
 */
package com.huawei.appgallery.coreservice.internal.support.parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.AutoParcelHelper;
import com.huawei.hms.videoeditor.apk.support.Checks;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AutoParcelable implements Parcelable {

    /**
     * Creator bound to one concrete subclass, suitable as that subclass's Android CREATOR field.
     */
    public static class AutoCreator<T extends AutoParcelable> implements Creator {
        public final Class<T> targetClass;

        public AutoCreator(Class<T> cls) {
            targetClass = cls;
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            Class<T> cls = this.targetClass;
            HashMap cache = AutoParcelHelper.cache;
            Constructor<T> constructor;
            try {
                // getDeclaredConstructor finds a no-argument constructor of any visibility, so a
                // private one works once setAccessible is applied.
                constructor = cls.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("createObject() requires a default constructor");
            } catch (SecurityException e) {
                throw new RuntimeException("createObject() requires a public constructor");
            }
            // The old flag is kept so the finally block restores it whether creation succeeds or
            // throws.
            boolean isAccessible = constructor.isAccessible();
            constructor.setAccessible(true);
            try {
                AutoParcelable instance;
                try {
                    instance = constructor.newInstance();
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    throw new RuntimeException("newInstance failed");
                }
                try {
                    AutoParcelHelper.readObject(instance, parcel);
                    return instance;
                } catch (Exception e) {
                    // A failed read is logged and the partly filled instance is still returned, so
                    // callers get default field values instead of an exception.
                    Checks.logException("SafeParcel", "can not readObject", e);
                    return instance;
                }
            } finally {
                constructor.setAccessible(isAccessible);
            }
        }

        @Override
        public final Object[] newArray(int size) {
            // Using the concrete subclass gives a typed array such as Foo[] rather than
            // AutoParcelable[].
            return (AutoParcelable[])Array.newInstance(this.targetClass, size);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel parcel, final int flags) {
        final HashMap map = AutoParcelHelper.cache;
        Class cls = getClass();
        // Opens the outer section that the last line closes, so everything below is written inside
        // it.
        int startParcelSection = CommonUtils.startParcelSection(parcel, 20293);
        TypeVariable[] typeParameters = getClass().getTypeParameters();
        ArrayList typedFieldEntries = new ArrayList();
        ArrayList<String> typeParameterNames = new ArrayList<>();

        // Collects the class's own type variable names, e.g. T for a class declared Foo<T>.
        for (TypeVariable typeVariable : typeParameters) {
            if (!TextUtils.isEmpty(typeVariable.getName())) {
                typeParameterNames.add(typeVariable.getName());
            }
        }

        // Record the runtime class of every annotated field whose type is a type parameter
        if (!typeParameterNames.isEmpty()) {
            Field[] fields = cls.getDeclaredFields();
            for (Field declaredField : fields) {
                if (declaredField.isAnnotationPresent(EnableAutoParcel.class)) {
                    // A field declared as T has generic type text "T", so this matches fields
                    // typed directly by a parameter; List<T> would not match.
                    if (typeParameterNames.contains(declaredField.getGenericType().toString())) {
                        boolean isAccessible = declaredField.isAccessible();
                        declaredField.setAccessible(true);
                        String fieldName = declaredField.getName();
                        try {
                            Object value = declaredField.get(this);
                            if (value != null) {
                                String canonicalName = value.getClass().getCanonicalName();
                                StringBuilder sb = new StringBuilder();
                                sb.append(fieldName);
                                sb.append("|");
                                sb.append(canonicalName);
                                // For a field named value holding an Integer the entry is
                                // "value|java.lang.Integer"; null values add no entry.
                                typedFieldEntries.add(sb.toString());
                            }
                        } catch (IllegalAccessException unused) {
                            Checks.logWarning("SafeParcel", "can not get the value of the field:" + fieldName);
                        } finally {
                            declaredField.setAccessible(isAccessible);
                        }
                    }
                }
            }
        }

        // toArray reuses the given array when it is big enough, so its length is at least the
        // parameter count and spare slots stay null, e.g. one entry with two parameters gives
        // [entry, null].
        String[] typedFieldArray = (String[]) typedFieldEntries.toArray(new String[typeParameters.length]);
        if (typedFieldArray != null) {
            int typesSection = CommonUtils.startParcelSection(parcel, 0);
            parcel.writeStringArray(typedFieldArray);
            CommonUtils.finishParcelSection(parcel, typesSection);
        }
        // Walks from the runtime class up through every superclass, so marked fields declared in
        // base classes are written too.
        while (cls != null) {
            for (final Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(EnableAutoParcel.class)) {
                    try {
                        AutoParcelHelper.writeField(this, parcel, field, flags);
                    } catch (Exception e) {
                        // A field that fails to write is logged and skipped, and the remaining
                        // fields are still written.
                        Checks.logError("SafeParcel", "Error writing field: " + e);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        CommonUtils.finishParcelSection(parcel, startParcelSection);
    }
}
