package com.velvarex.phone.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

val neon = Color(0xFF39FF88)
val white54 = Color.White.copy(alpha = 0.54f)
val danger = Color(0xFFFF5A5F)
val ink = Color(0xFF0B0F14)

/** The classic category rail instead of the card rail. */
val LocalClassicUi = compositionLocalOf { false }
/** The remote has the four colour keys; without them the legend shows as buttons. */
val LocalHasColorKeys = compositionLocalOf { false }
/** An overlay (player, series detail) covers the screen: previews do not play. */
val LocalOverlayActive = compositionLocalOf { false }
/** Rating chips with a solid, high-contrast background. */
val LocalReadableChips = compositionLocalOf { false }

@Composable
fun FlashTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(primary = neon, background = ink, surface = ink)) {
        Box(Modifier.fillMaxSize().background(ink)) { content() }
    }
}
