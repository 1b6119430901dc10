package com.velvarex.phone.ui

import com.velvarex.phone.data.Category

/**
 * Always yields null, so every category row shares one content type.
 */
internal class ClassicCategoryItemType(
    private val items: List<Category>,
) : (Int) -> Any? {
    // No content type; the item is still looked up so a bad index fails here.
    override operator fun invoke(index: Int): Any? = null.also { items[index] }
}
