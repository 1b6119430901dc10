package com.velvarex.phone.ui

import kotlinx.coroutines.flow.FlowCollector

internal class PagingGridLoadMore<T>(
    private val pager: PagerState<T>,
) : FlowCollector<Int> {
    // Fetch the next page once the visible index is within 10 items of the end.
    override suspend fun emit(firstVis: Int) {
        // With fewer than 10 items the threshold goes negative, e.g. size 5 gives -5, so index 0
        // already triggers a load.
        if (
            firstVis >= pager.items.size - 10 &&
            !pager.exhausted &&
            !pager.loading
        ) {
            loadMore(pager)
        }
    }
}
