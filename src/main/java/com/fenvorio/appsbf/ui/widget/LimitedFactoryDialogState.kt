package com.fenvorio.appsbf.ui.widget

/**
 * 限区时 弹窗状态
 */
enum class LimitedFactoryDialogState {
    /**
     * Hidden means no dialog; the two Tip values choose which notice.
     */
    Hidden, //不显示
    TipLimit,  //温馨提示 限制区域
    TipCurrentLimit  //温馨提示 当前在限制区域
}
