/*
 * Collects each emitted row list, setting the received flag before publishing the rows to state,
 * so the flag is already set when the rows appear there.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class SearchRowsCollector(
    private val received: Ref.BooleanRef,
    private val remoteRowsState: MutableState<List<SearchRow>>,
) : FlowCollector<List<SearchRow>> {
    override suspend fun emit(value: List<SearchRow>) {
        received.element = true
        remoteRowsState.value = value
    }
}
