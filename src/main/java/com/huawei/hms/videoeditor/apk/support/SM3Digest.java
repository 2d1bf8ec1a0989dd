/*
 * Computes the SM3 hash, a 256-bit digest over 512-bit blocks. processWord takes input as
 * big-endian 32-bit words and buffers sixteen of them, then processBlock expands the block and
 * runs 64 rounds into the eight-word state. processLength writes the bit length into the last two
 * words, and doFinal writes the state out as 32 bytes and resets for reuse.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class SM3Digest extends DigestBase {
    /**
     * Rounds 0-15 rotate the first constant left by the round index, and rounds 16-63 rotate the
     * second by the index mod 32, so round 40 uses a rotation of 8.
     */
    public static final int[] rotationConstants = new int[64];

    static {
        int BLOCK1 = 2043430169;
        for (int i = 0; i < 16; i++) {
            rotationConstants[i] = Integer.rotateLeft(BLOCK1, i);
        }
        int BLOCK2 = 2055708042;
        for (int i = 16; i < 64; i++) {
            int n = i % 32;
            rotationConstants[i] = Integer.rotateLeft(BLOCK2, n);
        }
    }


    /**
     * state is the running chaining value, buffer collects up to 16 words of the current block,
     * and bufferPos counts how many are filled.
     */
    public int[] state = new int[8];
    public int[] buffer = new int[16];
    public int bufferPos;
    /**
     * Holds the expanded message: 16 input words plus 52 derived ones, since round 63 reads
     * words[63] and words[67].
     */
    public int[] words = new int[68];

    public SM3Digest() {
        super();
        CryptoRegistrar.checkConstraints(CryptoProperties.ofDigest(this, 256, CryptoPurpose.ANY));

        reset();
    }

    public SM3Digest(SM3Digest t) {
        super(t);
        CryptoRegistrar.checkConstraints(CryptoProperties.ofDigest(this, 256, purpose));

        copyFrom(t);
    }

    public final void copyFrom(SM3Digest t) {
        System.arraycopy(t.state, 0, state, 0, state.length);
        System.arraycopy(t.buffer, 0, buffer, 0, buffer.length);
        bufferPos = t.bufferPos;
    }

    private static int sm3FfJ0(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int sm3FfJ16(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    private static int sm3GgJ0(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int sm3GgJ16(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    private static int sm3P0(int x) {
        return (x) ^ Integer.rotateLeft(x, 9)
                ^ Integer.rotateLeft(x, 17);
    }

    private static int sm3P1(int x) {
        return (x) ^ Integer.rotateLeft(x, 15)
                ^ Integer.rotateLeft(x, 23);
    }

    @Override
    public final String getAlgorithmName() {
        return "SM3";
    }

    @Override
    public final int getDigestSize() {
        return 32;
    }

    @Override
    public final void processWord(byte[] in, int inOff) {
        // A full block is compressed at once, and compression resets bufferPos to 0.
        buffer[bufferPos++] = BitUtil.bigEndianToInt(in, inOff);

        if (bufferPos >= 16) {
            processBlock();
        }
    }

    @Override
    public final void processLength(long bitLength) {
        // Words 14 and 15 hold the length, so if 15 words are already buffered the last slot is
        // zeroed and that block compressed first. Zeros then fill up to index 14; for a 24-bit
        // message, buffer[14] is 0 and buffer[15] is 24. bufferPos ends at 16, and the block is
        // not compressed here.
        if (bufferPos > 14) {
            buffer[bufferPos++] = 0;
            processBlock();
        }

        while (bufferPos < 14) {
            buffer[bufferPos++] = 0;
        }

        buffer[bufferPos++] = (int)(bitLength >>> 32);
        buffer[bufferPos++] = (int)bitLength;
    }

    @Override
    public final void processBlock() {
        int i;
        for (i = 0; i < 16; ++i) {
            words[i] = buffer[i];
        }

        // Each new word mixes words i-16, i-9, i-3, i-13 and i-6 through P1 and fixed rotations.
        for (i = 16; i < 68; i++) {
            int w3 = words[i - 3];
            int p1x = words[i - 16] ^ words[i - 9] ^ Integer.rotateLeft(w3, 15);
            words[i] = sm3P1(p1x) ^ Integer.rotateLeft(words[i - 13], 7) ^ words[i - 6];
        }

        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        int e = state[4];
        int f = state[5];
        int g = state[6];
        int h = state[7];

        int Tj;
        // Rounds 0-15 use plain XOR for both boolean functions, while rounds 16-63 below switch to
        // majority and choose. TT1 and TT2 are sums formed by IntMath.add, and B and F are rotated
        // before the registers shift down.
        for (i = 0; i < 16; i++) {
            Tj = rotationConstants[i];
            int a12 = Integer.rotateLeft(a, 12);
            int ss1 = Integer.rotateLeft(a12 + e + Tj, 7);
            int ss2 = ss1 ^ a12;

            int tt1 = IntMath.add(sm3FfJ0(a, b, c), d, ss2, words[i] ^ words[i + 4]);
            int tt2 = IntMath.add(sm3GgJ0(e, f, g), h, ss1, words[i]);

            b = Integer.rotateLeft(b, 9);
            f = Integer.rotateLeft(f, 19);

            d = c;
            c = b;
            b = a;
            a = tt1;

            h = g;
            g = f;
            f = e;
            e = sm3P0(tt2);
        }

        for (i = 16; i < 64; i++) {
            Tj = rotationConstants[i];
            int a12 = Integer.rotateLeft(a, 12);
            int ss1 = Integer.rotateLeft(a12 + e + Tj, 7);
            int ss2 = ss1 ^ a12;

            int tt1 = IntMath.add(sm3FfJ16(a, b, c), d, ss2, words[i] ^ words[i + 4]);
            int tt2 = IntMath.add(sm3GgJ16(e, f, g), h, ss1, words[i]);

            b = Integer.rotateLeft(b, 9);
            f = Integer.rotateLeft(f, 19);

            d = c;
            c = b;
            b = a;
            a = tt1;

            h = g;
            g = f;
            f = e;
            e = sm3P0(tt2);
        }

        // The new chaining value is the old one XORed with the round output; clearing bufferPos
        // starts the next block.
        state[0] ^= a;
        state[1] ^= b;
        state[2] ^= c;
        state[3] ^= d;
        state[4] ^= e;
        state[5] ^= f;
        state[6] ^= g;
        state[7] ^= h;

        bufferPos = 0;
    }

    @Override
    public final void reset() {
        super.reset();

        state[0] = 0x7380166f;
        state[1] = 0x4914b2b9;
        state[2] = 0x172442d7;
        state[3] = 0xda8a0600;
        state[4] = 0xa96f30bc;
        state[5] = 0x163138aa;
        state[6] = 0xe38dee4d;
        state[7] = 0xb0fb0e4e;

        bufferPos = 0;
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        finish();

        int[] state = this.state;

        // Each state word is written big-endian, four bytes apiece, so out needs 32 bytes from
        // outOff.
        for (int i = 0; i != state.length; i++) {
            BitUtil.intToBigEndian(state[i], out, outOff);
            outOff += 4;
        }

        reset();

        return 32;
    }

    @Override
    public final Copyable copy() {
        return new SM3Digest(this);
    }
}
