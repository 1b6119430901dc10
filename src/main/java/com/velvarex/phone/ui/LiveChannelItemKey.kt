/*
 * Turns a key function that takes an index and a channel into an index-only lookup; items[index]
 * throws when the index is out of range.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

internal class LiveChannelItemKey(
    private val key: (index: Int, item: LiveChannel) -> Any,
    private val items: List<LiveChannel>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(index, items[index])
}
