// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// A message is sent through the IM cloud stand-in (ImCloud), which also pushes the logged-in user's
// new and revoked messages to the listeners here.
package com.tencent.imsdk.v2

class V2TIMMessageManager internal constructor() {
    internal val listeners = LinkedHashSet<V2TIMAdvancedMsgListener>()

    fun addAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        listeners += listener
    }

    fun createTextMessage(text: String) = V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, V2TIMTextElem(text), null)

    fun createCustomMessage(data: ByteArray) = V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, V2TIMCustomElem(data))

    /** Sends [message] to [receiver]; the callback gets the sent message (its ID, time and sequence). */
    fun sendMessage(
        message: V2TIMMessage,
        receiver: String,
        offlinePushInfo: V2TIMOfflinePushInfo?,
        callback: V2TIMValueCallback<V2TIMMessage>,
    ): String {
        val sdk = V2TIMManager.getInstance()
        val user = sdk.user(callback::onError) ?: return ""
        if (receiver.isEmpty()) {
            sdk.fail(V2TIMManager.ERR_INVALID_PARAMETERS, "receiver is required", callback::onError)
            return ""
        }
        val sent = ImCloud.send(user, receiver, message, offlinePushInfo)
        callback.onSuccess(sent)
        return sent.msgID
    }
}

abstract class V2TIMAdvancedMsgListener {
    open fun onRecvNewMessage(msg: V2TIMMessage) {}

    open fun onRecvMessageRevoked(msgID: String) {}
}
