/*
 * Emits JVM bytecode for one method into a byte buffer and registers the constants it uses in the
 * owning ClassWriter's constant pool. Each visit method first looks up a scratch key in the
 * writer's symbol table and appends a pool entry, at the next pool index, only when no match
 * exists, so repeated references share one entry. A forward jump leaves a placeholder offset
 * recorded on its Label, and resolve must be called at the label's target position to patch it; a
 * jump to a label that is already resolved gets its offset written at once.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class MethodWriter {
    public int maxStack;
    public int maxLocals;
    public final int nameIndex;
    public final int descriptorIndex;
    /**
     * Holds the method body's bytecode; its current length is the offset of the next instruction,
     * from which jump offsets are measured.
     */
    public ByteVector code = new ByteVector();
    public int exceptionCount;
    public int[] exceptionIndexTable;
    public final ClassWriter symbolTable;
    /**
     * Points to the next method in the owner's singly linked method list.
     */
    public MethodWriter nextMethod;

    /**
     * Appends itself to the owner's method list, which relies on firstMethod and lastMethod being
     * kept in step, and adds the name and descriptor to the pool. A null or empty exception array
     * leaves exceptionCount at 0 and the table null.
     */
    public MethodWriter(ClassWriter classWriter, String name, String descriptor, String[] exceptionClasses) {
        if (classWriter.firstMethod == null) {
            classWriter.firstMethod = this;
        } else {
            classWriter.lastMethod.nextMethod = this;
        }
        classWriter.lastMethod = this;
        symbolTable = classWriter;
        nameIndex = classWriter.addUtf8(name);
        descriptorIndex = classWriter.addUtf8(descriptor);
        if (exceptionClasses != null && exceptionClasses.length > 0) {
            exceptionCount = exceptionClasses.length;
            exceptionIndexTable = new int[exceptionCount];
            for (int i = 0; i < exceptionCount; i++) {
                exceptionIndexTable[i] = symbolTable.addClass(exceptionClasses[i]).index;
            }
        }
    }

    public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
        ClassWriter classWriter = symbolTable;
        // genericKey is a reusable key on the writer that is filled in for each lookup.
        classWriter.genericKey.set(9, owner, name, descriptor);
        Symbol symbol = classWriter.findSymbol(classWriter.genericKey);
        if (symbol == null) {
            int ownerIndex = classWriter.addClass(owner).index;
            int nameAndTypeIndex = classWriter.addNameAndType(name, descriptor).index;
            ByteVector pool = classWriter.pool;
            // A new field reference entry is tag 9 followed by the owner's class index and the
            // name-and-type index, two bytes each.
            pool.putByteAndShort(9, ownerIndex);
            pool.putShort(nameAndTypeIndex);
            symbol = new Symbol(classWriter.poolCount++, classWriter.genericKey);
            classWriter.putSymbol(symbol);
        }
        code.putByteAndShort(opcode, symbol.index);
    }

    public void visitJumpInsn(int opcode, Label label) {
        boolean wide = false;
        // A resolved label more than 32768 bytes behind the current end cannot be reached, and the
        // call throws UnsupportedOperationException.
        if (!((label.flags & 2) == 0 || label.bytecodeOffset - code.length >= -32768)) {
            throw new UnsupportedOperationException();
        }
        code.putByte(opcode);
        ByteVector out = code;
        int opcodeOffset = out.length - 1;
        // Opcode 200 takes a four-byte offset; all other opcodes take two bytes.
        if (opcode == 200) {
            wide = true;
        }
        // For an unresolved label, the reference records the opcode position and the patch
        // position tagged with the offset width, and a -1 placeholder is written for resolve to
        // overwrite.
        if ((label.flags & 2) == 0) {
            if (wide) {
                label.addReference(opcodeOffset, out.length, 536870912);
                out.putInt(-1);
                return;
            }
            label.addReference(opcodeOffset, out.length, 268435456);
            out.putShort(-1);
        } else if (wide) {
            // Offsets are relative to the jump opcode, so a label at 10 reached from a jump at 50
            // gets -40.
            out.putInt(label.bytecodeOffset - opcodeOffset);
        } else {
            out.putShort(label.bytecodeOffset - opcodeOffset);
        }
    }

    /**
     * Marks the label resolved at the current end of the code, then patches every recorded
     * placeholder with its distance from the jump opcode. For example, a jump at 12 to a label
     * resolved at 40 gets 28, written big-endian into two or four bytes according to the width
     * bits held in the top four bits of the reference.
     */
    public void resolve(Label label) {
        ByteVector out = code;
        int position = out.length;
        byte[] bytes = out.data;
        label.flags |= 2;
        label.bytecodeOffset = position;
        int i = 0;
        // References are stored in pairs: source opcode offset, then type bits and patch offset
        while (i < label.referenceCount) {
            int[] references = label.references;
            int sourceOffset = references[i++];
            int reference = references[i++];
            // The low 28 bits hold the patch position.
            int patchOffset = 268435455 & reference;
            int delta = position - sourceOffset;
            if ((reference & 0xf0000000) == 268435456) {
                bytes[patchOffset] = (byte) (delta >>> 8);
                bytes[patchOffset + 1] = (byte) delta;
            } else {
                bytes[patchOffset] = (byte) (delta >>> 24);
                bytes[patchOffset + 1] = (byte) (delta >>> 16);
                bytes[patchOffset + 2] = (byte) (delta >>> 8);
                bytes[patchOffset + 3] = (byte) delta;
            }
        }
    }

    public void visitLdcInsn(Object value) {
        Symbol symbol;
        ClassWriter classWriter = symbolTable;
        // Integer constants reuse utf8Key as a scratch key with tag 3 and a hash of value + 3
        // masked non-negative; a new entry writes the tag and the four value bytes.
        if (value instanceof Integer) {
            int intValue = (Integer) value;
            Symbol key = classWriter.utf8Key;
            key.tag = 3;
            key.data = intValue;
            key.hash = 2147483647 & (intValue + 3);
            symbol = classWriter.findSymbol(key);
            if (symbol == null) {
                ByteVector pool = classWriter.pool;
                pool.putByte(3);
                pool.putInt(intValue);
                symbol = new Symbol(classWriter.poolCount++, classWriter.utf8Key);
                classWriter.putSymbol(symbol);
            }
        } else if (value instanceof String) {
            String str = (String) value;
            // Strings use classKey as the scratch key with tag 8, and a new entry points at the
            // UTF-8 entry for the text.
            classWriter.classKey.set(8, str, null, null);
            symbol = classWriter.findSymbol(classWriter.classKey);
            if (symbol == null) {
                classWriter.pool.putByteAndShort(8, classWriter.addUtf8(str));
                symbol = new Symbol(classWriter.poolCount++, classWriter.classKey);
                classWriter.putSymbol(symbol);
            }
        } else if (value instanceof RawStringValue) {
            RawStringValue rawStringValue = (RawStringValue) value;
            symbol = classWriter.addClass(rawStringValue.type == 10 ? new String(rawStringValue.bytes, rawStringValue.offset, rawStringValue.length) : new String(rawStringValue.bytes, rawStringValue.offset, rawStringValue.length));
        } else {
            throw new IllegalArgumentException(EditorUtils.concatWithObject("value ", value));
        }
        int index = symbol.index;
        int tag = symbol.tag;
        // Tags 5 and 6 use opcode 20 with a two-byte index. Otherwise an index of 256 or more
        // needs opcode 19 with a two-byte index, and smaller indexes fit opcode 18 with one byte;
        // index 300, for example, takes the two-byte form.
        if (tag == 5 || tag == 6) {
            code.putByteAndShort(20, index);
        } else if (index >= 256) {
            code.putByteAndShort(19, index);
        } else {
            code.putByteAndByte(18, index);
        }
    }

    public void visitMethodInsn(int opcode, String owner, String name, String descriptor) {
        // Opcode 185 references use tag 11 instead of 10, so interface and class method references
        // with the same names get separate pool entries.
        boolean isInterface = opcode == 185;
        ClassWriter classWriter = symbolTable;
        int tag = isInterface ? 11 : 10;
        classWriter.genericKey.set(tag, owner, name, descriptor);
        Symbol symbol = classWriter.findSymbol(classWriter.genericKey);
        if (symbol == null) {
            int ownerIndex = classWriter.addClass(owner).index;
            int nameAndTypeIndex = classWriter.addNameAndType(name, descriptor).index;
            ByteVector pool = classWriter.pool;
            pool.putByteAndShort(tag, ownerIndex);
            pool.putShort(nameAndTypeIndex);
            symbol = new Symbol(classWriter.poolCount++, classWriter.genericKey);
            classWriter.putSymbol(symbol);
        }
        int argumentsAndReturnSize = symbol.data;
        // The interface form also needs the argument slot count, worked out once from the
        // descriptor and cached in symbol.data, where 0 means not yet computed.
        if (isInterface) {
            if (argumentsAndReturnSize == 0) {
                // Argument slots (receiver included) shifted left by 2, or'ed with the return value size
                int offset = 1;
                int argumentsSize = 1;
                while (true) {
                    char current = descriptor.charAt(offset++);
                    if (current == ')') {
                        char returnType = descriptor.charAt(offset);
                        int returnSize = 1;
                        if (returnType == 'V') {
                            returnSize = 0;
                        } else if (returnType == 'D' || returnType == 'J') {
                            returnSize = 2;
                        }
                        // For example, (IJLjava/lang/String;)D gives 1 + 1 + 2 + 1 = 5 slots and a
                        // return size of 2, so the packed value is 5 << 2 | 2 = 22.
                        argumentsAndReturnSize = (argumentsSize << 2) | returnSize;
                        symbol.data = argumentsAndReturnSize;
                        break;
                    }
                    if (current == 'L') {
                        while (descriptor.charAt(offset++) != ';') {
                            // skip the class name
                        }
                        argumentsSize++;
                        continue;
                    }
                    if (current != 'D' && current != 'J') {
                        argumentsSize++;
                    } else {
                        argumentsSize += 2;
                    }
                }
            }
            code.putByteAndShort(185, symbol.index);
            // The count byte is the slot total without the return size, followed by a zero byte,
            // so 22 writes 5.
            code.putByteAndByte(argumentsAndReturnSize >> 2, 0);
            return;
        }
        code.putByteAndShort(opcode, symbol.index);
    }

    public void visitTypeInsn(int opcode, String type) {
        Symbol typeSymbol = symbolTable.addClass(type);
        code.putByteAndShort(opcode, typeSymbol.index);
    }

    public void visitIntInsn(int opcode, int operand) {
        // Slots 4 and up, and opcode 169, use the long form: a one-byte operand, or the 196 prefix
        // with a two-byte operand when the operand is 256 or more.
        if (operand >= 4 || opcode == 169) {
            if (operand >= 256) {
                code.putByte(196);
                code.putByteAndShort(opcode, operand);
                return;
            }
            code.putByteAndByte(opcode, operand);
        } else if (opcode < 54) {
            // Short load form for local slots 0..3
            operand += ((opcode - 21) << 2) + 26;
            // For example, opcode 22 with slot 1 gives 1 + 4 + 26 = 31.
            code.putByte(operand);
        } else {
            // Short store form for local slots 0..3
            operand += ((opcode - 54) << 2) + 59;
            // For example, opcode 56 with slot 3 gives 3 + 8 + 59 = 70.
            code.putByte(operand);
        }
    }

    /**
     * Writes opcode 132 followed by the local index and a constant increment of 1, one byte each,
     * so the index has to be below 256.
     */
    public void emitIinc(int index) {
        code.putByte(132);
        code.putByteAndByte(index, 1);
    }

    public void emitOpcode(int opcode) {
        code.putByte(opcode);
    }

    public void emitOpcodeOperand(int opcode, int operand) {
        code.putByteAndByte(opcode, operand);
    }
}
