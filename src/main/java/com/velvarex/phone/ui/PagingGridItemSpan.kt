/*
 * Adapts a per-item span function to the index-based form a lazy grid calls, looking up
 * items[index] and forwarding the scope unchanged.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class PagingGridItemSpan(
    private val span: ((LazyGridItemSpanScope, Any) -> GridItemSpan),
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
