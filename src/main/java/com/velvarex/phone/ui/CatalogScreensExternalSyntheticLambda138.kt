package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.velvarex.phone.state.AppViewModel

// Holds the captured values and forwards the DisposableEffect scope to the effect body.
class CatalogScreensExternalSyntheticLambda138(val action: Function1<*, *>, val first: MutableState<*>, val model: AppViewModel, val second: MutableState<*>, val third: MutableState<*>) : (Any?) -> Any? {
    /**
     * The argument must be a DisposableEffectScope; any other value fails the cast with
     * ClassCastException before the effect body runs.
     */
    override fun invoke(p1: Any?): Any? = shortsScreenDisposeEffect(this.action, this.first, this.model, this.second, this.third, p1 as DisposableEffectScope)
}
