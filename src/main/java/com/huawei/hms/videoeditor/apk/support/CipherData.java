package com.huawei.hms.videoeditor.apk.support;

/**
 * The input of one cipher operation: its algorithm and the plain or cipher bytes.
 */
public class CipherData {
    public CipherAlg algorithm;

    public byte[] plainBytes;

    public byte[] cipherBytes;
}
