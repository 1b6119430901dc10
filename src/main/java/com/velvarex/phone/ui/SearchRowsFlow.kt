/*
 * Cold flow that turns each emitted movie list into search rows: adult items are dropped through
 * hideAdultItems, and each remaining movie becomes a SearchRow whose action first calls onClose
 * and then onPlay with that movie.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Movie
import com.velvarex.phone.state.AppViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SearchRowsFlow(
    private val upstream: Flow<List<Movie>>,
    private val vm: AppViewModel,
    private val adultIds: Set<String>,
    private val onClose: () -> Unit,
    private val onPlay: (PlayRequest) -> Unit,
) : Flow<List<SearchRow>> {
    override suspend fun collect(collector: FlowCollector<List<SearchRow>>) {
        // One downstream list is emitted per upstream list, even when filtering leaves it empty.
        upstream.collect { movies ->
            collector.emit(
                hideAdultItems(vm, movies, adultIds, { it.name }, { it.categoryId }, { it.censored })
                    .map { movie ->
                        SearchRow(
                            movie.streamId,
                            movie.name,
                            "",
                            movie.poster,
                            movie.rating,
                            false,
                        ) { onClose(); onPlay(PlayRequest.MovieItem(movie)) }
                    },
            )
        }
    }
}
