// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// A one-to-one message: userID is the other user of its conversation, seen from the user holding it.
package com.tencent.imsdk.v2

class V2TIMMessage internal constructor(val elemType: Int, val textElem: V2TIMTextElem?, val customElem: V2TIMCustomElem?) {
    var msgID = ""
        internal set
    /** seconds */
    var timestamp = 0L
        internal set
    var sender = ""
        internal set
    var userID = ""
        internal set
    var status = V2TIM_MSG_STATUS_SENDING
        internal set
    var isRead = false
        internal set
    var seq = 0L
        internal set
    var offlinePushInfo: V2TIMOfflinePushInfo? = null
        internal set

    companion object {
        const val V2TIM_ELEM_TYPE_TEXT = 1
        const val V2TIM_ELEM_TYPE_CUSTOM = 2
        const val V2TIM_MSG_STATUS_SENDING = 1
        const val V2TIM_MSG_STATUS_SEND_SUCC = 2
    }
}

class V2TIMTextElem internal constructor(val text: String)

class V2TIMCustomElem internal constructor(val data: ByteArray)

/** What the receiver's device shows for the message in a push or banner; ext is the sender's payload. */
class V2TIMOfflinePushInfo {
    var title: String? = null
    var desc: String? = null
    var ext: ByteArray? = null
}
