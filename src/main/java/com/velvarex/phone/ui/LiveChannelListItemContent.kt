/*
 * Builds one ChannelRow for items[index], wiring its selection, favorite state, focus target and
 * playback, and moves the shared edge index when the row gains focus.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

// Row content for one entry of the live channel list.
@Composable
internal fun LiveChannelListItemContent(
    items: List<LiveChannel>,
    index: Int,
    focusedId: Int?,
    vm: AppViewModel,
    restoreFocus: FocusRequester,
    edge: FocusRequester,
    onFocus: (LiveChannel) -> Unit,
    edgeIndex: MutableIntState,
    channels: List<LiveChannel>,
    onPlay: (PlayRequest) -> Unit,
) {
    val ch = items[index]
    // The row matching focusedId gets restoreFocus ahead of the edge requester. Focusing index 0
    // of 10 channels sets edgeIndex to 9, and any other index resets it to 0.
    ChannelRow(
        ch = ch,
        selected = ch.streamId == focusedId,
        favorite = vm.isFavorite(ch.streamId),
        focusRequester = if (focusedId != null && ch.streamId == focusedId) restoreFocus
            else if (index == edgeIndex.intValue) edge
            else null,
        onFocus = {
            onFocus(ch)
            edgeIndex.intValue = if (index == 0) channels.size - 1 else 0
        },
        onOpen = { onPlay(PlayRequest.Live(channels, index)) },
    )
}
