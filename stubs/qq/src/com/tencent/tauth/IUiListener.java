// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which is not served to this build.
// The result callback of a QQ share, as the app implements it.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
