package com.huawei.videoeditor.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videolib.app.App;

/**
 * Top context interface of video editing services
 * 定义上下文全局接口
 */
public interface VideoEditApp extends App {

    /**
     * get content resolver
     * @return content resolver
     */
    ContentResolver getContentResolver();

    /**
     * get app resources
     * @return app resources
     */
    Resources getResources();

    /**
     * 主线对象的上下文
     * @return 获取MainLooper上下文
     */
    Looper getMainLooper();

    /**
     * 获取Android Context上下文
     * @return  返回Android Context上下文
     */
    @Override
    Context getAndroidContext();

    /**
     * Exposes the ContextUtils helper; unlike the other getters here, it has no counterpart on
     * Android Context, so implementations must supply it themselves.
     */
    ContextUtils getContextUtils();
}
