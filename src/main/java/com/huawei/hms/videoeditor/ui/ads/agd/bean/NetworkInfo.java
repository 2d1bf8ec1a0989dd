/*
 * Describes the network connection as a carrier code, a connection type code and a plmn string.
 * The two codes are ints that read 0 when unset, and no mapping from code to meaning is defined
 * here.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class NetworkInfo {
    private int carrier;

    private int connectType;

    private String plmn;

    public int getCarrier() {
        return carrier;
    }

    /**
     * 获取连接类型
     */
    public int getConnectType() {
        return connectType;
    }

    /**
     * 运营商功能码
     */
    public String getPlmn() {
        return plmn;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }
}
