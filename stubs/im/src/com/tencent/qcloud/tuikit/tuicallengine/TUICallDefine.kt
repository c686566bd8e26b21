// Stand-in for Tencent TUICallKit (com.tencent.qcloud.tuikit, not served): only the members the app calls.
package com.tencent.qcloud.tuikit.tuicallengine

class TUICallDefine {
    enum class MediaType { Unknown, Audio, Video }

    class OfflinePushInfo {
        var desc: String? = null
    }

    class CallParams {
        var offlinePushInfo: OfflinePushInfo? = null
    }
}
