package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Replaces the held list on every collected emission. */
internal class RememberProgressiveCollector<T>(
    private val items: MutableState<List<T>>,
) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        // The list is replaced rather than merged, so the state holds only the latest emission.
        items.value = value
    }
}
