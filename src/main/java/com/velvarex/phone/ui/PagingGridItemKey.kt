/*
 * Resolves a grid index to the key of items[index] through key.
 */
package com.velvarex.phone.ui

private class PagingGridItemKey(
    private val key: ((Any) -> Any),
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
