package com.huawei.hms.videoeditor.common.network.http.ability.component.exception;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class NetworkException extends Exception {
    /**
     * Stays 0 unless a constructor that takes a code sets it.
     */
    private int code;

    public NetworkException() {
        super("Network is not error ");
    }

    /**
     * 构造函数
     * @param msg 异常信息
     */
    public NetworkException(String msg) {
        super(msg);
    }

    /**
     * 构造函数
     * @param code 错误码
     */
    public NetworkException(int code) {
        // Keeps the default message and adds the code.
        this();
        this.code = code;
    }

    /**
     * NetworkException
     * @param code 错误码
     * @param msg 异常信息
     */
    public NetworkException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
