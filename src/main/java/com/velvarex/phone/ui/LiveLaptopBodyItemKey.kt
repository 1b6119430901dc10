/*
 * Turns an (index, channel) key function into an index-only key by looking up items[index].
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

internal class LiveLaptopBodyItemKey(
    private val key: (Int, LiveChannel) -> Any,
    private val items: List<LiveChannel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
