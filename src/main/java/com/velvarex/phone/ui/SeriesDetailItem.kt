/*
 * Renders one episode row in a series detail list. Its click is a SeriesEpisodePlayAction for that
 * series and episode.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velvarex.phone.data.Episode
import com.velvarex.phone.data.Series

class SeriesDetailItem(
    private val items: List<Episode>,
    private val multiSeason: Boolean,
    private val bridge: Modifier,
    private val onPlay: (PlayRequest) -> Unit,
    private val series: Series
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ep = items[index]
        // The bridge modifier goes only on the first episode, and only when there is a single
        // season; every other row gets a plain Modifier.
        EpisodeRow(
            ep = ep,
            modifier = if (index == 0 && !multiSeason) bridge else Modifier,
            onClick = remember(onPlay, series, ep) { SeriesEpisodePlayAction(onPlay, series, ep) }
        )
    }
}
