/*
 * Maps a grid index to the key that the key function gives its item.
 */
package com.velvarex.phone.ui

private class ProgressiveGridKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
