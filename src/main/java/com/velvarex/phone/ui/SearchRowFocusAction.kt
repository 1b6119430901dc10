/*
 * Stores the row's key in the shared state each time it is invoked.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState

private class SearchRowFocusAction(
    private val row: SearchRow,
    private val focusedKeyState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        focusedKeyState.value = row.key
    }
}
