/*
 * Builds one LiveStripCard for the laptop strip and picks its focus requester. It hands the card a
 * remembered LiveLaptopBodyFocusAction for focus events and a LiveLaptopBodyPlayAction for open
 * events.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.state.AppViewModel

// Card content for one entry of the laptop live strip.
@Composable
internal fun LiveLaptopBodyItemContent(
    items: List<LiveChannel>,
    index: Int,
    focusedId: Int?,
    vm: AppViewModel,
    restoreFocus: FocusRequester,
    stripEdge: FocusRequester,
    onFocus: (LiveChannel) -> Unit,
    stripEdgeIndex: MutableIntState,
    channels: List<LiveChannel>,
    onPlay: (PlayRequest) -> Unit,
) {
    val ch = items[index]
    // The card matching focusedId takes restoreFocus first. Otherwise the card whose index equals
    // stripEdgeIndex gets stripEdge, and every other card gets none.
    LiveStripCard(
        ch = ch,
        selected = ch.streamId == focusedId,
        favorite = vm.isFavorite(ch.streamId),
        focusRequester = if (focusedId != null && ch.streamId == focusedId) restoreFocus
            else if (index == stripEdgeIndex.intValue) stripEdge
            else null,
        onFocus = remember(onFocus, ch, stripEdgeIndex, index, channels) {
            // Keyed on its inputs, so recompositions reuse the same action until one of them
            // changes.
            LiveLaptopBodyFocusAction(onFocus, ch, index, channels, stripEdgeIndex)
        },
        onOpen = remember(onPlay, channels, index) { LiveLaptopBodyPlayAction(onPlay, channels, index) },
    )
}
