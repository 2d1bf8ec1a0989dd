package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer;

import android.content.Context;
import android.database.Cursor;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.Matcher;

import java.util.Optional;

/**
 * the interface of CursorProducer
 *
 */
public interface CursorProducer extends Matcher {

    /**
     * get Cursor
     *
     * @param context android context
     * @return Cursor
     */
    Optional<Cursor> getCursorOpt(Context context);
}
