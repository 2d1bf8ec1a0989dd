package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.IOException;

/**
 * convertEvent maps iE to oE, convertResp maps oR back to iR, and checkResp sees the iE and iR
 * pair.
 */
@KeepOriginal
public interface IMessageConverter<iE, iR, oE, oR> {
    /**
     * 转换Event
     * @param innerEvent 内部事件
     * @return 转换后的事件
     * @throws IOException 转换失败
     */
    oE convertEvent(iE innerEvent) throws IOException;

    /**
     * 校验返回值
     * @param innerEvent 内部事件
     * @param innerResponse 内部响应
     */
    void checkResp(iE innerEvent, iR innerResponse);

    /**
     * 转换Response
     * @param resp 外部响应
     * @return 转换后的响应
     * @throws IOException 转换失败
     */
    iR convertResp(oR resp) throws IOException;
}
