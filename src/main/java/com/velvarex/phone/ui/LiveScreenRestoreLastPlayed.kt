/*
 * Moves focus back to the last played channel when previews aren't suppressed.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

internal fun liveScreenRestoreLastPlayed(
    vm: AppViewModel,
    ch: Async<List<LiveChannel>>,
    focusedCh: MutableState<LiveChannel?>,
    focusedId: MutableState<Int?>,
) {
    if (!vm.previewsSuppressed) {
        // Nothing changes if no channel was played or it is no longer in the list. ch must be
        // Async.Ok, or the cast throws.
        vm.lastPlayedChannelId?.let { id ->
            (ch as Async.Ok<List<LiveChannel>>).value.find { it.streamId == id }?.let { channel ->
                focusedCh.value = channel
                focusedId.value = id
            }
        }
    }
}
