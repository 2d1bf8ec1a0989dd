/*
 * Provides null-safe equality, hashing over a varargs array, and a helper that collects named
 * attributes in insertion order and renders them as ClassName{name={value},...}.
 */
package com.huawei.hms.videoeditor.ai;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Objects {
    public static boolean equal(Object firstObj, Object secondObj) {
        // Two identical references, including two nulls, are equal without calling equals; a null
        // first argument with a non-null second gives false.
        return firstObj == secondObj || firstObj != null && firstObj.equals(secondObj);
    }

    public static int hashCode(Object... objects) {
        // A null array hashes to 0; equal values in the same order give equal hashes.
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object obj) {
        return new ToStringHelper(obj);
    }

    public static final class ToStringHelper {
        private Map<String, Object> attributes = new LinkedHashMap<>();
        private Object obj;

        private ToStringHelper(Object obj) {
            this.obj = obj;
        }

        public Objects.ToStringHelper attribute(String attributeName, Object value) {
            // Adding an existing name again replaces its value but keeps its first position,
            // because the map is a LinkedHashMap.
            attributes.put(attributeName, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer(0x47);
            stringBuffer.append(obj.getClass().getName());
            stringBuffer.append("{");
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                String attributeName = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    stringBuffer.append(attributeName + "=null");
                } else if (obj.getClass().isPrimitive()) {
                    stringBuffer.append(LogMessageBuilder2.newBuilder(attributeName, "=").append(value.toString()).toString());
                } else {
                    stringBuffer.append(LogMessageBuilder2.newBuilder(attributeName, "={").append(value.toString()).append("}").toString());
                }
                stringBuffer.append(",");
            }
            // This drops only the trailing separator, so attributes a=1 and b=null give
            // "Cls{a={1},b=null}", and no attributes gives "Cls{}".
            if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            return stringBuffer.append("}").toString();
        }
    }
}
