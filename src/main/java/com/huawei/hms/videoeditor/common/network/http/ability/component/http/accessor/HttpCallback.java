/*
 * A Handler that turns onCompleted and onError calls into Messages and dispatches them to the
 * abstract doCompleted or doError. Messages are posted to the handler's own looper, which is the
 * main looper when the no-argument constructor is used. After setCallbackRunMainThread(false) they
 * are handled immediately on the calling thread instead. A success message carries a
 * CompletedHolder with what set to 0; an error message puts the error code in what and the event
 * in obj.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.ResultCallback2;

@KeepOriginal
public abstract class HttpCallback<E extends InnerEvent, R extends InnerResponse> extends Handler implements
    ResultCallback2<E, R> {
    // message code of a completed request
    private static final int R_COMPLETED = 0;

    /**
     * When true, messages go through sendMessage to this handler's looper, which is the looper
     * given to the constructor.
     */
    private boolean isCallbackRunMainThread = true;

    /**
     * 构造函数
     */
    public HttpCallback() {
        super(Looper.getMainLooper());
    }

    /**
     * 构造函数
     * @param looper 回调所在的Looper
     */
    public HttpCallback(Looper looper) {
        super(looper);
    }

    /**
     * http请求成功
     * @param event 请求事件
     * @param response 请求响应
     */
    public abstract void doCompleted(E event, R response);

    /**
     * http请求失败
     * @param event 请求事件
     * @param errorCode 错误码
     */
    public abstract void doError(E event, int errorCode);

    @Override
    public void handleMessage(Message message) {
        // A success needs both what 0 and a CompletedHolder; an error with code 0 fails the second
        // test and still reaches doError, because its obj is the event.
        if (message.what == R_COMPLETED && message.obj instanceof CompletedHolder) {
            CompletedHolder<E, R> holder = (CompletedHolder<E, R>) message.obj;
            doCompleted((E) CompletedHolder.getEvent(holder), (R) CompletedHolder.getResponse(holder));
            return;
        }
        // An error message whose event is null fails this instanceof test and is dropped without
        // any callback.
        if (message.obj instanceof InnerEvent) {
            doError((E) message.obj, message.what);
        }
    }

    /**
     * 设置在什么线程回调，默认是主线程
     * @param callbackRunMainThread 是否在主线程回调
     */
    public void setCallbackRunMainThread(boolean callbackRunMainThread) {
        isCallbackRunMainThread = callbackRunMainThread;
    }

    @Override
    public void onCompleted(E event, R response) {
        Message completeMsg = Message.obtain();
        completeMsg.what = R_COMPLETED;
        completeMsg.obj = new CompletedHolder<E, R>(event, response);
        if (isCallbackRunMainThread) {
            sendMessage(completeMsg);
        } else {
            // Calling handleMessage directly runs doCompleted synchronously on the thread that
            // called onCompleted.
            handleMessage(completeMsg);
        }
    }

    @Override
    public void onError(E event, int errorCode) {
        Message errorMsg = Message.obtain();
        errorMsg.what = errorCode;
        errorMsg.obj = event;
        if (isCallbackRunMainThread) {
            sendMessage(errorMsg);
        } else {
            handleMessage(errorMsg);
        }
    }

    /**
     * Pairs the event and the response so that both fit into the single obj field of a Message.
     */
    public static final class CompletedHolder<E extends InnerEvent, R extends InnerResponse> {
        private final E event;

        private final R response;

        public CompletedHolder(E event, R response) {
            this.event = event;
            this.response = response;
        }

        public static InnerEvent getEvent(CompletedHolder holder) {
            return holder.event;
        }

        public static InnerResponse getResponse(CompletedHolder holder) {
            return holder.response;
        }
    }
}
