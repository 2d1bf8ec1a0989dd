/*
 * View contract for the FAQ screen: loading state, error codes, item lists, notices, page number
 * and toasts.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;

import java.util.List;

public interface FaqView extends BaseView {
    void setLoading(boolean loading);

    void showError(FaqConstants.FaqErrorCode faqErrorCode);

    void showItems(List<FaqItem> list);

    void showNotice(String text);

    void showPage(int page);

    void showToast(String text);
}
