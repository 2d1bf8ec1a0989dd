/*
 * Lazily yields the parts of a text split on a separator, trimming each part and optionally
 * skipping empty parts or capping the part count. hasNext finds the next part, caches it in
 * nextValue and records the result in state; next hands that part out and resets state. The class
 * casts itself to TextSplitter.PartIterator and SeparatorPartIterator, whose offset, limit and
 * text fields carry the scan position from call to call.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class SplitIterator<T> implements Iterator<T> {
    public T nextValue;
    // 1 = ready, 2 = not ready, 3 = done, 4 = failed
    public int state = 2;

    @Override
    public final boolean hasNext() {
        int current = this.state;
        if (current == 4) {
            throw new IllegalStateException();
        }
        // Index 0 reports a part that is already cached without rescanning, index 2 reports that
        // the text is used up, and any other value scans.
        int index = StateCodes.indexOf(current);
        if (index == 0) {
            return true;
        }
        if (index == 2) {
            return false;
        }
        // The state is set to failed before scanning, so an exception during the scan leaves every
        // later call throwing.
        this.state = 4;
        TextSplitter.PartIterator parts = (TextSplitter.PartIterator) this;
        int start = parts.offset;
        String part;
        while (true) {
            int offset = parts.offset;
            if (offset == -1) {
                parts.state = 3;
                part = null;
                break;
            }
            SeparatorPartIterator separatorParts = (SeparatorPartIterator) parts;
            int end = separatorParts.owner.separator.indexIn(separatorParts.text, offset);
            // With no further separator the part runs to the end of the text; otherwise scanning
            // resumes one character past the separator.
            if (end == -1) {
                end = parts.text.length();
                parts.offset = -1;
            } else {
                parts.offset = end + 1;
            }
            int nextOffset = parts.offset;
            if (nextOffset == start) {
                // empty match: step one character further
                nextOffset++;
                parts.offset = nextOffset;
                if (nextOffset > parts.text.length()) {
                    parts.offset = -1;
                }
                continue;
            }
            // With whitespace trimming, " a ,b" split on ',' yields "a" and then "b".
            while (start < end && parts.trimmer.matches(parts.text.charAt(start))) {
                start++;
            }
            while (end > start && parts.trimmer.matches(parts.text.charAt(end - 1))) {
                end--;
            }
            if (parts.omitEmpty && start == end) {
                start = parts.offset;
                continue;
            }
            int limit = parts.limit;
            // The limit counts the parts still allowed: with limit 2, "a,b,c" yields "a" and then
            // "b,c".
            if (limit == 1) {
                // the last allowed part takes the rest of the text
                end = parts.text.length();
                parts.offset = -1;
                while (end > start && parts.trimmer.matches(parts.text.charAt(end - 1))) {
                    end--;
                }
            } else {
                parts.limit = limit - 1;
            }
            part = parts.text.subSequence(start, end).toString();
            break;
        }
        nextValue = (T) part;
        if (this.state != 3) {
            this.state = 1;
            return true;
        }
        return false;
    }

    @Override
    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Resetting to not ready makes the following hasNext scan for a new part instead of
            // reusing this one.
            this.state = 2;
            T result = this.nextValue;
            this.nextValue = null;
            return result;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
