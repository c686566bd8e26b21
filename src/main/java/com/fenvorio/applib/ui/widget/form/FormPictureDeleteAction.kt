package com.fenvorio.applib.ui.widget.form

/**
 * 删除操作
 * 点击删除
 *
 * @property onClickDelete 删除回调
 */
class FormPictureDeleteAction(private val onClickDelete: () -> Unit) :
    Function0<Unit> {

    /**
     * Usable as a () -> Unit; each call runs onClickDelete exactly once.
     */
    override fun invoke() {
        onClickDelete.invoke()
    }
}
