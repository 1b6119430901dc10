/*
 * Renders one rail entry: the item at the index is cast to Category, and its lock, selection and
 * focus flags are read. Focus and click lambdas are remembered, then passed to CategoryItem. Every
 * entry shares focusedIndex: its focus callback writes its own index there, and each entry
 * compares that value with its index to decide whether to show as focused.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.data.Category
import com.velvarex.phone.state.AppViewModel

// Item body of the category rail: one CategoryItem per category, with its focus and click callbacks remembered.
class CategoryRailItemContent(private val items: List<*>, private val vm: AppViewModel, private val selectedId: String?, private val railFocus: FocusRequester, private val edgeFocus: FocusRequester, private val onSelect: (String) -> Unit, private val rightTarget: FocusRequester, private val focusedIndex: MutableIntState, private val edgeIndex: MutableIntState) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        // If the caller left the scope slot (mask 6) unknown, the composer is asked: 4 means
        // changed, 2 means the same.
        var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when the mask shows scope and index unchanged and the composer permits
        // skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)")
            }
            // Items must all be Category; any other element throws ClassCastException here.
            val c = items[index] as Category
            composer.startReplaceGroup(571766514)
            val name = c.name
            val locked = vm.isLocked(c)
            val selected = c.id == selectedId
            val focused = focusedIndex.intValue == index
            // Selection wins: if the selected entry also sits at edgeIndex, it gets railFocus.
            // Other entries get no requester.
            val requester = if (c.id == selectedId) railFocus else if (index == edgeIndex.intValue) edgeFocus else null
            composer.startReplaceGroup(18461707)
            // Example: an index slot of 16 gives (16 xor 48) = 32, which is not above 32, so the
            // remembered focus lambda is reused.
            val indexChanged = (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32
            var focusValue = composer.rememberedValue()
            if (indexChanged || focusValue == Composer.Empty) {
                focusValue = { focusedIndex.intValue = index }
                composer.updateRememberedValue(focusValue)
            }
            val onFocus = focusValue as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(18463243)
            // Uses non-short-circuit or so that both change checks always run.
            val clickChanged = composer.changed(onSelect) or composer.changed(c)
            var clickValue = composer.rememberedValue()
            if (clickChanged || clickValue == Composer.Empty) {
                clickValue = { onSelect(c.id) }
                composer.updateRememberedValue(clickValue)
            }
            val onClick = clickValue as () -> Unit
            composer.endReplaceGroup()
            CategoryItem(name, selected, focused, requester, onFocus, onClick, rightTarget, locked, composer, 0, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
