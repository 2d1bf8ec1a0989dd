package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 获取当前时间截取的封面图回调
 */

@KeepOriginal
public interface HVECoverBitmapCallback {
 /**
  * 获取视频封面失败时的回调，已经获取的回调的封面会在onBitmapAvailable 返回
  * @param path 视频资源的路径
  * @param errorMsg 失败错误信息
  */
 void onFail(String path, String errorMsg);

 /**
  * 获取到视频封面的回调，返回视频封面bitmap对象
  * @param bitmap 视频封面bitmap对象
  * @param time 封面对应的时间
  * @param videoUri 视频资源的路径
  */
 void onBitmapAvailable(Bitmap bitmap, long time, String videoUri);
}
