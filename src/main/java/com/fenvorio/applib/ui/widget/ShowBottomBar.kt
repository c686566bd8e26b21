/*
 * Pushes the given flag into the shared isShowBottomBarSubject for its subscribers.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.isShowBottomBarSubject

/**
 * 设置是否显示底部菜单
 */
internal object ShowBottomBar: (Boolean)->Unit {
    override fun invoke(showBottomBar: Boolean) {
        isShowBottomBarSubject.onNext(showBottomBar)
    }
}
