// Stand-in for the FAQ SDK's module settings (com.huawei.phoneservice.faq.base.util.ModuleConfigUtils): the modules
// (FAQ, feedback, their options) are those the maker's FAQ/feedback cloud enables for the app; that cloud can't be
// reached here, so no module is enabled.
package com.huawei.phoneservice.faq.base.util;

public final class ModuleConfigUtils {
    private ModuleConfigUtils() {
    }

    public static boolean isEmpty() {
        return true;
    }

    public static boolean isHasFaq() {
        return false;
    }

    public static String[] getFaqOpenTypeConfig() {
        return new String[0];
    }

    public static boolean feedbackAssessmentEnabled(boolean enabled) {
        return false;
    }
}
