/*
 * Renders one search-result grid cell as a SearchResultCard. The card is marked as previewed when
 * its key matches previewKey, and it writes its key into focusedKey when focused. A click runs
 * onClose before the row's own click.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.state.AppViewModel

class SearchResultsItem(
    private val items: List<SearchRow>,
    private val vm: AppViewModel,
    private val resultsFocus: FocusRequester,
    private val onClose: () -> Unit,
    private val previewKey: MutableState<Any?>,
    private val focusedKey: MutableState<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val row = items[index]
        // The callbacks are remembered and keyed on row. The click lambda is also keyed on
        // onClose, so a new onClose produces a new lambda.
        SearchResultCard(
            vm,
            row,
            row.key == previewKey.value,
            // Only the first result takes the grid's focus requester.
            if (index == 0) resultsFocus else null,
            remember(row) { { focusedKey.value = row.key } },
            remember(row, onClose) { { onClose(); row.onClick() } }
        )
    }
}
