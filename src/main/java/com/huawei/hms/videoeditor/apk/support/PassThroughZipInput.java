/*
 * Zip output stream whose encrypter leaves data untouched. encryptData reports all i2 bytes as
 * processed without changing the buffer, and the stream is built with a null password.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public final class PassThroughZipInput extends ZipCipherOutputStream<PassThroughZipInput.PassThroughDecrypter> {
    public static final class PassThroughDecrypter implements Encrypter {
        @Override
        public final int encryptData(byte[] bArr, int i, int i2) {
            return i2;
        }
    }

    public PassThroughZipInput(OutputBuffer outputBuffer, EncryptionParams encryptionParams) throws IOException {
        super(outputBuffer, encryptionParams, null, true);
    }

    @Override
    public final Encrypter createEncrypter(EncryptionParams encryptionParams, char[] cArr, boolean z) throws IOException {
        return new PassThroughDecrypter();
    }
}
