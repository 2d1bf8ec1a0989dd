/*
 * Output stream that runs bytes through an Encrypter built by the subclass and then forwards them
 * to an OutputBuffer. All write overloads funnel into write(byte[], int, int). writeBytes bypasses
 * the encrypter and writes data unchanged, and finish marks the buffer closed.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public abstract class EncryptedOutputStream<T extends Encrypter> extends OutputStream {
    public T encrypter;

    public OutputBuffer output;

    public EncryptedOutputStream(OutputBuffer output, EncryptionParams params, char[] password,
                                 boolean generateInitialVector) throws IOException {
        this.output = output;
        // createEncrypter runs from this constructor, before any subclass field initializers, so
        // implementations must not depend on their own instance fields.
        encrypter = (T) createEncrypter(params, password, generateInitialVector);
    }

    public abstract Encrypter createEncrypter(EncryptionParams params, char[] password,
                                              boolean generateInitialVector)
            throws IOException;

    public void finish() throws IOException {
        output.closed = true;
    }

    public final void writeBytes(byte[] data) throws IOException {
        Objects.requireNonNull(output).write(data, 0, data.length);
    }

    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[] {(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] buffer, int start, int len) throws IOException {
        T encrypter = this.encrypter;
        // The same range of the caller's array is written right after encryptData, so the bytes
        // sent are whatever encryptData leaves in that array.
        encrypter.encryptData(buffer, start, len);
        output.write(buffer, start, len);
    }

    @Override
    public final void close() throws IOException {
        Objects.requireNonNull(output);
    }
}
