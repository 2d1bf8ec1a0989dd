package com.huawei.hms.videoeditor.apk.support;

/**
 * What a sign or verify operation works on: its algorithm and the data gathered so far.
 */
public class SignerConfig {
    public CryptoAlgorithm algorithm;

    public byte[] data = new byte[0];
}
