/*
 * A disposable-effect result that calls relockAdult on the view model whenever the effect is
 * disposed.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectResult
import com.velvarex.phone.state.AppViewModel

class CategoryLayoutOnDispose(private val vm: AppViewModel) : DisposableEffectResult {
    override fun dispose() {
        vm.relockAdult()
    }
}
