/*
 * Defines an exception that carries a numeric material error code and an optional material
 * message, plus constants naming the codes. Codes are stored as long so that server status values
 * beyond the int range fit. Only the (String, long) constructor accepts such values; the other
 * constructor and the setter take int. One code constant is a String, so callers compare it as
 * text.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.exception;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsException extends Exception {
    /**
     * tflite前向计算兼容性检测未通过
     */
    public static final int TFLITE_NOT_COMPATIBLE = 16;

    /**
     * 空间不足
     */
    public static final int INSUFFICIENT_SPACE = 17;

    /**
     * 服务端未鉴权
     */
    public static final int AUTHENTICATION_REQUIRED = 15;

    /**
     * 数据缺失
     */
    public static final int DATA_MISSING = 14;

    /**
     * 未知
     */
    public static final int UNKNOWN = -1;
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 没有网络
     */
    public static final int NO_NETWORK = -4;
    /**
     * 内部错误
     */
    public static final int INNER = 2;
    /**
     * 非法URL
     */
    public static final int ILLEGAL_URL = 3;
    /**
     * 请求超时
     */
    public static final int TIMES_OUT = 4;
    /**
     * 非法参数
     */
    public static final int ILLEGAL_PARAMETER = 5;
    /**
     * 资源不存在
     */
    public static final int NO_FOUND = 7;
    /**
     * 权限不足
     */
    public static final int NO_PERMISSION = 9;
    /**
     * 下载取消
     */
    public static final int DOWNLOAD_CANCEL = 10042003;
    /**
     * 上传资源不允许编辑等操作
     */
    public static final String UPLOAD_NO_HANDLE_WITH_PARAMS = "10044001";

    /**
     * 上传大小超出限制
     */
    public static final int UPLOAD_LIMIT_ERROR = 10000401;

    /**
     * 线程中断异常
     */
    public static final int INTERRUPTED = 12;

    /**
     * 上传版本限制
     */
    public static final int UPLOAD_VERSION_LIMIT = 104106;

    /**
     * 服务端禁言
     */
    public static final long COMMENT_GAG_STATUS = 40100004007L;

    /**
     * 服务端拉黑
     */
    public static final long COMMENT_BLOCK_STATUS = 40100004008L;

    /**
     * This value exceeds the int range, like the comment status codes above it, so it needs the
     * long constructor.
     */
    public static final long COMMENT_CLOSED_CODE = 40900004014L;

    /**
     * 服务端校验failed
     */
    public static final int SERVER_FAILED_CODE = 7008;
    /**
     * Message text rather than a code; its name pairs it with SERVER_FAILED_CODE.
     */
    public static final String SERVER_FAILED = "ApiGateway Service Unavailable";

    /**
     * hash匹配信息丢失
     */
    public static final int HASH_MISS = 18;

    /**
     * token已过期
     */
    public static final int TOKEN_INVALID = 19;

    /**
     * 网络连接失败
     */
    public static final int INTERNET_ERROR = 20;

    /**
     * Every constructor sets this value; it is held as long so that large server codes are kept
     * whole.
     */
    private long materialErrorCode;
    /**
     * Stays null when the exception is built from the int-only constructor.
     */
    private String materialErrorMessage;

    /**
     * The message goes to the Throwable superclass, so getMessage returns it, and is also copied
     * to materialErrorMessage; the int code widens to long.
     */
    public MaterialsException(Throwable throwable, String message, int code) {
        super(message, throwable);
        this.materialErrorMessage = message;
        this.materialErrorCode = code;
    }

    /**
     * Both getMessage and getMaterialErrorMessage return null here, and a later
     * setMaterialErrorMessage does not change getMessage.
     */
    public MaterialsException(int code) {
        this.materialErrorCode = code;
    }

    /**
     * The only way to store codes beyond the int range, such as COMMENT_GAG_STATUS.
     */
    public MaterialsException(String message, long code) {
        super(message);
        this.materialErrorCode = code;
        this.materialErrorMessage = message;
    }

    public long getMaterialErrorCode() {
        return materialErrorCode;
    }

    public String getMaterialErrorMessage() {
        return materialErrorMessage;
    }

    /**
     * Takes int, so it cannot set a long-only code; the value widens when stored.
     */
    public void setMaterialErrorCode(int materialErrorCode) {
        this.materialErrorCode = materialErrorCode;
    }

    /**
     * Changes only the material message; the Throwable message fixed at construction stays the
     * same.
     */
    public void setMaterialErrorMessage(String materialErrorMessage) {
        this.materialErrorMessage = materialErrorMessage;
    }
}
