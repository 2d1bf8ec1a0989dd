package com.huawei.videoeditor.generate.exception;

/**
 * materials upload exception
 */
public class MaterialsUploadException extends Exception {
    /**
     * network error
     */
    public static final String NETWORK_ERROR = "10001";
    /**
     * network error that does not block
     */
    public static final String NETWORK_ERROR_NOT_BLOCK = "10002";
    /**
     * exceed max upload times
     */
    public static final String MAX_UPLOAD_TIMES = "10003";
    /**
     * get upload info fail
     */
    public static final String GET_MATERIALS_ERROR = "10004";
    /**
     * upload materials timeout
     */
    public static final String UPLOAD_TIMEOUT = "10005";
    /**
     * upload materials fail
     */
    public static final String UPLOAD_FAILED = "10006";
    /**
     * feedback
     */
    public static final String FEED_BACK = "10007";
}
