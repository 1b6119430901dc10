/*
 * Lets a DisposableEffect leave player mode on the activity when the effect is disposed.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.DisposableEffectResult
import com.velvarex.phone.MainActivity

/** Leaves player mode on DisposableEffect cleanup. */
internal class ActivityLeaveDisposable(private val activity: MainActivity?) : DisposableEffectResult {
    override fun dispose() {
        // With no activity, disposal does nothing.
        activity?.leavePlayerMode()
    }
}
