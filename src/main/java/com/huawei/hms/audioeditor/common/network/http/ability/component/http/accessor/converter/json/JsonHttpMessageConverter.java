/*
 * Adapts a JSON converter to the response step of IMessageConverter. convertResp hands the raw
 * response string to convert(String), which forwards it to the abstract convert(Object) that
 * subclasses implement.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.converter.json;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.IOException;

@KeepOriginal
public abstract class JsonHttpMessageConverter<E extends InnerEvent2, R extends ResponseBase> implements
    IMessageConverter<E, R, HttpRequest, String> {
    /**
     * 解析响应
     *
     * @param repData 请求的响应，字符串类型
     * @return 返回解析后的R类型
     * @throws IOException 抛出错误异常
     */
    public R convert(String repData) throws IOException {
        // The Object cast selects the abstract overload; without it the call would resolve to this
        // same method and recurse until the stack overflows.
        return convert((Object) repData);
    }

    @Override
    public R convertResp(String response) throws IOException {
        return convert(response);
    }

    /**
     * Subclasses decode the value passed in from convertResp, which on that path holds the raw
     * response string.
     */
    public abstract R convert(Object object) throws IOException;
}
