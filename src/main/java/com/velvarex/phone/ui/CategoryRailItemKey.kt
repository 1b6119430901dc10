/*
 * Adapts an index-and-item key function into an index-only key lookup.
 */
package com.velvarex.phone.ui

class CategoryRailItemKey(private val key: (Int, Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
