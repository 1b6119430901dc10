package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.velvarex.phone.state.AppViewModel

// Holds the captured values and forwards the DisposableEffect scope to the effect body.
class CatalogScreensExternalSyntheticLambda158(val action: Function1<*, *>, val first: MutableState<*>, val model: AppViewModel, val second: MutableState<*>, val third: MutableState<*>, val fourth: MutableState<*>) : (Any?) -> Any? {
    /**
     * Passes the four captured states in declaration order; an argument that is not a
     * DisposableEffectScope fails the cast first.
     */
    override fun invoke(p1: Any?): Any? = expandedPlayerScrimDisposeEffect(this.action, this.first, this.model, this.second, this.third, this.fourth, p1 as DisposableEffectScope)
}
