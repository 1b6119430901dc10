/*
 * Wraps a channel as a suspending supplier; each call asks vm.api.liveUrl for that channel's
 * stream address.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

internal class ChannelCardStreamUrl(
    private val vm: AppViewModel,
    private val channel: LiveChannel,
) : suspend () -> String {
    override suspend fun invoke(): String = vm.api.liveUrl(channel)
}
