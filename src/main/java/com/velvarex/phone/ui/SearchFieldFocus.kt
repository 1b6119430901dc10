/*
 * Focuses the search field and then opens the software keyboard.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.focusSearchField(
    keyboard: SoftwareKeyboardController?,
    fieldFocus: FocusRequester,
) {
    // runCatching swallows a failing focus request, so the keyboard is still shown.
    runCatching { fieldFocus.requestFocus() }
    keyboard?.show()
}
