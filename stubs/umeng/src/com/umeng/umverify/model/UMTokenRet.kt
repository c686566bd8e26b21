// Stand-in for Umeng one-click login SDK (com.umeng.umverify, not served): only the members the app reads.
package com.umeng.umverify.model

class UMTokenRet(
    var code: String = "",
    var msg: String = "",
    var token: String = "",
)
