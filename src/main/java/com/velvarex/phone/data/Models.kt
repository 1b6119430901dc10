package com.velvarex.phone.data

/** A portal category of live TV, movies or series; [adult] is the portal's censored flag. */
data class Category(val id: String, val name: String, val adult: Boolean)

data class LiveChannel(
    val streamId: Int,
    val name: String,
    val number: Int,
    val logo: String,
    val cmd: String,
    val categoryId: String,
    val censored: Boolean,
    val archive: Boolean,
)

data class Movie(
    val streamId: Int,
    val name: String,
    val poster: String,
    val rating: String,
    val categoryId: String,
    val censored: Boolean,
    val year: String,
    val genre: String,
    val plot: String,
    val cmd: String,
)

data class Series(
    val seriesId: Int,
    val name: String,
    val poster: String,
    val rating: String,
    val categoryId: String,
    val plot: String,
)

data class Episode(val id: Int, val season: Int, val episode: Int, val name: String, val cmd: String)

/** An EPG entry; [start] and [end] in Unix seconds. */
data class Programme(val title: String, val start: Long, val end: Long)

/** One page of a listing: [page] of [pages], counted from 1. */
data class PageResult<T>(val items: List<T>, val page: Int, val pages: Int)

/** A failed or refused portal call, with a message to show. */
class StalkerException(message: String) : Exception(message)

/** A listing order; [key] is the portal's sortby value. */
enum class SortMode(val label: String, val key: String) {
    NUMBER("Number", "number"),
    NAME("Name", "name"),
    ADDED("Recently added", "added"),
    RATING("Rating", "rating"),
}

/** Channels in [sort] order: by name, else by their number. */
fun applySortChannels(channels: List<LiveChannel>, sort: SortMode): List<LiveChannel> =
    if (sort == SortMode.NAME) channels.sortedBy { it.name.lowercase() } else channels.sortedBy { it.number }
