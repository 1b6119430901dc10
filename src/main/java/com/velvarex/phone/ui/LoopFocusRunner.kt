package com.velvarex.phone.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/**
 * Scrolls to the first or last item, then requests focus on [edgeFocus]. Requesting focus can
 * throw while the requester is not attached yet, so the request is retried on following frames,
 * up to [MAX_REQUESTS] times.
 */
internal class LoopFocusRunner(
    private val scrollTo: suspend (Int) -> Unit,
    private val back: Boolean,
    private val itemCount: Int,
    private val edgeFocus: FocusRequester,
) {
    suspend fun run() {
        // back targets the last index (itemCount - 1), otherwise index 0.
        scrollTo(if (back) itemCount - 1 else 0)
        repeat(MAX_REQUESTS) {
            val ok = runCatching { edgeFocus.requestFocus(); true }.getOrDefault(false)
            if (ok) return
            // Waits one frame before retrying. After five failed requests it stops quietly and
            // leaves focus where it was.
            withFrameNanos { }
        }
    }

    private companion object {
        const val MAX_REQUESTS = 5
    }
}
