package com.velvarex.phone.ui

import androidx.compose.runtime.MutableIntState
import com.velvarex.phone.data.LiveChannel

private class LiveChannelFocus(
    private val onFocus: (LiveChannel) -> Unit,
    private val channel: LiveChannel,
    private val index: Int,
    private val channels: List<LiveChannel>,
    private val edgeIndex: MutableIntState,
) : () -> Unit {
    /**
     * With one channel, size - 1 is 0, so the edge points at the focused row itself.
     */
    override operator fun invoke() {
        onFocus(channel)
        // The first row points the edge at the last row, any other row at the first.
        edgeIndex.intValue = if (index == 0) channels.size - 1 else 0
    }
}
