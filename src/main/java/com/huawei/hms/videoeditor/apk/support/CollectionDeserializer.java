/*
 * Reads a JSON value into an ArrayList field. The element type is fixed from the field's declared
 * generic type at construction and refined on each call against the owner's actual type. Each
 * element then goes to a deserializer looked up from the parser config. A JSON array is read
 * element by element, and a string may be reparsed as an array when the field allows it. Token 8
 * or an empty string yields null, and any other single value becomes a one-element list. The
 * result is set on obj through setValue, or put into map under the field name when obj is null.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.FieldAttributes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Map;

public final class CollectionDeserializer extends FieldDeserializer {
    /**
     * Fast-match token of the cached element deserializer, passed to nextToken when stepping onto
     * each element.
     */
    public int depth;
    /**
     * Looked up lazily on the first parse and reused afterwards; per-call resolved types use a
     * local deserializer instead.
     */
    public ObjectDeserializer elementDeserializer;
    public final Type elementType;

    public CollectionDeserializer(Class<?> cls, FieldAttributes info) {
        super(cls, info);
        // For a field declared List<? extends Foo>, the single upper bound gives Foo. A raw List
        // falls through to Object.
        Type type = info.fieldType;
        if (type instanceof ParameterizedType) {
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (type2 instanceof WildcardType) {
                Type[] upperBounds = ((WildcardType) type2).getUpperBounds();
                if (upperBounds.length == 1) {
                    type2 = upperBounds[0];
                }
            }
            this.elementType = type2;
            return;
        }
        this.elementType = Object.class;
    }

    @Override
    public final void parseField(DefaultJsonParser defaultJsonParser, Object obj, Type type, Map<String, Object> map) {
        String str = fieldInfo.name;
        JsonLexer jsonLexer = defaultJsonParser.lexer;
        int token = jsonLexer.token();
        // Token 8, or a string token whose text is empty, is treated as no value rather than a
        // list.
        if (token == 8 || (token == 4 && jsonLexer.stringVal().length() == 0)) {
            if (obj == null) {
                map.put(str, null);
            } else {
                setValue(obj, null);
            }
        } else {
            ArrayList arrayList = new ArrayList();
            ParseContext context = defaultJsonParser.context;
            // The parser context points at this field while elements are parsed and is put back at
            // the end, before the value is stored.
            defaultJsonParser.setContext(context, obj, str);
            Type itemType = this.elementType;
            ObjectDeserializer deserializer = this.elementDeserializer;
            if (type instanceof ParameterizedType) {
                // Resolves a bare type variable against the owner's actual arguments. For a field
                // List<T> in Box<T> parsed as Box<String>, T is found at index 0, so itemType
                // becomes String.
                if (itemType instanceof TypeVariable) {
                    TypeVariable typeVariable = (TypeVariable) itemType;
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Class rawType;
                    if (parameterizedType.getRawType() instanceof Class) {
                        rawType = (Class) parameterizedType.getRawType();
                    } else {
                        rawType = null;
                    }
                    int index = -1;
                    if (rawType != null) {
                        int length = rawType.getTypeParameters().length;
                        for (int i = 0; i < length; i++) {
                            if (rawType.getTypeParameters()[i].getName().equals(typeVariable.getName())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index != -1) {
                        itemType = parameterizedType.getActualTypeArguments()[index];
                        if (!itemType.equals(this.elementType)) {
                            // Only the local variable changes here, so the cached deserializer
                            // stays tied to the declared element type.
                            deserializer = defaultJsonParser.config.getDeserializer(itemType);
                        }
                    }
                } else if (itemType instanceof ParameterizedType) {
                    ParameterizedType parameterizedType2 = (ParameterizedType) itemType;
                    Type[] actualTypeArguments = parameterizedType2.getActualTypeArguments();
                    if (actualTypeArguments.length == 1 && (actualTypeArguments[0] instanceof TypeVariable)) {
                        TypeVariable typeVariable2 = (TypeVariable) actualTypeArguments[0];
                        ParameterizedType parameterizedType3 = (ParameterizedType) type;
                        Class rawType;
                        if (parameterizedType3.getRawType() instanceof Class) {
                            rawType = (Class) parameterizedType3.getRawType();
                        } else {
                            rawType = null;
                        }
                        int index = -1;
                        if (rawType != null) {
                            int length = rawType.getTypeParameters().length;
                            for (int i = 0; i < length; i++) {
                                if (rawType.getTypeParameters()[i].getName().equals(typeVariable2.getName())) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        if (index != -1) {
                            actualTypeArguments[0] = parameterizedType3.getActualTypeArguments()[index];
                            itemType = TypeCanonicalizer.canonicalize(new SimpleParameterizedType(actualTypeArguments, parameterizedType2.getOwnerType(), parameterizedType2.getRawType()));
                        }
                    }
                }
            } else if (itemType instanceof TypeVariable && type instanceof Class) {
                Class cls = (Class) type;
                TypeVariable typeVariable3 = (TypeVariable) itemType;
                cls.getTypeParameters();
                int length = cls.getTypeParameters().length;
                for (int i = 0; i < length; i++) {
                    TypeVariable parameter = cls.getTypeParameters()[i];
                    if (parameter.getName().equals(typeVariable3.getName())) {
                        Type[] bounds = parameter.getBounds();
                        if (bounds.length == 1) {
                            itemType = bounds[0];
                        }
                        break;
                    }
                }
            }
            JsonLexer lexer = defaultJsonParser.lexer;
            int listToken = lexer.token();
            if (listToken == 14) {
                // On the first array parse, the deserializer and its fast-match token are cached
                // together in the two fields.
                if (deserializer == null) {
                    deserializer = defaultJsonParser.config.getDeserializer(itemType);
                    this.elementDeserializer = deserializer;
                    this.depth = deserializer.getFastMatchToken();
                }
                lexer.nextToken(this.depth);
                int i = 0;
                while (true) {
                    // With AllowArbitraryCommas, runs of token 16 between elements are skipped, so
                    // [1,,2] still yields two elements.
                    if (lexer.isEnabled(GsonOption.AllowArbitraryCommas)) {
                        while (lexer.token() == 16) {
                            lexer.nextToken();
                        }
                    }
                    // Token 15 closes the array. It is consumed with a hint that token 16 comes
                    // next, and the loop ends.
                    if (lexer.token() == 15) {
                        lexer.nextToken(16);
                        break;
                    }
                    // The element's position is passed as the key argument, so the third element
                    // gets Integer 2.
                    arrayList.add(deserializer.deserialize(defaultJsonParser, itemType, Integer.valueOf(i)));
                    defaultJsonParser.checkListResolve(arrayList);
                    if (lexer.token() == 16) {
                        lexer.nextToken(this.depth);
                    }
                    i++;
                }
            } else if (listToken == 4 && fieldInfo.stringAsArray) {
                String text = lexer.stringVal();
                lexer.nextToken();
                new DefaultJsonParser(text, ParserSettings.globalInstance, ComplainJsonSerializer.parserFeatures).parseArray(arrayList, null);
            } else {
                if (deserializer == null) {
                    deserializer = defaultJsonParser.config.getDeserializer(itemType);
                    this.elementDeserializer = deserializer;
                }
                // Any other value is parsed as the sole element, at position 0.
                arrayList.add(deserializer.deserialize(defaultJsonParser, itemType, Integer.valueOf(0)));
                defaultJsonParser.checkListResolve(arrayList);
            }
            defaultJsonParser.restoreContext(context);
            if (obj == null) {
                map.put(str, arrayList);
            } else {
                setValue(obj, arrayList);
            }
        }
    }

    @Override
    public final int getFastMatchToken() {
        return 14;
    }
}
