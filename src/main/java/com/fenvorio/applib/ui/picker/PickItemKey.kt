/*
 * Keys grid items by id alone, so each key follows its item when positions shift.
 */
package com.fenvorio.applib.ui.picker

private val PickItemKey: (Int, PickerFileStat) -> Any = { _, stat -> stat.id }
