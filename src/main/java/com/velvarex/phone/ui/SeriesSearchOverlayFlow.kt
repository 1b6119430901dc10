/*
 * Adapts a flow of series lists into a flow of search rows by wrapping whatever collector
 * subscribes, together with the view model, adult ids and the close and open callbacks.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Series
import com.velvarex.phone.state.AppViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes each emission of [sourceFlow] through [SeriesSearchFlowCollector]. */
internal class SeriesSearchOverlayFlow(
    private val sourceFlow: Flow<List<Series>>,
    private val viewModel: AppViewModel,
    private val adultIds: Set<String>,
    private val onClose: () -> Unit,
    private val onOpen: (Series) -> Unit,
) : Flow<List<SearchRow>> {
    override suspend fun collect(collector: FlowCollector<List<SearchRow>>) {
        // Each collect call starts a new collection of sourceFlow with its own wrapper, so
        // collectors share only the constructor arguments.
        sourceFlow.collect(SeriesSearchFlowCollector(collector, viewModel, adultIds, onClose, onOpen))
    }
}
