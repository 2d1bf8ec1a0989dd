package com.huawei.videoeditor.generate.network.response;

/**
 * The element of an upload result: the code (file id) the server gave the uploaded file.
 */
public class Element {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "Element{code=" + code + '}';
    }
}
