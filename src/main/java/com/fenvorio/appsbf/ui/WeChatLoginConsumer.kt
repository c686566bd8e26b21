/*
 * Turns WeChat authorization results into backend calls and dialog state, running each result
 * inside cs.launchIO. On the bind path it fills the confirm dialog states it shares with the UI;
 * updateWeChatBind later reads confirmDialogCode from those states. On the debug path it forwards
 * the code to wechatCodeSubject. On the login path it calls the sign-in API and then pushes to
 * weChatBindMobileCode or clientInfoSubject.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.WeChatLoginResult
import com.fenvorio.applib.api.adminSignWechatLogin
import com.fenvorio.applib.api.adminUserCheckWechatBind
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.appsbf.ui.page.login.weChatBindMobileCode
import com.fenvorio.appsbf.ui.page.wechatCodeSubject
import io.reactivex.rxjava3.functions.Consumer

/**
 * 微信授权回调
 *
 * 按授权结果的 state 分别处理：
 *
 * 1. 绑定：向后台检查微信绑定情况，并弹出确认框或直接完成绑定；
 * 2. 调试：把 code 交给调试页；
 * 3. 登录：用 code 向后台登录，成功后更新客户端信息；
 */
internal class WeChatLoginConsumer(
    private val cs: ClientState,
    private val confirmDialogCode: MutableState<String>,
    private val confirmDialogData: MutableState<String>,
    private val confirmDialogText: MutableState<String>,
    private val isShowConfirmDialog: MutableState<Boolean>,
    private val isCanCancelConfirmDialog: MutableState<Boolean>
) : Consumer<WeChatLoginResult> {

    /**
     * A state matching none of the three constants is ignored.
     */
    override fun accept(r: WeChatLoginResult) {
        cs.launchIO {
            if (r.state == WeChatKit.LOGIN_STATE_BIND) {
                val weChatCheckBindResp = adminUserCheckWechatBind(r.code)
                // A null check response skips every step below.
                weChatCheckBindResp?.let {

                    // Code and data are stored before branching, so the "ok" and unknown cases
                    // also keep them; a null data is stored as an empty string.
                    confirmDialogCode.value = r.code
                    confirmDialogData.value = it.data ?: ""
                    // The match uses the raw nullable data, so a null result reaches else and the
                    // tip shows "null".
                    when (it.data) {
                        "exist" -> {
                            confirmDialogText.value = "该微信已绑定其他账号，如继续绑定操作， " +
                                    "原账号将无法通过该微信登录及其他操作， " +
                                    "是否确认更换绑定微信？"
                            isShowConfirmDialog.value = true
                            isCanCancelConfirmDialog.value = true
                        }

                        "can" -> {
                            confirmDialogText.value = "微信更换后，原微信将无法登录当前账号， " +
                                    "是否确认更换微信？"
                            isShowConfirmDialog.value = true
                            isCanCancelConfirmDialog.value = true
                        }

                        "cannot" -> {
                            // This case alone sets the cancel flag to false.
                            confirmDialogText.value = "当前授权微信与原微信一致，无需更换！"
                            isShowConfirmDialog.value = true
                            isCanCancelConfirmDialog.value = false
                        }

                        "ok" -> cs.launchIO { onWeChatLoginDisposable(this, r) }

                        else -> cs.tip("未知微信绑定结果：${it.data}")
                    }
                }
            } else if (r.state == WeChatKit.LOGIN_STATE_DEBUG) {
                wechatCodeSubject.onNext(r.code)
            } else if (r.state == WeChatKit.LOGIN_STATE_LOGIN) {
                // A null login response does nothing.
                adminSignWechatLogin(r.code)?.let {
                    if (it.code == 401) {
                        // 微信登录返回401，交由绑定手机号弹窗处理
                        weChatBindMobileCode.onNext(r.code)
                    } else {
                        // Any non-401 response without data shows a tip instead of publishing
                        // client info.
                        if (it.data == null) {
                            cs.tip("登录获取不到信息")
                        } else {
                            clientInfoSubject.onNext(it.data!!)
                        }
                    }
                }
            }
        }
    }
}
