/*
 * A click action for a series search result: it closes the search first, then opens the chosen
 * series.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Series

class SeriesSearchOpenAction(
    private val onClose: () -> Unit,
    private val onOpen: (Series) -> Unit,
    private val series: Series
) : () -> Unit {
    override fun invoke() {
        onClose()
        onOpen(series)
    }
}
