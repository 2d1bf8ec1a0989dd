package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Contract for building a Gson TypeAdapter for a given type token.
 */
public interface GsonTypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> bannerInfoListTypeToken);
}
