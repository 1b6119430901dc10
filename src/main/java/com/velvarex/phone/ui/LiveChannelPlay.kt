/*
 * Builds a callback that hands onPlay a live PlayRequest holding the whole channel list and the
 * chosen index.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

private class LiveChannelPlay(
    private val onPlay: (PlayRequest) -> Unit,
    private val channels: List<LiveChannel>,
    private val index: Int,
) : () -> Unit {
    override operator fun invoke() {
        onPlay(PlayRequest.Live(channels, index))
    }
}
