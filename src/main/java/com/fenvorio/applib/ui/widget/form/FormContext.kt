package com.fenvorio.applib.ui.widget.form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.MutableStateFlow

class FormContext(
    val validateTips: MutableMap<String, String> = LinkedHashMap(),
    val isShowValidateTip: MutableStateFlow<Boolean> = MutableStateFlow(false)
) {

    /**
     * Records the validation tip for [itemKey] while [validateResult] is non-null,
     * and clears it once the result becomes null.
     */
    @Composable
    fun ValidateEffect(itemKey: String, validateResult: String?, title: String? = "") {
        // Reruns only when the result changes, not when itemKey changes.
        LaunchedEffect(validateResult) {
            if (validateResult != null) {
                // The result already names the field (validateFormText's "${title}是必填项").
                validateTips[itemKey] = validateResult
            } else {
                validateTips.remove(itemKey)
            }
        }
    }
}
