package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

class CatalogScreensExternalSyntheticLambda37(val items: List<*>, val content: Function1<*, *>, val query: String, val count: Int, val first: FocusRequester, val second: FocusRequester, val onSelect: Function1<*, *>, val focusedIndex: MutableIntState, val edgeIndex: MutableIntState) : (Any?) -> Any? {
    /**
     * Both MutableIntState objects go by reference, so the list content reads and writes the same
     * focused and edge indices.
     */
    override fun invoke(p1: Any?): Any? = categoryFilterBarListContent(this.items, this.content, this.query, this.count, this.first, this.second, this.onSelect, this.focusedIndex, this.edgeIndex, p1 as LazyListScope)
}
