/*
 * Pairs an integer value with the title that FormCheckbox displays.
 */
package com.fenvorio.applib.ui.widget.form

data class FormCheckboxOptions(val value:Int, val title:String)
