package com.fenvorio.appsbf.ui.widget

enum class PermissionDialogStatus {
    HIDE,   //不显示
    SHOW,   //提前显示温馨提示
    /**
     * YES is the counterpart of NO, which marks refusal.
     */
    YES,
    NO,      //不同意
    FINAL    //最终选择
}
