/*
 * Converts ArrayListMultimap values to and from JSON through a shared singleton. Deserialization
 * reads the parser's map and rebuilds the multimap. Serialization writes the value's toJsonValue.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MapTypeAdapter implements ObjectDeserializer, ObjectSerializer {
	public static MapTypeAdapter INSTANCE = new MapTypeAdapter();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialize(DefaultJsonParser parser, Type type, Object fieldName) {
		// Parameterized types are reduced to their raw type, so ArrayListMultimap<K, V> matches
		// the check below.
		Type argument = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
		// Any other target type yields null instead of an exception.
		if (argument == ArrayListMultimap.class) {
			ListValueMultimap<Object, Object> multimap = new ArrayListMultimap<>();
			for (Map.Entry entry : parser.getMap().entrySet()) {
				Object value = entry.getValue();
				// A collection value adds each element under the key; for example, {"a":[1,2]}
				// gives key a the values 1 and 2, while an empty list adds no values.
				if (value instanceof Collection) {
					Object key = entry.getKey();
					Collection<Object> collection = (List<Object>) value;
					Objects.requireNonNull(collection);
					if (!collection.isEmpty()) {
						multimap.get(key).addAll(collection);
					}
				} else {
					// A non-collection value is stored as a single value under its key.
					multimap.putValue(entry.getKey(), value);
				}
			}
			return (T) multimap;
		} else {
			return null;
		}
	}

	@Override
	public void serialize(JsonSerializeContext serializer, Object multimap, Object fieldName, Type fieldType,
						  int features) throws IOException {
		JsonWriter writer = serializer.writer;
		// Values that are not JsonSerializable produce no output.
		if (multimap instanceof JsonSerializable) {
			serializer.write(((JsonSerializable) multimap).toJsonValue());
		}
	}

	@Override
	public int getFeatures() {
		return 0;
	}
}
