/*
 * Receives the outcome of a push token request: a token or an error bean.
 */
package com.fenvorio.applib.im;

public interface  PushCallback {
    void onTokenCallback(String token);
    void onTokenErrorCallBack(TUIOfflinePushErrorBean errorBean);
}
