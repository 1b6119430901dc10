/*
 * Wraps a live playback request for the channel at index as a no-argument callback.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

internal class LiveLaptopBodyPlayAction(
    private val onPlay: (PlayRequest) -> Unit,
    private val channels: List<LiveChannel>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onPlay(PlayRequest.Live(channels, index))
    }
}
