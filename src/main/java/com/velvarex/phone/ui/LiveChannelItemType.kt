package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

/**
 * Always yields null, so every channel row shares one content type.
 */
internal class LiveChannelItemType(
    private val items: List<LiveChannel>,
) : (Int) -> Any? {
    // No content type; the item is still looked up so a bad index fails here.
    override operator fun invoke(index: Int): Any? = null.also { items[index] }
}
