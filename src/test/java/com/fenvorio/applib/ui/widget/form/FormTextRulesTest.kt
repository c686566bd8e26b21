/*
 * Checks the form text helpers: adaptText trims first, then gives null for blank text when
 * nullable or "" when not, then cuts to maxLength, and validateFormText returns the required
 * message before any onValidate check runs.
 */
package com.fenvorio.applib.ui.widget.form

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FormTextRulesTest {
    @Test
    fun adaptTrimsNullsThenCuts() {
        // " abcd " trims to "abcd", then cuts to 3: "abc".
        assertEquals("abc", adaptText(" abcd ", isTrim = true, isNullable = true, maxLength = 3))
        assertNull(adaptText("   ", isTrim = true, isNullable = true))
        assertEquals("", adaptText("   ", isTrim = true, isNullable = false))
        // Untrimmed, " ab " cut to 3 keeps the leading space: " ab".
        assertEquals(" ab", adaptText(" ab ", isTrim = false, isNullable = true, maxLength = 3))
    }

    @Test
    fun requiredFailsBeforeTheCustomCheck() {
        val email = { v: String? -> validateFormTextInputEmail(v) }
        // Null on a required field gives the required message without running the email check.
        assertEquals("邮箱是必填项", validateFormText(null, "邮箱", isRequired = true, isNullable = true, onValidate = email))
        assertEquals("邮箱是必填项", validateFormText("", "邮箱", isRequired = true, isNullable = false))
        assertEquals("您输入格式错误，请重新输入", validateFormText("1111.bbbb", "邮箱", isRequired = true, isNullable = true, onValidate = email))
        assertNull(validateFormText("user@mail.com", "邮箱", isRequired = true, isNullable = true, onValidate = email))
        // an optional field that is left empty passes the email check
        assertNull(validateFormText(null, "邮箱", isRequired = false, isNullable = true, onValidate = email))
    }
}
