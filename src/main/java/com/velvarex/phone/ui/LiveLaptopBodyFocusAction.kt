package com.velvarex.phone.ui

import androidx.compose.runtime.MutableIntState
import com.velvarex.phone.data.LiveChannel

// Reports the focused channel and moves the strip's edge focus target to the opposite end.
internal class LiveLaptopBodyFocusAction(
    private val onFocus: (LiveChannel) -> Unit,
    private val channel: LiveChannel,
    private val index: Int,
    private val channels: List<LiveChannel>,
    private val stripEdgeIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onFocus(channel)
        // With five channels, focusing index 0 sets the edge target to 4. Any other index sets it
        // to 0.
        stripEdgeIndex.intValue = if (index == 0) channels.size - 1 else 0
    }
}
