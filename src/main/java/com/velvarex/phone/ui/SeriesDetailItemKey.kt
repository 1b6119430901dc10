/*
 * Turns a two-argument key function into a per-index key by passing in the episode at that index.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Episode

class SeriesDetailItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Episode>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
