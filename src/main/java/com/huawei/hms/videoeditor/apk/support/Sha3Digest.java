package com.huawei.hms.videoeditor.apk.support;

/**
 * SHA-3 digest with an output length of 224, 256, 384 or 512 bits.
 */
public final class Sha3Digest extends KeccakEngine {
    /**
     * Static so it can run inside the super(...) argument, before the engine is built with an
     * unsupported length.
     */
    private static int validateBitLength(int bitLength) {
        if (bitLength == 224 || bitLength == 256 || bitLength == 384 || bitLength == 512)
            return bitLength;
        throw new IllegalArgumentException(
            EditorUtils.concatWithInt("'bitLength' ", bitLength, " not supported for SHA-3"));
    }

    public Sha3Digest(int bitLength) {
        super(validateBitLength(bitLength));
    }

    @Override
    public String getAlgorithmName() {
        // For example, 256 gives "SHA3-256".
        return CommonUtils.newBuilderWith("SHA3-").append(bitLength).toString();
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        // Absorb the two SHA-3 padding bits before squeezing the output.
        writeBits(2, 2);
        squeeze(out, outOff, bitLength);
        // Resetting after the squeeze lets the same instance hash the next message without a new
        // object.
        reset();
        return getDigestSize();
    }
}
