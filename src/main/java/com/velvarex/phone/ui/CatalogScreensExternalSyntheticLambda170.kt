package com.velvarex.phone.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import com.velvarex.phone.state.AppViewModel

class CatalogScreensExternalSyntheticLambda170(val model: AppViewModel, val items: List<*>, val query: String, val onQuery: Function1<*, *>, val requester: FocusRequester, val onSelect: Function1<*, *>, val otherItems: List<*>, val otherRequester: FocusRequester, val selectedIndex: Int?, val action: Function2<*, *, *>, val content: Function2<*, *, *>, val count: Int, val position: Int, val flags: Int) : (Any?, Any?) -> Any? {
    /**
     * Arguments go in the fixed order of seriesEpPhoneLayoutRestart's parameters; the composer and
     * Int casts are nullable, so a null value passes both casts unchanged.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = seriesEpPhoneLayoutRestart(this.model, this.items, this.query, this.onQuery, this.requester, this.onSelect, this.otherItems, this.otherRequester, this.selectedIndex, this.action, this.content, this.count, this.position, this.flags, p1 as Composer?, p2 as Int?)
}
