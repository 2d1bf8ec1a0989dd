package com.huawei.videoeditor.editor.cloudmusic.download.listener;

/**
 * 自定义订阅器，增加下载开始、下载出错、下载完成、回调进度方法
 */

public abstract class DownloadListener<T> {

    //下载开始
    public abstract void onStart(T t);

    //下载出错
    public abstract void onError(T t, Throwable e);

    //下载完成
    public abstract void onComplete(T t);

    //进度
    public abstract void updateProgress(T t);

    //下载暂停状态
    public abstract void onPuase(T t);

    //下载状态
    public abstract void onNext(T t);
}
