package com.velvarex.phone.ui

import com.velvarex.phone.data.Episode
import com.velvarex.phone.data.LiveChannel
import com.velvarex.phone.data.Movie
import com.velvarex.phone.data.Programme

/** The screens of the app. */
sealed interface Route {
    data object Services : Route
    data object SetupConfirming : Route
    data object Home : Route
    data object Live : Route
    data object Movies : Route
    data object MoviesLetters : Route
    data class MoviesList(val letter: String) : Route
    data class MovieDetail(val movie: Movie) : Route
    data object Series : Route
    data class SeriesDetail(val series: com.velvarex.phone.data.Series) : Route
    data object Favorites : Route
    data object Settings : Route
    data class Play(val req: PlayRequest, val returnTo: Route) : Route
}

/** Something to play; [title] names it in the player and to an external app. */
sealed interface PlayRequest {
    val title: String

    /** A channel of a list, so that the player can step through the list. */
    data class Live(val channels: List<LiveChannel>, val index: Int) : PlayRequest {
        val channel get() = channels[index]
        override val title get() = channel.name
    }

    data class Catchup(val channel: LiveChannel, val programme: Programme) : PlayRequest {
        override val title get() = "${channel.name}: ${programme.title}"
    }

    data class MovieItem(val movie: Movie) : PlayRequest {
        override val title get() = movie.name
    }

    data class EpisodeItem(val series: com.velvarex.phone.data.Series, val episode: Episode) : PlayRequest {
        override val title get() = "${series.name} S${episode.season}E${episode.episode}"
    }
}
