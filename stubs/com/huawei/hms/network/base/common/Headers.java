// Stand-in for the network kit's header list (com.huawei.hms.network.base.common.Headers): hands on to OkHttp's Headers.
package com.huawei.hms.network.base.common;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Headers {
    private final okhttp3.Headers headers;

    private Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public static Headers of(String... namesAndValues) {
        return new Headers(okhttp3.Headers.of(namesAndValues));
    }

    public long byteCount() {
        return headers.byteCount();
    }

    public String get(String name) {
        return headers.get(name);
    }

    public String name(int index) {
        return headers.name(index);
    }

    public Set<String> names() {
        return headers.names();
    }

    public Builder newBuilder() {
        return new Builder(headers.newBuilder());
    }

    public int size() {
        return headers.size();
    }

    public Map<String, List<String>> toMultimap() {
        return headers.toMultimap();
    }

    public String value(int index) {
        return headers.value(index);
    }

    public List<String> values(String name) {
        return headers.values(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Headers && headers.equals(((Headers) other).headers);
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    @Override
    public String toString() {
        return headers.toString();
    }

    public static final class Builder {
        private final okhttp3.Headers.Builder builder;

        public Builder() {
            this(new okhttp3.Headers.Builder());
        }

        private Builder(okhttp3.Headers.Builder builder) {
            this.builder = builder;
        }

        public Builder add(String line) {
            builder.add(line);
            return this;
        }

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /**
         * Adds a "name:value" line as it came, non-ASCII values included.
         */
        public Builder addLenient(String line) {
            int index = line.indexOf(':', 1);
            return index == -1 ? addLenient("", line) : addLenient(line.substring(0, index), line.substring(index + 1));
        }

        public Builder addLenient(String name, String value) {
            builder.addUnsafeNonAscii(name, value.trim());
            return this;
        }

        public Builder set(String name, String value) {
            builder.set(name, value);
            return this;
        }

        public Builder removeAll(String name) {
            builder.removeAll(name);
            return this;
        }

        public String get(String name) {
            return builder.get(name);
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
