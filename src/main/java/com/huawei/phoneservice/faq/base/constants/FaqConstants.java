package com.huawei.phoneservice.faq.base.constants;

/**
 * Constants of the FAQ and feedback screens.
 */
public final class FaqConstants {
    private FaqConstants() {
    }

    /**
     * The error pages a FaqNoticeView can show.
     */
    public enum FaqErrorCode {
        INTERNET_ERROR,
        CONNECT_SERVER_ERROR,
        EMPTY_DATA_ERROR
    }
}
