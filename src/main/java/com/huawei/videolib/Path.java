/*
 * Stores a path as a chain of immutable nodes running from the last segment back to the first.
 * fromString builds the chain with split, and getChild adds one node. toString, equals and
 * hashCode all work on the rebuilt string. split and splitSequence share segmentEnd, which skips
 * separators inside braces and throws on unbalanced braces.
 */
package com.huawei.videolib;

import java.util.ArrayList;

/**
 * A slash-separated name such as "/bgm/assets/{music.mp3,music.json}". A segment in braces is
 * kept whole, slashes and commas included; splitSequence takes it apart at its top-level commas.
 */
public final class Path {
    /**
     * Null only for the first segment.
     */
    private final Path mParent;
    private final String mSegment;

    private Path(Path parent, String segment) {
        mParent = parent;
        mSegment = segment;
    }

    public static Path fromString(String pathStr) {
        if (pathStr == null) {
            // Null in gives null out. "/" alone has no segments and also gives null.
            return null;
        }
        Path path = null;
        for (String segment : split(pathStr)) {
            path = new Path(path, segment);
        }
        return path;
    }

    public Path getChild(String segment) {
        return new Path(this, segment);
    }

    public Path getChild(int segment) {
        // The number's decimal text, for example 5 gives the segment "5".
        return getChild(String.valueOf(segment));
    }

    public Path getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getParent() {
        return mParent;
    }

    public String getSuffix() {
        return mSegment;
    }

    /**
     * The first segment, which names the creator that makes objects of this path.
     */
    public String getPrefix() {
        Path path = this;
        while (path.mParent != null) {
            path = path.mParent;
        }
        return path.mSegment;
    }

    public String[] split() {
        ArrayList<String> segments = new ArrayList<>();
        for (Path path = this; path != null; path = path.mParent) {
            // Inserting at the front reverses the parent chain back into first-to-last order.
            segments.add(0, path.mSegment);
        }
        return segments.toArray(new String[0]);
    }

    public static String[] split(String pathStr) {
        int length = pathStr.length();
        // An empty string or one without a leading slash throws.
        if (length == 0 || pathStr.charAt(0) != '/') {
            throw new RuntimeException("malformed path: " + pathStr);
        }
        ArrayList<String> segments = new ArrayList<>();
        int start = 1;
        while (start < length) {
            // "/bgm/assets/{music.mp3,music.json}" gives "bgm", "assets" and
            // "{music.mp3,music.json}". "/a//b" gives "a", "" and "b", and a trailing slash adds
            // nothing.
            int end = segmentEnd(pathStr, start, '/');
            segments.add(pathStr.substring(start, end));
            start = end + 1;
        }
        return segments.toArray(new String[0]);
    }

    /**
     * "{a,b,{c,d}}" gives "a", "b" and "{c,d}".
     */
    public static String[] splitSequence(String sequence) {
        int length = sequence.length();
        // "{}" passes this check and gives an empty array.
        if (length < 2 || sequence.charAt(0) != '{' || sequence.charAt(length - 1) != '}') {
            throw new RuntimeException("bad sequence: " + sequence);
        }
        String inner = sequence.substring(1, length - 1);
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (start < inner.length()) {
            int end = segmentEnd(inner, start, ',');
            parts.add(inner.substring(start, end));
            start = end + 1;
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the index of the first separator found at brace depth 0, or the string length if
     * there is none. Inside "{c,d}" the depth is 1, so its comma does not split.
     */
    private static int segmentEnd(String str, int start, char separator) {
        int depth = 0;
        int i = start;
        for (; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (depth == 0 && c == separator) {
                break;
            }
        }
        if (depth != 0) {
            throw new RuntimeException("unbalanced brace in: " + str);
        }
        return i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String segment : split()) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Equal whenever the segments are equal, however each path was built.
        return other instanceof Path && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
