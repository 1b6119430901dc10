/*
 * Function object that calls onClick with its stored item when invoked.
 */
package com.velvarex.phone.ui

internal class ProgressiveGridItemClick(
    private val onClick: (Any) -> Unit,
    private val item: Any
) : () -> Unit {
    override fun invoke() = onClick(item)
}
