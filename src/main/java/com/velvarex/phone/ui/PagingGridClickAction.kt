/*
 * Zero-argument click callback that forwards its captured item to onClick.
 */
package com.velvarex.phone.ui

private class PagingGridClickAction(
    private val onClick: (Any?) -> Unit,
    private val item: Any?,
) : () -> Unit {
    override fun invoke() { onClick(item) }
}
