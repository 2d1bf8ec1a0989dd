/*
 * Dual-purpose container whose role is fixed by the constructor mode. In mode 1 it is a growable
 * long list read by index. In any other mode it is a fixed-size string table, where hash & mask
 * picks one slot, seeded with "$ref" and the serializer's type key. Each intern method returns the
 * cached string on a match and fills an empty slot with an interned string. On a collision it
 * returns a fresh copy and leaves the slot untouched. add and getLong need mode 1, and the intern
 * methods need any other mode.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;

public final class ParserStringPool {
    public int mask;

    public Object table;

    public ParserStringPool(int capacity, int mode) {
        // Mode 1 keeps a growable long list that uses mask as its size; any other mode is a string intern table.
        if (mode != 1) {
            // With a power-of-two capacity, hash & mask reaches every slot. For example, 16 gives
            // mask 15 and slots 0 to 15.
            this.mask = capacity - 1;
            this.table = new String[capacity];
            // The hash given for a seeded entry must equal the string's hashCode, because later
            // lookups compare against cached.hashCode().
            internString("$ref", 0, 4, 1185263);
            String typeKey = ComplainJsonSerializer.typeKey;
            internString(typeKey, 0, typeKey.length(), typeKey.hashCode());
            return;
        }
        this.table = new long[capacity];
    }

    public final void add(long value) {
        // When the size reaches the array length, the array doubles. For example, the default 32
        // grows to 64 on the 33rd add.
        if (this.mask == ((long[]) this.table).length) {
            this.table = Arrays.copyOf((long[]) this.table, this.mask * 2);
        }
        long[] values = (long[]) this.table;
        int index = this.mask;
        this.mask = index + 1;
        values[index] = value;
    }

    public final String internString(String text, int offset, int length, int hash) {
        int slot = this.mask & hash;
        String cached = ((String[]) this.table)[slot];
        if (cached != null) {
            // With the lengths equal, startsWith at offset means the slice matches the cached
            // string exactly.
            if (hash == cached.hashCode() && length == cached.length() && text.startsWith(cached, offset)) {
                return cached;
            }
            // On a collision, the caller gets an uninterned copy of the slice, and the slot keeps
            // its first string.
            char[] chars = new char[length];
            text.getChars(offset, length + offset, chars, 0);
            return new String(chars);
        }
        // Copies the slice only when it is shorter than the whole text, so a full-length text is
        // interned as it is.
        if (length != text.length()) {
            char[] chars = new char[length];
            text.getChars(offset, length + offset, chars, 0);
            text = new String(chars);
        }
        String intern = text.intern();
        ((String[]) this.table)[slot] = intern;
        return intern;
    }

    public final long getLong(int index) {
        // The bound is the stored count, not the array length. For example, with 3 values, index 3
        // throws "Invalid index 3, size is 3".
        if (index >= 0) {
            int size = this.mask;
            if (index < size) {
                return ((long[]) this.table)[index];
            }
        }
        int currentSize = this.mask;
        StringBuilder sb = new StringBuilder(46);
        sb.append("Invalid index ");
        sb.append(index);
        sb.append(", size is ");
        sb.append(currentSize);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Defaults to mode 1, a long list with 32 initial slots.
     */
    public ParserStringPool() {
        this(32, 1);
    }

    public final String internChars(char[] chars, int offset, int length, int hash) {
        int slot = this.mask & hash;
        String cached = ((String[]) this.table)[slot];
        if (cached != null) {
            boolean matches = false;
            // The hash and length are checked first, so the character loop runs only for likely
            // matches.
            if (hash == cached.hashCode() && length == cached.length()) {
                int position = 0;
                while (true) {
                    if (position >= length) {
                        matches = true;
                        break;
                    } else if (chars[offset + position] != cached.charAt(position)) {
                        break;
                    } else {
                        position++;
                    }
                }
            }
            return matches ? cached : new String(chars, offset, length);
        }
        String intern = new String(chars, offset, length).intern();
        ((String[]) this.table)[slot] = intern;
        return intern;
    }
}
