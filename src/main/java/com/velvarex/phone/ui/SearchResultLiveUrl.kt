/*
 * Suspends while asking the view model's api for the channel's live URL.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

internal suspend fun searchResultLiveUrl(vm: AppViewModel, channel: LiveChannel): String {
    return vm.api.liveUrl(channel)
}
