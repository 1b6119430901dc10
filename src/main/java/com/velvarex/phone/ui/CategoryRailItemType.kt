package com.velvarex.phone.ui

// Items have no content type; only the index lookup is done.
class CategoryRailItemType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Still throws on an out-of-range index.
        items[i]
        return null
    }
}
