/*
 * A click action that hands onPlay an EpisodeItem request, pairing the stored series with the
 * stored episode.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Episode
import com.velvarex.phone.data.Series

class SeriesEpisodePlayAction(
    private val onPlay: (PlayRequest) -> Unit,
    private val series: Series,
    private val ep: Episode
) : () -> Unit {
    override fun invoke() {
        onPlay(PlayRequest.EpisodeItem(series, ep))
    }
}
