package com.netease.nimlib.sdk.avchat;

/**
 * Exactly one of the three methods is expected to be called for each request.
 */
public interface AVChatCallback<T> {
    /**
     * 回调成功
     *
     * @param value 回调参数
     */
    void onSuccess(T value);

    /**
     * 回调失败
     *
     * @param code 失败值
     */
    void onFailed(int code);

    /**
     * 回调异常
     *
     * @param exception 异常参数
     */
    void onException(Throwable exception);
}
