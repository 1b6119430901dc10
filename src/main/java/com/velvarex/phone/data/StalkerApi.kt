package com.velvarex.phone.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of a middleware portal's JSON protocol (`server/load.php`): a handshake gives a token for the MAC
 * cookie, then each call names its `type` and `action`, and the answer comes wrapped in `{"js": ...}`.
 */
class StalkerApi(portal: String, val mac: String) {
    private val endpoint = portal.trim().trimEnd('/').removeSuffix("/c") + "/server/load.php"
    private var token = ""
    private var channelCache: List<LiveChannel>? = null

    private suspend fun call(type: String, action: String, vararg params: Pair<String, Any>): Any =
        withContext(Dispatchers.IO) {
            val query = (listOf("type" to type, "action" to action) + params + ("JsHttpRequest" to "1-xml"))
                .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
            try {
                val c = URL("$endpoint?$query").openConnection() as HttpURLConnection
                c.connectTimeout = 8000
                c.readTimeout = 15000
                c.setRequestProperty("Cookie", "mac=${URLEncoder.encode(mac, "UTF-8")}; stb_lang=en; timezone=UTC")
                if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
                val ok = c.responseCode == 200
                val body = (if (ok) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (!ok) throw StalkerException(
                    runCatching { JSONObject(body).getString("error") }.getOrDefault("Portal error ${c.responseCode}"))
                JSONObject(body).get("js")
            } catch (e: IOException) {
                throw StalkerException("Portal unreachable: ${e.message}")
            } catch (e: JSONException) {
                throw StalkerException("Unexpected answer from the portal")
            }
        }

    /** Handshake for a token, then the account's profile. */
    suspend fun connect(): JSONObject {
        token = (call("stb", "handshake") as JSONObject).getString("token")
        return call("stb", "get_profile") as JSONObject
    }

    private fun <T> JSONArray.map(f: (JSONObject) -> T) = (0 until length()).map { f(getJSONObject(it)) }

    private suspend fun categories(type: String, action: String) = (call(type, action) as JSONArray).map {
        Category(it.getString("id"), it.getString("title"), it.optInt("censored") == 1)
    }

    suspend fun liveCategories() = categories("itv", "get_genres")
    suspend fun movieCategories() = categories("vod", "get_categories")
    suspend fun seriesCategories() = categories("series", "get_categories")

    /** Every live channel of the account, fetched once. */
    suspend fun channels(): List<LiveChannel> = channelCache ?: ((call("itv", "get_all_channels") as JSONObject)
        .getJSONArray("data").map {
            LiveChannel(it.getInt("id"), it.getString("name"), it.optInt("number"), it.optString("logo"),
                it.getString("cmd"), it.optString("tv_genre_id"), it.optInt("censored") == 1, it.optInt("tv_archive") == 1)
        }).also { channelCache = it }

    private fun movie(it: JSONObject) = Movie(it.getInt("id"), it.getString("name"), it.optString("screenshot_uri"),
        it.optString("rating_imdb"), it.optString("category_id"), it.optInt("censored") == 1, it.optString("year"),
        it.optString("genres_str"), it.optString("description"), it.getString("cmd"))

    private fun series(it: JSONObject) = Series(it.getInt("id"), it.getString("name"), it.optString("screenshot_uri"),
        it.optString("rating_imdb"), it.optString("category_id"), it.optString("description"))

    private suspend fun <T> page(type: String, page: Int, parse: (JSONObject) -> T, vararg params: Pair<String, Any>): PageResult<T> {
        val js = call(type, "get_ordered_list", "p" to page, *params) as JSONObject
        val perPage = js.optInt("max_page_items", 1).coerceAtLeast(1)
        return PageResult(js.getJSONArray("data").map(parse), page, (js.optInt("total_items") + perPage - 1) / perPage)
    }

    /** All pages of a listing, the items so far emitted after each page. */
    private fun <T> growing(type: String, parse: (JSONObject) -> T, vararg params: Pair<String, Any>): Flow<List<T>> = flow {
        val all = mutableListOf<T>()
        var n = 1
        do {
            val p = page(type, n++, parse, *params)
            all += p.items
            emit(all.toList())
        } while (n <= p.pages)
    }

    suspend fun moviePage(category: String, page: Int, sort: SortMode) =
        page("vod", page, ::movie, "category" to category, "sortby" to sort.key)

    suspend fun seriesPage(category: String, page: Int, sort: SortMode) =
        page("series", page, ::series, "category" to category, "sortby" to sort.key)

    suspend fun movieLetters(): List<String> = (call("vod", "get_abc") as JSONArray).let { a -> (0 until a.length()).map(a::getString) }
    fun moviesByLetter(letter: String) = growing("vod", ::movie, "abc" to letter, "sortby" to "name")
    fun searchMovies(query: String) = growing("vod", ::movie, "search" to query)
    fun searchSeries(query: String) = growing("series", ::series, "search" to query)

    suspend fun movieInfo(movie: Movie) = movie(call("vod", "get_info", "movie_id" to movie.streamId) as JSONObject)

    suspend fun episodes(series: Series) = (call("series", "get_episodes", "movie_id" to series.seriesId) as JSONArray).map {
        Episode(it.getInt("id"), it.getInt("season"), it.getInt("episode"), it.getString("name"), it.getString("cmd"))
    }

    /** The channel's programmes that have ended, newest first. */
    suspend fun pastProgrammes(channel: LiveChannel): List<Programme> {
        val now = System.currentTimeMillis() / 1000
        return (call("itv", "get_epg", "ch_id" to channel.streamId) as JSONArray)
            .map { Programme(it.getString("name"), it.getLong("start"), it.getLong("end")) }
            .filter { it.end <= now }.sortedByDescending { it.start }
    }

    /** The stream URL the portal makes for [cmd]: the last word of its answer's cmd. */
    private suspend fun link(type: String, cmd: String, vararg params: Pair<String, Any>): String =
        (call(type, "create_link", "cmd" to cmd, *params) as JSONObject).getString("cmd").trim().substringAfterLast(' ')

    suspend fun liveUrl(channel: LiveChannel) = link("itv", channel.cmd)
    suspend fun catchupUrl(channel: LiveChannel, programme: Programme) = link("tv_archive", channel.cmd,
        "start" to programme.start, "duration" to (programme.end - programme.start) / 60)
    suspend fun movieUrl(movie: Movie) = link("vod", movie.cmd)
    suspend fun episodeUrl(series: Series, episode: Episode) = link("vod", episode.cmd, "series" to series.seriesId)
}
