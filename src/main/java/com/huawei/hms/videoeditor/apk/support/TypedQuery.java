/*
 * Declares an abstract query base that passes its DAO, string and string array unchanged to the
 * AbstractQuery constructor.
 */
package com.huawei.hms.videoeditor.apk.support;

import org.greenrobot.greendao.AbstractDao;

public abstract class TypedQuery<T> extends AbstractQuery<T> {
    public TypedQuery(AbstractDao abstractDao, String str, String[] strArr) {
        super(abstractDao, str, strArr);
    }
}
