package com.velvarex.phone.ui

import com.velvarex.phone.state.AppViewModel

class CatalogScreensExternalSyntheticLambda2(val model: AppViewModel, val query: String, val ids: Set<*>, val onClear: Function0<*>, val onChange: Function1<*, *>) : (Any?, Any?) -> Any? {
    /**
     * First argument must be String or null, second Int or null.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = categoryFilterBarAction(this.model, this.query, this.ids, this.onClear, this.onChange, p1 as String?, p2 as Int?)
}
