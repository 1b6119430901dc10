/*
 * Sits between a flow of series search hits and a flow of SearchRow lists. Each emitted list goes
 * through vm.hideAdultItems, is mapped to rows and is emitted downstream within the same emit
 * call.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Series
import com.velvarex.phone.state.AppViewModel
import kotlinx.coroutines.flow.FlowCollector

// Maps search hits to result rows, hiding adult entries, and passes them downstream.
class SeriesSearchFlowCollector(
    private val downstream: FlowCollector<List<SearchRow>>,
    private val vm: AppViewModel,
    private val adultIds: Set<String>,
    private val onClose: () -> Unit,
    private val onOpen: (Series) -> Unit
) : FlowCollector<List<Series>> {
    override suspend fun emit(value: List<Series>) {
        // Rows are built positionally from the series id, its name, an empty string, poster,
        // rating and false. Each row's click is a SeriesSearchOpenAction for that series.
        downstream.emit(
            vm.hideAdultItems(value, adultIds, SeriesSearchNameSelector, SeriesSearchCategorySelector)
                .map { series ->
                    SearchRow(
                        series.seriesId,
                        series.name,
                        "",
                        series.poster,
                        series.rating,
                        false,
                        onClick = SeriesSearchOpenAction(onClose, onOpen, series)
                    )
                }
        )
    }
}
