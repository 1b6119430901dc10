/*
 * When Down is pressed and there are results, calls toResults and returns true; with an empty
 * list, another key or a non-key-down event, it returns false and leaves the event unhandled.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SearchResultsKeyHandler(
    private val results: List<SearchRow>,
    private val toResults: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && results.isNotEmpty()) {
            toResults()
            true
        } else {
            false
        }
    }
}
