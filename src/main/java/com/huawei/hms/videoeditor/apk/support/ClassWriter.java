package com.huawei.hms.videoeditor.apk.support;

public final class ClassWriter {
    public int access;

    public int version;

    public int superClass;

    public int thisClass;

    public FieldEntry firstField;

    public FieldEntry lastField;

    public MethodWriter firstMethod;

    public MethodWriter lastMethod;

    public int interfaceCount;

    public int[] interfaces;

    public int poolCount = 1;

    public final ByteVector pool = new ByteVector();

    public Symbol[] symbolTable = new Symbol[256];

    public int threshold = (int) (0.75d * symbolTable.length);

    public final Symbol utf8Key = new Symbol();
    public final Symbol classKey = new Symbol();
    public final Symbol genericKey = new Symbol();

    public final Symbol findSymbol(final Symbol key) {
        Symbol symbol;
        for (
                        symbol = symbolTable[key.hash % symbolTable.length];
                        symbol != null;
                        symbol = symbol.next) {
            if (symbol.kind == key.kind) {
                boolean isEqual;
                // compares the values that identify a constant pool entry of this tag
                switch (key.kind) {
                    case 1:
                    case 7:
                    case 8:
                    case 13:
                        isEqual = symbol.owner.equals(key.owner);
                        break;
                    case 12:
                        isEqual = symbol.owner.equals(key.owner) && symbol.name.equals(key.name);
                        break;
                    case 3:
                    case 4:
                        isEqual = symbol.info == key.info;
                        break;
                    case 5:
                    case 6:
                    case 15:
                        isEqual = symbol.data == key.data;
                        break;
                    default:
                        isEqual = symbol.owner.equals(key.owner) && symbol.name.equals(key.name) && symbol.value.equals(key.value);
                }
                if (isEqual) {
                    return symbol;
                }
            }
        }
        return symbol;
    }

    public final Symbol addClass(final String name) {
        classKey.set(7, name, null, null);
        Symbol symbol = findSymbol(classKey);
        if (symbol == null) {
            pool.put12(7, addUtf8(name));
            symbol = new Symbol(poolCount++, classKey);
            putSymbol(symbol);
        }
        return symbol;
    }

    public final Symbol addNameAndType(final String name, final String descriptor) {
        classKey.set(12, name, descriptor, null);
        Symbol symbol = findSymbol(classKey);
        if (symbol == null) {
            final int nameIndex = addUtf8(name);
            final int descriptorIndex = addUtf8(descriptor);
            pool.put12(12, nameIndex);
            pool.putShort(descriptorIndex);
            symbol = new Symbol(poolCount++, classKey);
            putSymbol(symbol);
        }
        return symbol;
    }

    public final int addUtf8(final String value) {
        utf8Key.set(1, value, null, null);
        Symbol symbol = findSymbol(utf8Key);
        if (symbol == null) {
            pool.putByte(1);
            int length = value.length();
            int offset = pool.length;
            if (offset + 2 + 3 * length > pool.data.length) {
                pool.enlarge(3 * length + 2);
            }
            final byte[] data = pool.data;
            final int lengthOffset = offset;
            offset += 2;
            int n = 0;
            while (n < length) {
                final char char1 = value.charAt(n);
                if (char1 >= '\u0001' && char1 <= '\u007f') {
                    data[offset++] = (byte) char1;
                    ++n;
                } else if (char1 >= '\u4e00' && char1 <= '\u9fff') {
                    data[offset++] = (byte) (0xE0 | ((char1 >> 12) & 0xF));
                    data[offset++] = (byte) (0x80 | ((char1 >> 6) & 0x3F));
                    data[offset++] = (byte) (0x80 | (char1 & 0x3F));
                    ++n;
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            final int byteLength = offset - lengthOffset - 2;
            data[lengthOffset] = (byte) (byteLength >>> 8);
            data[lengthOffset + 1] = (byte) byteLength;
            pool.length = offset;
            symbol = new Symbol(poolCount++, utf8Key);
            putSymbol(symbol);
        }
        return symbol.index;
    }

    public final void putSymbol(final Symbol symbol) {
        if (poolCount > threshold) {
            final int length = symbolTable.length;
            final int threshold = length * 2 + 1;
            final Symbol[] symbolTable = new Symbol[threshold];
            for (int n = length - 1; n >= 0; --n) {
                Symbol next;
                for (Symbol entry = this.symbolTable[n]; entry != null; entry = next) {
                    int index = entry.hash % threshold;
                    next = entry.next;
                    entry.next = symbolTable[index];
                    symbolTable[index] = entry;
                }
            }
            this.symbolTable = symbolTable;
            this.threshold = (int) (threshold * 0.75d);
        }
        int index = symbol.hash % symbolTable.length;
        symbol.next = symbolTable[index];
        symbolTable[index] = symbol;
    }

    public final byte[] toByteArray() {
        int size = 24 + 2 * interfaceCount;

        int fieldCount = 0;
        for (FieldEntry fieldEntry = this.firstField; fieldEntry != null; fieldEntry = (FieldEntry) fieldEntry.next) {
            fieldCount++;
            size += 8;
        }

        int methodCount = 0;
        for (MethodWriter method = this.firstMethod; method != null; method = method.nextMethod) {
            ++methodCount;
            int methodSize;
            if (method.code.length > 0) {
                method.symbolTable.addUtf8("Code");
                methodSize = NumberUtils.sum(method.code.length, 18, 0, 8);
            } else {
                methodSize = 8;
            }
            if (method.exceptionCount > 0) {
                method.symbolTable.addUtf8("Exceptions");
                methodSize += method.exceptionCount * 2 + 8;
            }
            size += methodSize;
        }

        final int totalSize = size + pool.length;
        final ByteVector byteVector = new ByteVector(totalSize);
        byteVector.putInt(0xCAFEBABE);
        byteVector.putInt(version);
        byteVector.putShort(poolCount);
        byteVector.putByteArray(pool.data, pool.length);
        byteVector.putShort(access & 0xFFF9FFFF);
        byteVector.putShort(thisClass);
        byteVector.putShort(superClass);
        byteVector.putShort(interfaceCount);
        for (int i = 0; i < interfaceCount; ++i) {
            byteVector.putShort(interfaces[i]);
        }

        byteVector.putShort(fieldCount);
        for (FieldEntry fieldEntry2 = this.firstField; fieldEntry2 != null; fieldEntry2 = (FieldEntry) fieldEntry2.next) {
            byteVector.putShort(fieldEntry2.access & 0xFFF9FFFF);
            byteVector.putShort(fieldEntry2.nameIndex);
            byteVector.putShort(fieldEntry2.descriptorIndex);
            byteVector.putShort(0);
        }

        byteVector.putShort(methodCount);
        for (MethodWriter nextMethod = this.firstMethod; nextMethod != null; nextMethod = nextMethod.nextMethod) {
            int attributeCount = 1;

            // access flags: public
            byteVector.putShort(1);
            byteVector.putShort(nextMethod.nameIndex);
            byteVector.putShort(nextMethod.descriptorIndex);
            if (nextMethod.code.length <= 0) {
                attributeCount = 0;
            }
            if (nextMethod.exceptionCount > 0) {
                attributeCount++;
            }
            byteVector.putShort(attributeCount);
            int codeLength = nextMethod.code.length;
            if (codeLength > 0) {
                final int codeAttributeLength = codeLength + 12;
                byteVector.putShort(nextMethod.symbolTable.addUtf8("Code"));
                byteVector.putInt(codeAttributeLength);
                byteVector.putShort(nextMethod.maxStack);
                byteVector.putShort(nextMethod.maxLocals);
                byteVector.putInt(nextMethod.code.length);
                byteVector.putByteArray(nextMethod.code.data, nextMethod.code.length);
                byteVector.putShort(0);
                byteVector.putShort(0);
            }
            if (nextMethod.exceptionCount > 0) {
                byteVector.putShort(nextMethod.symbolTable.addUtf8("Exceptions"));
                byteVector.putInt(nextMethod.exceptionCount * 2 + 2);
                byteVector.putShort(nextMethod.exceptionCount);
                for (int j = 0; j < nextMethod.exceptionCount; ++j) {
                    byteVector.putShort(nextMethod.exceptionIndexTable[j]);
                }
            }
        }

        byteVector.putShort(0);

        return byteVector.data;
    }

    public final void init(String name, String superName, String[] interfaces) {
        // class file major version 49
        this.version = 49;
        this.access = 0x21;
        thisClass = addClass(name).index;
        superClass = superName == null ? 0 : addClass(superName).index;
        if (interfaces != null && interfaces.length > 0) {
            interfaceCount = interfaces.length;
            this.interfaces = new int[this.interfaceCount];
            for (int i = 0; i < this.interfaceCount; i++) {
                this.interfaces[i] = addClass(interfaces[i]).index;
            }
        }
    }
}
