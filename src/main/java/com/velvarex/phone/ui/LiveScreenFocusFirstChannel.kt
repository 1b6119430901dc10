/*
 * Focuses the first channel when nothing is focused yet.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import com.velvarex.phone.data.LiveChannel

internal fun liveScreenFocusFirstChannel(
    ch: Async<List<LiveChannel>>,
    firstId: Int?,
    focusedCh: MutableState<LiveChannel?>,
    focusedId: MutableState<Int?>,
) {
    if (focusedCh.value == null) {
        // ch must be Async.Ok, or the cast throws. An empty list leaves focusedCh null, while
        // focusedId still receives firstId.
        val list = (ch as Async.Ok<List<LiveChannel>>).value
        focusedCh.value = list.firstOrNull()
        focusedId.value = firstId
    }
}
