/*
 * Handles key-down events from the channel and page keys by moving focus down or up repeatedly,
 * and returns true for those keys; all other keys and all non-key-down events return false.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Channel and page keys move focus four steps at a time.
internal class SearchFocusKeyHandler(
    private val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown acts, so a press-and-release pair moves focus once, not twice.
        if (event.type != KeyEventType.KeyDown) return false
        return when {
            event.key == Key.ChannelDown || event.key == Key.PageDown -> {
                repeat(4) { focusManager.moveFocus(FocusDirection.Down) }
                true
            }

            event.key == Key.ChannelUp || event.key == Key.PageUp -> {
                repeat(4) { focusManager.moveFocus(FocusDirection.Up) }
                true
            }

            else -> false
        }
    }
}
