/*
 * Plain mutable bean holding the seq and remoteAddr strings that request events carry as their
 * head; both stay null until set.
 */
package com.huawei.videoeditor.generate.hnc;

/**
 * base header
 */
public class Head {
    private String seq;

    private String remoteAddr;

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public String getSeq() {
        return seq;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
