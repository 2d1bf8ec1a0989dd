/*
 * SHA-1 digest built on DigestBase. processWord buffers big-endian 32-bit words and compresses
 * each 16-word block with processBlock, and addLength puts the 64-bit message bit length in words
 * 14 and 15. doFinal writes the five chaining words as a 20-byte big-endian result and then
 * resets. The words array doubles as the 80-entry message schedule, while state0 to state4 carry
 * the running hash between blocks.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class Sha1Digest extends DigestBase {
    private static final int DIGEST_LENGTH = 20;

    private static final int WORD_LENGTH = 80;

    public int state0;
    public int state1;
    public int state2;
    public int state3;
    public int state4;

    /**
     * Only indexes below 16 hold input; processBlock fills indexes 16 to 79 with the expanded
     * schedule.
     */
    public int[] words = new int[WORD_LENGTH];
    public int bufferOffset;

    public Sha1Digest() {
        // Both constructors check the digest's properties with CryptoRegistrar before the digest
        // is used.
        CryptoRegistrar.checkConstraints(DigestUtils.defaultProperties(this, 128, ServicePurpose.ANY));
        reset();
    }

    public Sha1Digest(Sha1Digest s) {
        super(s);

        CryptoRegistrar.checkConstraints(DigestUtils.defaultProperties(this, 128, purpose));
        copyFrom(s);
    }

    /**
     * Copies the chaining state, the whole word array and the buffer position into this object's
     * own array, so both digests can continue hashing separately.
     */
    public final void copyFrom(Sha1Digest s) {
        state0 = s.state0;
        state1 = s.state1;
        state2 = s.state2;
        state3 = s.state3;
        state4 = s.state4;

        System.arraycopy(s.words, 0, words, 0, s.words.length);

        bufferOffset = s.bufferOffset;
    }

    @Override
    public String getAlgorithmName() {
        return "SHA-1";
    }

    @Override
    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    @Override
    public void processWord(byte[] in, int inOff) {
        words[bufferOffset] = FutureUtilsBase.bigEndianToInt(in, inOff);

        if (++bufferOffset == 16) {
            processBlock();
        }
    }

    @Override
    public void addLength(long bitLength) {
        // If word 14 already holds input, that block is compressed first so the length lands in a
        // fresh block. For example, with 15 words buffered, processBlock runs and the length goes
        // into the newly zeroed block.
        if (bufferOffset > 14) {
            processBlock();
        }

        words[14] = (int)(bitLength >>> 32);
        words[15] = (int)bitLength;
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        finish();

        FutureUtilsBase.intToBigEndian(state0, out, outOff);
        FutureUtilsBase.intToBigEndian(state1, out, outOff + 4);
        FutureUtilsBase.intToBigEndian(state2, out, outOff + 8);
        FutureUtilsBase.intToBigEndian(state3, out, outOff + 12);
        FutureUtilsBase.intToBigEndian(state4, out, outOff + 16);

        // The digest resets after output, so the object can hash a new message without a separate
        // reset call.
        reset();

        return DIGEST_LENGTH;
    }

    @Override
    public void reset() {
        super.reset();

        // Fixed starting chaining values for every new message; the word buffer and its offset are
        // cleared as well.
        state0 = 1732584193;
        state1 = -271733879;
        state2 = -1732584194;
        state3 = 271733878;
        state4 = -1009589776;

        bufferOffset = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    @Override
    public Copyable copy() {
        return new Sha1Digest(this);
    }

    /**
     * Each result bit is set when at least two of the three inputs have it: x = 1100, y = 1010 and
     * z = 0110 give 1110.
     */
    public final int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    @Override
    public void processBlock() {
        // Expands the 16 input words to 80: each new word is the XOR of the words 3, 8, 14 and 16
        // places back, rotated left by one bit.
        for (int t = 16; t < 80; t++) {
            int xor = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
            words[t] = (xor << 1) | (xor >>> 31);
        }

        int a = state0;
        int b = state1;
        int c = state2;
        int d = state3;
        int e = state4;

        int k = 0;
        // Four groups of 20 steps, each loop running four times with five steps each. Rather than
        // shifting registers, each step writes a different register and rotates another left by 30
        // bits, so the roles line up again after five steps. The groups use a choose function,
        // parity, majority and parity again, each with its own constant.
        for (int i = 0; i < 4; i++) {
            e = FrameworkDrmFactory.sumFour((a << 5 | a >>> 27) + (c & b | ~b & d), words[k++], 1518500249, e);
            b = b >>> 2 | b << 30;
            d = FrameworkDrmFactory.sumFour((e << 5 | e >>> 27) + (b & a | ~a & c), words[k++], 1518500249, d);
            a = a >>> 2 | a << 30;
            c = FrameworkDrmFactory.sumFour((d << 5 | d >>> 27) + (a & e | ~e & b), words[k++], 1518500249, c);
            e = e >>> 2 | e << 30;
            b = FrameworkDrmFactory.sumFour((c << 5 | c >>> 27) + (e & d | ~d & a), words[k++], 1518500249, b);
            d = d >>> 2 | d << 30;
            a = FrameworkDrmFactory.sumFour((b << 5 | b >>> 27) + (d & c | ~c & e), words[k++], 1518500249, a);
            c = c >>> 2 | c << 30;
        }
        for (int i = 0; i < 4; i++) {
            e = FrameworkDrmFactory.sumFour((a << 5 | a >>> 27) + (b ^ c ^ d), words[k++], 1859775393, e);
            b = b >>> 2 | b << 30;
            d = FrameworkDrmFactory.sumFour((e << 5 | e >>> 27) + (a ^ b ^ c), words[k++], 1859775393, d);
            a = a >>> 2 | a << 30;
            c = FrameworkDrmFactory.sumFour((d << 5 | d >>> 27) + (e ^ a ^ b), words[k++], 1859775393, c);
            e = e >>> 2 | e << 30;
            b = FrameworkDrmFactory.sumFour((c << 5 | c >>> 27) + (d ^ e ^ a), words[k++], 1859775393, b);
            d = d >>> 2 | d << 30;
            a = FrameworkDrmFactory.sumFour((b << 5 | b >>> 27) + (c ^ d ^ e), words[k++], 1859775393, a);
            c = c >>> 2 | c << 30;
        }
        for (int i = 0; i < 4; i++) {
            e = FrameworkDrmFactory.sumFour(majority(b, c, d) + (a << 5 | a >>> 27), words[k++], -1894007588, e);
            b = b >>> 2 | b << 30;
            d = FrameworkDrmFactory.sumFour(majority(a, b, c) + (e << 5 | e >>> 27), words[k++], -1894007588, d);
            a = a >>> 2 | a << 30;
            c = FrameworkDrmFactory.sumFour(majority(e, a, b) + (d << 5 | d >>> 27), words[k++], -1894007588, c);
            e = e >>> 2 | e << 30;
            b = FrameworkDrmFactory.sumFour(majority(d, e, a) + (c << 5 | c >>> 27), words[k++], -1894007588, b);
            d = d >>> 2 | d << 30;
            a = FrameworkDrmFactory.sumFour(majority(c, d, e) + (b << 5 | b >>> 27), words[k++], -1894007588, a);
            c = c >>> 2 | c << 30;
        }
        for (int i = 0; i <= 3; i++) {
            e = FrameworkDrmFactory.sumFour((a << 5 | a >>> 27) + (b ^ c ^ d), words[k++], -899497514, e);
            b = b >>> 2 | b << 30;
            d = FrameworkDrmFactory.sumFour((e << 5 | e >>> 27) + (a ^ b ^ c), words[k++], -899497514, d);
            a = a >>> 2 | a << 30;
            c = FrameworkDrmFactory.sumFour((d << 5 | d >>> 27) + (e ^ a ^ b), words[k++], -899497514, c);
            e = e >>> 2 | e << 30;
            b = FrameworkDrmFactory.sumFour((c << 5 | c >>> 27) + (d ^ e ^ a), words[k++], -899497514, b);
            d = d >>> 2 | d << 30;
            a = FrameworkDrmFactory.sumFour((b << 5 | b >>> 27) + (c ^ d ^ e), words[k++], -899497514, a);
            c = c >>> 2 | c << 30;
        }

        // The compressed block is added into the chaining state. The first 16 words are cleared so
        // that a partly filled next block has zeros in its unused words.
        state0 += a;
        state1 += b;
        state2 += c;
        state3 += d;
        state4 += e;

        bufferOffset = 0;
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
    }
}
