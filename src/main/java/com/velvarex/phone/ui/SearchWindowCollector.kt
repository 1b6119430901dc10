package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class SearchWindowCollector(
    private val results: List<SearchRow>,
    private val windowState: MutableState<Int>,
    private val remoteBusyState: MutableState<Boolean>,
) : FlowCollector<Int> {
    // Widens the result window by 120 once the visible index nears the end of a full window.
    override suspend fun emit(value: Int) {
        // With 120 results and a window of 120, index 112 or more grows it to 240, unless a remote
        // load is busy.
        val shouldGrow = value >= results.size - 8 &&
            results.size >= windowState.value &&
            !remoteBusyState.value
        if (shouldGrow) windowState.value += 120
    }
}
