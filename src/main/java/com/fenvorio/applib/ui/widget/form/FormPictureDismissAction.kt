package com.fenvorio.applib.ui.widget.form

/**
 * 关闭操作
 * 请求关闭时调用
 *
 * @property onDismissRequest 关闭回调
 */
class FormPictureDismissAction(private val onDismissRequest: () -> Unit) :
    Function0<Unit> {

    /**
     * Usable wherever a () -> Unit is expected; forwards each call unchanged.
     */
    override fun invoke() {
        onDismissRequest.invoke()
    }
}
