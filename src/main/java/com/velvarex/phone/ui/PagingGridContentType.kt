/*
 * Turns an index into contentType of items[index]; out-of-range indexes throw.
 */
package com.velvarex.phone.ui

private class PagingGridContentType(
    private val contentType: ((Any) -> Any),
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
