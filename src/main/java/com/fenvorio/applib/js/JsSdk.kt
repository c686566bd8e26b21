/*
 * JsSdk is the bridge that lets an H5 page call into the app. Each exposed method hands its
 * arguments to a lambda supplied through the constructor. Most calls run inside try/catch, so any
 * Throwable goes to onCatchException and the page gets a fixed fallback value instead of the
 * error. Simple calls have their own method, while callback-style calls go through taskDispatch,
 * where the page's uuid becomes the callbackId. getParams shares X5WebViewKit.params with whatever
 * code pushes values into it.
 */
package com.fenvorio.applib.js

import android.util.Log
import android.webkit.JavascriptInterface
import com.fenvorio.applib.X5WebViewKit

/**
 * H5 调用的 JavascriptInterface，将各个调用转发给对应的回调，回调中的异常交给 onCatchException 处理。
 */
class JsSdk(
    val onCatchException: (ex: Throwable) -> Unit,
    val onToggleTabbarVisible: (visible: Boolean) -> Unit,
    val onToggleBallVisible: (factoryId: Int, visible: Boolean) -> Unit,
    val onInvalidToken: (errMsg: String?) -> Unit,
    val onSaveImage: (callbackId: String, images: String) -> Unit,
    val onShareToTimeline: (callbackId: String, data: String) -> Unit,
    val onShareToSession: (callbackId: String, data: String) -> Unit,
    val onShareToFavorite: (callbackId: String, data: String) -> Unit,
    val onShareMiniProgram: (callbackId: String, data: String) -> Unit,
    val onSendTextMessage: (callbackId: String, text: String) -> Unit,
    val onSendCustomMessage: (callbackId: String, data: String) -> Unit,
    val onCleanConversationUnread: (callbackId: String, userId: String) -> Unit,
    val onGetConversationList: (callbackId: String, data: String) -> Unit,
    val onGetConversation: (callbackId: String, data: String) -> Unit,
    val onDeleteConversation: (callbackId: String, userId: String) -> Unit,
    val onGetLoginUser: (callbackId: String, data: String) -> Unit,
    val onGetLoginStatus: (callbackId: String, data: String) -> Unit,
    val onBackToApp: () -> Unit,
    val onGetCurrentLocation: (callbackId: String, data: String) -> Unit,
    val onPay: (callbackId: String, orderId: String) -> Unit,
    val onWxPay: (callbackId: String, payData: String) -> Unit,
    val onPaid: (factoryId: Int, expiratedDate: String) -> Unit,
    val onGetAndroidSdkFields: () -> String,
    val onMapNavigation: (map: String, name: String, longitude: Double, latitude: Double) -> Unit,
    val onMapSearch: (map: String, address: String) -> Unit,
    val onGetMapList: (callbackId: String, data: String) -> Unit,
    val onAlert: (message: String) -> Unit,
    val onNavigation: (url: String) -> Unit,
    val onFactoryLogoChanged: (logoUrl: String) -> Unit,
    val onProductChanged: (isDraft: Boolean) -> Unit,
    val onChatFriendIdChanged: (userId: String) -> Unit,
    val onShareToApp: (callbackId: String, data: String) -> Unit,
    val onPhotoPicker: (callbackId: String, data: String) -> Unit,
    val onCamera: (callbackId: String, data: String) -> Unit,
    val onGetThumbnail: (callbackId: String, data: String) -> Unit,
    val onUploadMedia: (callbackId: String, data: String) -> Unit,
    val onMicrophoneAuthorization: (callbackId: String, data: String) -> Unit,
    val onStartMicrophone: (callbackId: String, data: String) -> Unit,
    val onStopMicrophone: (callbackId: String, data: String) -> Unit,
    val onOpenFile: (callbackId: String, url: String) -> Unit,
    val onFileExists: (callbackId: String, data: String) -> Unit,
    val onDownload: (callbackId: String, url: String) -> Unit,
    val onChangeFactory: (factoryId: Int) -> Boolean,
    val onPushState: () -> Unit,
    val onPopState: () -> Unit,
    val onCanBack: () -> Boolean,
    val onBackCount: () -> Int
) {

    /**
     * 读取一次参数后清空
     */
    @JavascriptInterface
    fun getParams(): String {
        // A null value in params becomes an empty string, so the page always receives a String.
        val tmp =  X5WebViewKit.params.value  ?: ""
        Log.d("[调试]", "getParam: $tmp")
        // Pushing "" after the read makes the value one-shot: if params holds "id=7", the first
        // call returns "id=7" and the next returns "" until something new is pushed.
        X5WebViewKit.params.onNext("")
        return tmp
    }

    // If onCanBack throws, the error is reported and true is returned, so the page treats going
    // back as possible.
    @JavascriptInterface
    fun canBack(): Boolean {
        try {
            return onCanBack()
        } catch (ex: Throwable) {
            onCatchException(ex)
            // true is the fallback on failure, in contrast to changeFactory, which falls back to
            // false.
            return true
        }
    }

    @JavascriptInterface
    fun backCount(): Int {
        // onBackCount's value is passed straight through with no catch and no fallback, unlike the
        // neighbouring methods.
        return onBackCount()
    }

    @JavascriptInterface
    fun toggleTabbarVisible(visible: Boolean) {
        // Like every void method below, this one forwards the argument unchanged and reports
        // failures through onCatchException, so the JavaScript caller never sees the exception.
        try {
            onToggleTabbarVisible(visible)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    // The default null only helps Kotlin callers, and onInvalidToken receives the nullable tip
    // exactly as it arrives.
    @JavascriptInterface
    fun invalidToken(tip: String? = null) {
        try {
            onInvalidToken(tip)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun toggleBallVisible(id: Int, visible: Boolean) {
        // id is passed to onToggleBallVisible as its factoryId parameter.
        try {
            onToggleBallVisible(id, visible)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun backToApp() {
        try {
            onBackToApp()
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun pushState() {
        // pushState and popState carry no data, and any state they track is kept by the supplied
        // lambdas, not by this class.
        try {
            onPushState()
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun popState() {
        try {
            onPopState()
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun paid(factoryId: Int, expiratedDate: String) {
        // expiratedDate is forwarded as the raw string, with no parsing or checking here.
        try {
            onPaid(factoryId, expiratedDate)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun factoryLogoChanged(logoUrl: String) {
        try {
            // The logo URL is passed on as given, with no checks for emptiness or format.
            onFactoryLogoChanged(logoUrl)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun productChanged(isDraft: Boolean) {
        try {
            onProductChanged(isDraft)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun chatFriendIdChanged(userId: String) {
        // userId is forwarded unchanged, and an empty string is passed on as is.
        try {
            onChatFriendIdChanged(userId)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    /**
     * 出错时返回空的 JSON 对象 "{}"
     */
    @JavascriptInterface
    fun getAndroidSdkFields(): String {
        try {
            // Falling back to "{}" keeps the return value valid JSON for the page even when the
            // lambda fails.
            return onGetAndroidSdkFields()
        } catch (ex: Throwable) {
            onCatchException(ex)
            return "{}"
        }
    }

    @JavascriptInterface
    fun mapNavigation(map: String, name: String, longitude: Double, latitude: Double) {
        try {
            // Longitude comes before latitude here, in the same order onMapNavigation declares
            // them.
            onMapNavigation(map, name, longitude, latitude)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun mapSearch(map: String, address: String) {
        try {
            onMapSearch(map, address)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun alert(tag: String) {
        try {
            // The page's tag argument becomes onAlert's message parameter.
            onAlert(tag)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun navigation(url: String) {
        try {
            // The url is handed to onNavigation as given, and opening or routing it is left to
            // that lambda.
            onNavigation(url)
        } catch (ex: Throwable) {
            onCatchException(ex)
        }
    }

    @JavascriptInterface
    fun changeFactory(id: Int): Boolean {
        try {
            // On failure, false is returned, so the page reads the factory switch as not done.
            return onChangeFactory(id)
        } catch (ex: Throwable) {
            onCatchException(ex)
            return false
        }
    }

    /**
     * 按 action 分发到对应回调，未知的 action 抛出 JsSdkInvalidAction
     */
    @JavascriptInterface
    fun taskDispatch(uuid: String, action: String?, param: String?) {
        try {
            // A null param becomes "", so every action lambda receives a non-null String, while a
            // null action matches no branch and falls to else.
            val param = param ?: ""
            // The when only selects a lambda, passing uuid as callbackId so the handler can tie
            // its later answer to this call. For example, taskDispatch("u1", "pay", "42") calls
            // onPay("u1", "42"), and taskDispatch("u1", "pay", null) calls onPay("u1", "").
            return when(action) {
                "saveImage" -> onSaveImage(uuid, param)
                "shareToTimeline" -> onShareToTimeline(uuid, param)
                "shareToSession" -> onShareToSession(uuid, param)
                "shareToFavorite" -> onShareToFavorite(uuid, param)
                "shareMiniProgram" -> onShareMiniProgram(uuid, param)
                "sendTextMessage" -> onSendTextMessage(uuid, param)
                "sendCustomMessage" -> onSendCustomMessage(uuid, param)
                "cleanConversationUnread" -> onCleanConversationUnread(uuid, param)
                "getConversationList" -> onGetConversationList(uuid, param)
                "getConversation" -> onGetConversation(uuid, param)
                "deleteConversation" -> onDeleteConversation(uuid, param)
                "getLoginUser" -> onGetLoginUser(uuid, param)
                "getLoginStatus" -> onGetLoginStatus(uuid, param)
                "getCurrentLocation" -> onGetCurrentLocation(uuid, param)
                "pay" -> onPay(uuid, param)
                "wxpay" -> onWxPay(uuid, param)
                "getMapList" -> onGetMapList(uuid, param)
                "photoPicker" -> onPhotoPicker(uuid, param)
                "camera" -> onCamera(uuid, param)
                "getThumbnail" -> onGetThumbnail(uuid, param)
                "shareToApp" -> onShareToApp(uuid, param)
                "uploadMedia" -> onUploadMedia(uuid, param)
                "microphoneAuthorization" -> onMicrophoneAuthorization(uuid, param)
                "startMicrophone" -> onStartMicrophone(uuid, param)
                "stopMicrophone" -> onStopMicrophone(uuid, param)
                "openFile" -> onOpenFile(uuid, param)
                "fileExists" -> onFileExists(uuid, param)
                "download" -> onDownload(uuid, param)
                else -> throw JsSdkInvalidAction("无效的操作：${action}")
            }
        } catch (ex: Throwable) {
            // The JsSdkInvalidAction thrown for an unknown action is caught here too. It goes to
            // onCatchException like any lambda failure, and taskDispatch returns normally to the
            // page.
            onCatchException(ex)
        }
    }
}
