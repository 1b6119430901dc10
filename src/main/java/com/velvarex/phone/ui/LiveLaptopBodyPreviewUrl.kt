package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

/**
 * Stream URL for the Live Laptop preview player.
 */
internal suspend fun liveLaptopBodyPreviewUrl(vm: AppViewModel, channel: LiveChannel): String =
    vm.api.liveUrl(channel)
