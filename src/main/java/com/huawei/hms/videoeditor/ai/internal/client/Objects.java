/*
 * Provides null-tolerant equality, a varargs hash, and a builder that collects named attributes in
 * insertion order and renders them as ClassName{key={value},...}.
 */
package com.huawei.hms.videoeditor.ai.internal.client;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对象校验，检测
 *
 */

public class Objects {
    /**
     * 判断两个对象是否相等
     *
     * @param o1 o1
     * @param o2 o2
     * @return 针对判断相等进行返回
     */
    public static boolean equal(Object o1, Object o2) {
        // Reference equality is tested first, so two nulls compare equal. A null o1 with a
        // non-null o2 gives false without calling equals.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    /**
     * 计算多个对象的哈希值
     *
     * @param objects objects
     * @return 哈希值
     */
    public static int hashCode(Object... objects) {
        // Arrays.hashCode combines the element hashes in order, so swapping arguments usually
        // changes the result. A null array gives 0.
        return Arrays.hashCode(objects);
    }

    /**
     * toStringHelper
     *
     * @param obj obj
     * @return obj对应的ToStringHelper
     */
    public static ToStringHelper toStringHelper(Object obj) {
        return new ToStringHelper(obj);
    }

    /**
     * ToStringHelper
     */
    public static final class ToStringHelper {
        public Object obj;
        /**
         * LinkedHashMap keeps the output in insertion order. Adding the same name again replaces
         * its value but keeps its first position.
         */
        public Map<String, Object> attributes = new LinkedHashMap<>();

        public ToStringHelper(Object obj) {
            this.obj = obj;
        }

        /**
         * attribute
         *
         * @param name name
         * @param value value
         * @return ToStringHelper
         */
        public ToStringHelper attribute(String name, Object value) {
            attributes.put(name, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer(71);
            // obj must be non-null, since its class name starts the output.
            sb.append(obj.getClass().getName()).append("{");
            Iterator<Map.Entry<String, Object>> it = attributes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    sb.append(key + "=null");
                } else {
                    if (obj.getClass().isPrimitive()) {
                        sb.append(LogMessageBuilder2.newBuilder(key, "=").append(value.toString()).toString());
                    } else {
                        // Example: attribute("w", 5) appends "w={5}", and a null value appends
                        // "w=null" instead.
                        sb.append(LogMessageBuilder2.newBuilder(key, "={").append(value.toString()).append("}").toString());
                    }
                }
                sb.append(",");
            }
            // Each entry ends with a comma, so only the last one is dropped. With no attributes
            // the last character is '{', which gives "Name{}".
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("}");
            return sb.toString();
        }
    }
}
