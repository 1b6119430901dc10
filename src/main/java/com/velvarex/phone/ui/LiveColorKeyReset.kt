/*
 * Disposal handler for a Compose effect that replaces the color-key actions with a default
 * ColorKeyActions.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectResult

internal class LiveColorKeyReset(
    private val onColorActions: (ColorKeyActions) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onColorActions(ColorKeyActions())
    }
}
