/*
 * Zero-argument focus callback that passes its captured item to onFocused.
 */
package com.velvarex.phone.ui

private class PagingGridFocusAction(
    private val onFocused: (Any?) -> Unit,
    private val item: Any?,
) : () -> Unit {
    override fun invoke() { onFocused(item) }
}
