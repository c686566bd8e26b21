/*
 * Turns each Unit event into a version check: accept passes a block calling VersionUpdater's
 * checkVersion to cs.launchIO and does nothing else.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.VersionUpdater
import io.reactivex.rxjava3.functions.Consumer

/**
 * 检查更新：没有新版本时 checkVersion 标记检查完成，引导页随后自动登录；有新版本时由更新对话框决定
 */
internal class CheckUpdateVersionConsumer(
    private val cs: ClientState
) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        cs.launchIO {
            with(VersionUpdater) { checkVersion() }
        }
    }
}
