/*
 * Renders one row of a lazy category list. It picks the row's focus requester, shows selection and
 * focus state, and sends focus changes to focusedIndex and clicks to onSelect.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.data.Category

internal class ClassicCategoryItem(
    private val items: List<Category>,
    private val locked: (Category) -> Boolean,
    private val selectedCat: String,
    private val selIndex: Int,
    private val firstFocus: FocusRequester,
    private val edgeFocus: FocusRequester,
    private val onSelect: (String) -> Unit,
    private val focusedIndex: MutableIntState,
    private val edgeIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val c = items[i]
        // selIndex is checked first, so a row matching both gets firstFocus; with selIndex 2 and
        // edgeIndex 5, row 5 gets edgeFocus and row 3 gets null.
        val req = when (i) {
            selIndex -> firstFocus
            edgeIndex.intValue -> edgeFocus
            else -> null
        }
        CategoryItem(
            c.name, c.id == selectedCat,
            focusedIndex.intValue == i, req,
            { focusedIndex.intValue = i },
            { onSelect(c.id) }, locked = locked(c),
        )
    }
}
