package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectResult

// Clears the color key actions when the series screen leaves composition.
class SeriesScreenDispose(
    private val onColorActions: (ColorKeyActions) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        // Hands over a default ColorKeyActions in place of this screen's actions.
        onColorActions(ColorKeyActions())
    }
}
