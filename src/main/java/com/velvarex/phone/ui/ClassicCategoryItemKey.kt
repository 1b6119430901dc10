/*
 * Turns a key function that takes an index and an item into an index-only lookup; items[index]
 * throws when the index is out of range.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Category

internal class ClassicCategoryItemKey(
    private val key: (index: Int, item: Category) -> Any,
    private val items: List<Category>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(index, items[index])
}
