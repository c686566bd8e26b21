package com.fenvorio.appsbf.ui.page.factory

class FactoryRegisterLogItemContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index] // We're just checking if index is valid, returning null for standard items
        // Every valid index gets the same null content type.
        return null
    }
}
