package com.huawei.hms.videoeditor.commonutils.array;

/**
 * acceptor extractor
 */
public interface AcceptExtractor<T, R> extends Acceptor<T> {

    /**
     * extract
     *
     * @param t t
     * @return extract
     */
    R extract(T t);
}
