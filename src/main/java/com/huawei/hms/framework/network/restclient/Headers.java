package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Represents a request list of headers
 */
@Deprecated
public final class Headers {
    /**
     * Every query and builder call delegates to this wrapped instance.
     */
    private com.huawei.hms.network.base.common.Headers headers;

    /**
     * of
     *
     * @param inHeaders inHeaders
     * @return Headers
     */
    public static Headers of(String... inHeaders) {
        // The arguments are passed straight through; of(Map) builds the same alternating name,
        // value layout.
        com.huawei.hms.network.base.common.Headers hdrs = com.huawei.hms.network.base.common.Headers.of(inHeaders);
        return new Headers(hdrs);
    }

    /**
     * Headers
     *
     * @param hdrs hdrs
     */
    private Headers(com.huawei.hms.network.base.common.Headers hdrs) {
        this.headers = hdrs;
    }

    /**
     * of
     *
     * @param headers headers
     * @return Headers
     */
    public static Headers of(Map<String, String> headers) {
        Objects.requireNonNull(headers, "headers == null");
        // There are two slots per entry: a map of 3 entries gives 6, with names at even indexes
        // and values at odd ones.
        String[] hdrs = new String[headers.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Names and values are trimmed. A null key or value throws NullPointerException from
            // trim.
            hdrs[i] = header.getKey().trim();
            hdrs[i + 1] = header.getValue().trim();
            i += 2;
        }
        return new Headers(com.huawei.hms.network.base.common.Headers.of(hdrs));
    }

    /**
     * Returns the byte count reported by the wrapped headers.
     *
     * @return byteCount
     */
    public long byteCount() {
        return headers.byteCount();
    }

    /**
     * equals
     *
     * @param obj obj
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Headers && headers.equals(((Headers) obj).headers);
    }

    /**
     * get
     *
     * @param name name
     * @return String
     */
    public String get(String name) {
        return headers.get(name);
    }

    /**
     * hashCode
     *
     * @return int
     */
    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    /**
     * name
     *
     * @param index index
     * @return String
     */
    public String name(int index) {
        return headers.name(index);
    }

    /**
     * names
     *
     * @return Set<String>
     */
    public Set<String> names() {
        return headers.names();
    }

    /**
     * newBuilder
     *
     * @return Builder
     */
    public Builder newBuilder() {
        return new Builder(headers.newBuilder());
    }

    /**
     * size
     *
     * @return int
     */
    public int size() {
        return headers.size();
    }

    /**
     * toMultimap
     *
     * @return Map
     */
    public Map<String, List<String>> toMultimap() {
        return headers.toMultimap();
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        return headers.toString();
    }

    /**
     * value
     *
     * @param index index
     * @return String
     */
    public String value(int index) {
        return headers.value(index);
    }

    /**
     * values
     *
     * @param name name
     * @return List<String>
     */
    public List<String> values(String name) {
        return headers.values(name);
    }

    /**
     * Builder
     */
    @Deprecated
    public static final class Builder {
        private com.huawei.hms.network.base.common.Headers.Builder builder;

        /**
         * add
         *
         * @param line line
         * @return Builder
         */
        public Builder add(String line) {
            builder.add(line);
            return this;
        }

        /**
         * addLenient
         *
         * @param line line
         * @return Builder
         */
        public Builder addLenient(String line) {
            builder.addLenient(line);
            return this;
        }

        /**
         * add
         *
         * @param name name
         * @param value value
         * @return Builder
         */
        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /**
         * addLenient
         *
         * @param name name
         * @param value value
         * @return Builder
         */
        public Builder addLenient(String name, String value) {
            builder.addLenient(name, value);
            return this;
        }

        /**
         * Builder
         */
        public Builder() {
            builder = new com.huawei.hms.network.base.common.Headers.Builder();
        }

        /**
         * Builder
         *
         * @param builderInner builderInner
         */
        public Builder(com.huawei.hms.network.base.common.Headers.Builder builderInner) {
            builder = new com.huawei.hms.network.base.common.Headers.Builder();
            builder = builderInner;
        }

        /**
         * build
         *
         * @return Headers
         */
        public Headers build() {
            // Each build wraps whatever the inner builder produces in a new outer Headers.
            return new Headers(builder.build());
        }

        /**
         * get
         *
         * @param name name
         * @return String
         */
        public String get(String name) {
            return builder.get(name);
        }

        /**
         * removeAll
         *
         * @param name name
         * @return Builder
         */
        public Builder removeAll(String name) {
            builder.removeAll(name);
            return this;
        }

        /**
         * set
         *
         * @param name name
         * @param value value
         * @return Builder
         */
        public Builder set(String name, String value) {
            builder.set(name, value);
            return this;
        }
    }

    /**
     * toArray
     *
     * @param headers headers
     * @return String[]
     */
    public static String[] toArray(Map<String, List<String>> headers) {
        // A null map is rejected with IllegalArgumentException rather than NullPointerException.
        if (headers == null) {
            throw new IllegalArgumentException("Headers cannot be null");
        }
        // The capacity assumes one value per name; extra values just grow the list.
        List<String> hdrs = new ArrayList<String>(2 * headers.size());
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // A null name or null value list is rejected. A null element inside the list throws
            // NullPointerException at trim.
            if (header.getKey() == null || header.getValue() == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            String name = header.getKey().trim();
            for (String value : header.getValue()) {
                String tmpValue = value.trim();
                // An empty trimmed name, or a NUL character in the name or value, is rejected. The
                // message shows the trimmed pair.
                if (name.length() == 0 || name.indexOf('\0') != -1 || tmpValue.indexOf('\0') != -1) {
                    throw new IllegalArgumentException(FrameworkDrmFactory.concatFour("Unexpected header: ", name, ": ", tmpValue));
                }
                hdrs.add(name);
                hdrs.add(tmpValue);
            }
        }
        // The result is flat name, value pairs: {"A": ["1", "2"]} gives ["A", "1", "A", "2"]. A
        // name with an empty list adds nothing.
        return hdrs.toArray(new String[hdrs.size()]);
    }
}
