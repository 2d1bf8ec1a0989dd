package com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.beans;

import com.huawei.hms.audioeditor.common.utils.CharsetUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.concurrent.TimeUnit;

/**
 * Http configuration
 */
@KeepOriginal
public class HttpConfig {
    /**
     * The default content type is text/xml.
     */
    private static final String DEF_MIME_TYPE = "text/xml";
    /**
     * Add the field for setting the content type.
     */
    private static final String APPEND_TAG = "; charset=";
    /**
     * The default number of retries is 1.
     */
    private static final int DEF_RETRY_TIMES = 1;
    /**
     * The default timeout period is 15 seconds.
     */
    private static final int DEF_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(15);
    /**
     * the MIME type
     **/
    private String mimeType = DEF_MIME_TYPE;
    /**
     * the character set
     **/
    private String charsetName;
    /**
     * the number of retries
     **/
    private int retryTimes = DEF_RETRY_TIMES;
    /**
     * the connection timeout interval, in ms
     **/
    @Deprecated
    private int connectTimeout;
    /**
     * the call timeout interval
     */
    private int callTimeout;
    /**
     * the timeout period for reading data, in ms
     **/
    @Deprecated
    private int readTimeout;

    /**
     * The multi-timeout arrays start as null, and their getters hide that by returning an empty
     * array.
     */
    @Deprecated
    private int[] multiConnectTimeout;
    @Deprecated
    private int[] multiReadTimeout;
    private int[] multiCallTimeout;
    private boolean isUseSelfCer;
    private boolean aegisCertificate;

    {
        // The instance initializer runs before any constructor body or setter, so these are the
        // starting values for every config.
        charsetName = CharsetUtils.getFormatedCharsetName("UTF-8");
        connectTimeout = DEF_TIMEOUT;
        // The read timeout is derived once: 15000 ms connect times 4 gives 60000 ms. A later
        // setConnectTimeout does not change it.
        readTimeout = connectTimeout * 4;
        callTimeout = DEF_TIMEOUT;
    }

    public int[] getMultiCallTimeout() {
        // Never returns null. The result is a copy, so changing it leaves this config unchanged.
        if (multiCallTimeout == null) {
            return new int[0];
        } else {
            return multiCallTimeout.clone();
        }
    }

    @Deprecated
    public int[] getMultiConnectTimeout() {
        if (multiConnectTimeout == null) {
            return new int[0];
        } else {
            return multiConnectTimeout.clone();
        }
    }

    @Deprecated
    public int[] getMultiReadTimeout() {
        if (multiReadTimeout == null) {
            return new int[0];
        } else {
            return multiReadTimeout.clone();
        }
    }

    public int getCallTimeout() {
        return callTimeout;
    }

    /**
     * Obtain the character set.
     *
     * @return Character set
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * Obtains the connection timeout period. Unit: ms.
     *
     * @return timeout
     */
    @Deprecated
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getContentType() {
        // The result is mime type plus charset. For example, form encoding with charset name UTF-8
        // gives "application/x-www-form-urlencoded; charset=UTF-8".
        return mimeType + APPEND_TAG + charsetName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Obtains the timeout period for reading data. Unit: ms.
     *
     * @return timeout
     */
    @Deprecated
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Obtains the number of retries.
     *
     * @return number of retries
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean isAegisCertificate() {
        return aegisCertificate;
    }

    public boolean isUseSelfCer() {
        return isUseSelfCer;
    }

    public void setAegisCertificate(boolean aegisCertificate) {
        this.aegisCertificate = aegisCertificate;
    }

    public void setCallTimeout(int callTimeout) {
        this.callTimeout = callTimeout;
    }

    /**
     * Set the character set.
     *
     * @param charsetName Character set
     */
    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * Set the connection timeout period. Unit: ms.
     *
     * @param connectTimeout timeout
     */
    @Deprecated
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMultiCallTimeout(int[] multiCallTimeout) {
        // A null argument is ignored and keeps the previous array. The array is copied, so the
        // caller's later edits have no effect.
        if (multiCallTimeout != null) {
            this.multiCallTimeout = multiCallTimeout.clone();
        }
    }

    @Deprecated
    public void setMultiConnectTimeout(int[] multiConnectTimeout) {
        if (multiConnectTimeout != null) {
            this.multiConnectTimeout = multiConnectTimeout.clone();
        }
    }

    @Deprecated
    public void setMultiReadTimeout(int[] multiReadTimeout) {
        if (multiReadTimeout != null) {
            this.multiReadTimeout = multiReadTimeout.clone();
        }
    }

    /**
     * Set the timeout period for reading data. Unit: ms.
     *
     * @param readTimeout timeout
     */
    @Deprecated
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Set the number of retries.
     *
     * @param retryTimes number of retries
     */
    public void setRetryTimes(int retryTimes) {
        // The value is stored as given, with no check for zero or negative counts.
        this.retryTimes = retryTimes;
    }

    public void setUseSelfCer(boolean useSelfCer) {
        isUseSelfCer = useSelfCer;
    }
}
