/*
 * Loads live channels for the category currently held in selectedCat, passing adultIds along to
 * liveFor, and returns them ordered by the model's liveSort.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.data.applySortChannels
import com.velvarex.phone.state.AppViewModel

internal suspend fun loadLiveChannels(
    model: AppViewModel, adultIds: Set<String>, selectedCat: MutableState<String>,
): List<LiveChannel> {
    val channels = liveFor(model, selectedCat.value, adultIds)
    return applySortChannels(channels, model.liveSort)
}
