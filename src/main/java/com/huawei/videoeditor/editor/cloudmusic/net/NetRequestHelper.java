/*
 * Builds Retrofit service proxies on one OkHttp client whose connect, read and write timeouts all
 * use the same value in seconds. buildRetrofit must run before createService, because
 * createService uses the Retrofit instance that buildRetrofit stores. The shared instance from
 * getInstance uses a five-second timeout and the base URL taken from a string resource.
 */
package com.huawei.videoeditor.editor.cloudmusic.net;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videoeditor.utils.LayoutHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetRequestHelper {
    /**
     * 配置后台主机地址
     */
    public static final String BASE_URL = LayoutHelper.getString(ContextUtils.getContext(),
        R.string.gallery_ai_market_url);
    private OkHttpClient mHttpClient;
    private Retrofit mRetrofit;

    NetRequestHelper() {
        this(5);
    }

    public NetRequestHelper(int timeout) {
        mHttpClient = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).build();
    }

    // 轻量级服务获取类，使用静态内部类方式实现单例
    public static NetRequestHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final NetRequestHelper INSTANCE = new NetRequestHelper();

        private Holder() {
        }
    }

    /**
     * Each call builds a new Retrofit on the same client and stores it. It returns this, so
     * createService can be chained straight after it.
     */
    public NetRequestHelper buildRetrofit() {
        mRetrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(mHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build();
        return this;
    }

    /**
     * Precondition: buildRetrofit has already run on this instance; until then mRetrofit is null.
     */
    public <T> T createService(Class<T> tClass) {
        return mRetrofit.create(tClass);
    }
}
