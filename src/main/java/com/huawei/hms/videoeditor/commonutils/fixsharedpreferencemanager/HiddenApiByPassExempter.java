package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import android.content.Context;

/**
 *  fix andorid 11 bug exempter
 */

public interface HiddenApiByPassExempter {

    /**
     * on Exempt
     *
     * @param context the context
     * @return whether the exemption succeeded
     */
    boolean onExempt(Context context);
}
