/*
 * Waits 120 milliseconds, then asks the focus requester for focus and discards any exception that
 * request throws.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ErrorBoxFocusDelay(
    private val focus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(120)
        runCatching { focus.requestFocus() }
    }
}
