/*
 * Decrypts AES-GCM data in pieces with Bouncy Castle. The constructor parses a hex key, builds a
 * GCM cipher over AES with a 128-bit tag and the given IV, and initialises it for decryption (the
 * false flag). Callers feed chunks through processUpdate and then call doFinal once, which checks
 * the tag and flushes the remaining plaintext. Both methods trim their output to the bytes the
 * cipher actually produced.
 */
package com.huawei.hms.videoeditor.sdk.render;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class AesGcmCipher
{
    public byte[] key;

    public GCMBlockCipher cipher;

    public AesGcmCipher(String key, byte[] iv)
    {
        this.key = hexToBytes(key);
        cipher = new GCMBlockCipher(new AESEngine());
        AEADParameters params = new AEADParameters(new KeyParameter(this.key), 128, iv, null);
        cipher.init(false, params);
    }

    public final byte[] processUpdate(byte[] input, int inputLen)
            throws DataLengthException
    {
        // This is an upper bound: in decryption GCM holds back the last tag-length bytes, because
        // they may be the tag, so processBytes can write fewer bytes.
        int updateLength = cipher.getUpdateOutputSize(inputLen);
        byte[] output = new byte[updateLength];
        int outputLen = cipher.processBytes(input, 0, inputLen, output, 0);
        // When the bound was exact, the buffer is returned without a second copy.
        if (outputLen == output.length)
        {
            return output;
        }
        byte[] result = new byte[outputLen];
        System.arraycopy(output, 0, result, 0, result.length);
        return result;
    }

    public final byte[] doFinal()
            throws IllegalStateException, CryptoException
    {
        // The size accounts for bytes still buffered inside the cipher, minus the tag; doFinal
        // throws a CryptoException if the tag does not match.
        int maxFinalLength = cipher.getOutputSize(0);
        byte[] output = new byte[maxFinalLength];
        int outputLen = cipher.doFinal(output, 0);
        if (outputLen == output.length)
        {
            return output;
        }
        byte[] result = new byte[outputLen];
        System.arraycopy(output, 0, result, 0, result.length);
        return result;
    }

    private static byte[] hexToBytes(String hex)
    {
        // Each byte takes two hex characters, so a string of odd length drops its last character;
        // "0aff" gives {0x0a, (byte) 0xff}, where Integer.valueOf("ff", 16) is 255 and byteValue
        // turns it into -1.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
        {
            String substring = StringUtil.substring(hex, 2 * i, 2 * i + 2);
            result[i] = Integer.valueOf(substring, 16).byteValue();
        }
        return result;
    }

}
