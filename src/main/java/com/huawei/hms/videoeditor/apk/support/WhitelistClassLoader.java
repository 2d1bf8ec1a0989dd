/*
 * Defines classes from raw bytes under a parent loader chosen so that it can see this library's
 * classes. Lookups for a fixed list of library classes are answered from a static name-to-class
 * map before normal delegation. The map and the protection domain are static, filled once in the
 * static initializer and shared by every instance. A class defined through defineFromBytes that
 * refers to a listed name therefore links to the same Class object the library already uses.
 * isFromOtherLoader tells whether a class came from outside this loader's parent chain.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.HashMap;

public final class WhitelistClassLoader extends ClassLoader
{
    /**
     * Keys are names from Class.getName and values are the already-loaded classes; the map is
     * filled only in the static block.
     */
    public static HashMap classCache;
    /**
     * This class's own protection domain, which is given to every class defined through
     * defineFromBytes.
     */
    public static ProtectionDomain protectionDomain;
    
    // Uses the context class loader if it can see this library's classes, else this library's own loader.
    private static ClassLoader resolveContextClassLoader() {
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        if (contextClassLoader != null) {
            try {
                // Loading a known library class is the visibility test; a ClassNotFoundException
                // means the context loader cannot see it, and control falls through to the
                // library's own loader.
                contextClassLoader.loadClass(ComplainJsonSerializer.class.getName());
                return contextClassLoader;
            }
            catch (ClassNotFoundException ex) {}
        }
        return ComplainJsonSerializer.class.getClassLoader();
    }
    
    @Override
    public final Class<?> loadClass(final String s, final boolean b) throws ClassNotFoundException {
        // Cached names win over parent delegation, so a listed name resolves to the class the
        // library already loaded even if the parent could supply another copy.
        final Class clazz = (Class)WhitelistClassLoader.classCache.get(s);
        if (clazz != null) {
            return (Class<?>)clazz;
        }
        try {
            return super.loadClass(s, b);
        }
        catch (ClassNotFoundException ex) {
            throw ex;
        }
    }
    
    /**
     * Returns false for bootstrap classes, whose loader is null, and for classes whose loader is
     * this loader or any ancestor found by walking getParent up to null. It returns true
     * otherwise, for example for a class from a sibling loader.
     */
    public final boolean isFromOtherLoader(final Class<?> clazz) {
        final ClassLoader classLoader = clazz.getClassLoader();
        if (classLoader == null) {
            return false;
        }
        ClassLoader parent = this;
        while (parent != null) {
            if (parent == classLoader) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }
    
    public final Class defineFromBytes(final String s, final byte[] array, final int n) throws ClassFormatError {
        // Defines only bytes 0 to n-1 of the array, so n may be smaller than the array length and
        // a larger reused buffer works.
        return this.defineClass(s, array, 0, n, WhitelistClassLoader.protectionDomain);
    }
    
    public WhitelistClassLoader() throws ClassNotFoundException {
        // The parent is resolved before construction, so delegation reaches the library's classes
        // even when the thread's context loader cannot see them.
        super(resolveContextClassLoader());
    }
    
    static {
        WhitelistClassLoader.classCache = new HashMap();
        // Reads the protection domain inside doPrivileged, so a security manager's check on
        // getProtectionDomain runs with this class's own permissions.
        WhitelistClassLoader.protectionDomain = (ProtectionDomain)AccessController.doPrivileged((PrivilegedAction<Object>)new PrivilegedAction<Object>() {
            @Override
            public final Object run() {
                return WhitelistClassLoader.class.getProtectionDomain();
            }
        });
        // Registers each listed library class under its name so that loadClass returns it
        // directly.
        for (final Class clazz : new Class[] { ComplainJsonSerializer.class, JsonArrayCollector.class, SerializableObjectList.class, JsonContainer.class, NamedObject.class, JsonParseException.class, ProcessingException.class, JsonStreamReader.class, JsonStreamWriter.class, JsonPathQuery.class, TypeToken.class, FieldDescriptor.class, TypeUtils2.class, IoUtils2.class, IdentityMap.class, ParameterizedTypeInfo.class, BeanSerializer.class, ObjectDeserializer.class, BeanDeserializer.class, SerializeWriter.class, SerialContext.class, JsonSerializeContext.class, JsonWriter.class, SharedMarker.class, MiscUtils.class, PropertyFilter.class, ClassMapping.class, ArraySerializer.class, ScopedEvaluator.class, ObjectWriter.class, ObjectReader.class, Checkable2.class, ValueProvider.class, SerializerFeature.class, CollectionCodec.class, SerializeConfig.class, SerializeFilter.class, BeanInfo.class, ParseContext.class, DefaultJsonParser.class, JsonLexer.class, CharTable.class, ParserConfig.class, AsyncTaskRunner.class, ParserStringPool.class, GsonOption.class, JsonValidator.class, JsonToken.class, AnnotationHelper.class, ObjectSerializer.class, FieldReader.class, FieldWriter.class, TypeProvider.class, BooleanCodec.class, FeatureSet.class, CharsetHelper.class }) {
            WhitelistClassLoader.classCache.put(clazz.getName(), clazz);
        }
    }
}
