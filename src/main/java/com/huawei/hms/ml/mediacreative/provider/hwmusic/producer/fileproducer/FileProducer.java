package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.Matcher;

/**
 * the interface of FileProducer
 *
 */
public interface FileProducer extends Matcher {
    /**
     * get file name
     *
     * @return file name
     */
    String getFileName();
}
