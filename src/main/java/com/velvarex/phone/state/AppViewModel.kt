package com.velvarex.phone.state

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.velvarex.phone.data.Category
import com.velvarex.phone.data.Episode
import com.velvarex.phone.data.Movie
import com.velvarex.phone.data.Series
import com.velvarex.phone.data.SortMode
import com.velvarex.phone.data.StalkerApi
import com.velvarex.phone.data.StalkerException
import com.velvarex.phone.ui.Async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.json.JSONArray
import org.json.JSONObject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A saved service: a portal URL and the MAC the box logs in with. */
data class Service(val name: String, val portal: String, val mac: String)

/** How the licence knows this box: a "peer" with [liveConfirm] must confirm before it plays. */
data class StbIdentity(val role: String, val liveConfirm: Boolean)

/** A portal call as an [Async]: its value, or its readable failure. */
suspend fun <T> attempt(block: suspend () -> T): Async<T> =
    try { Async.Ok(block()) } catch (e: StalkerException) { Async.Fail(e.message ?: "Portal error") }

/** The app's state: services and login, settings (kept in SharedPreferences), the adult lock and details. */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    sealed interface Status {
        data object Idle : Status
        data object Connecting : Status
        data object Ready : Status
        data class Failed(val message: String) : Status
        data class Blocked(val liveConfirm: Boolean, val role: String) : Status
    }

    private val prefs = app.getSharedPreferences("velvarex", Context.MODE_PRIVATE)

    /** A setting kept in the preferences as text, and read by Compose as state. */
    private fun <T> setting(key: String, default: T, parse: (String) -> T?) = object : ReadWriteProperty<Any?, T> {
        val state = mutableStateOf(prefs.getString(key, null)?.let(parse) ?: default)
        override fun getValue(thisRef: Any?, property: KProperty<*>) = state.value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            state.value = value
            prefs.edit().putString(key, value?.toString()).apply()
        }
    }

    var playerPref by setting("player", "internal") { it }
    var classicUi by setting("classicUi", false, String::toBoolean)
    var readableChipsEnabled by setting("readableChips", false, String::toBoolean)
    var liveSort by setting("liveSort", SortMode.NUMBER, SortMode::valueOf)
    var movieSort by setting("movieSort", SortMode.ADDED, SortMode::valueOf)
    var seriesSort by setting("seriesSort", SortMode.ADDED, SortMode::valueOf)
    var lastPlayedChannelId by setting<Int?>("lastPlayed", null, String::toIntOrNull)
    var parentalPin by setting("parentalPin", "0000") { it }
        private set
    private var favorites by setting("favorites", "") { it }
    private var services by setting("services", "[]") { it }
    private var lastService by setting("lastService", "") { it }

    // Hooks that MainActivity points at the licence; unset, they do nothing.
    var accountMac: () -> String? = { null }
    var pushParentalPin: (String) -> Unit = {}
    var lookupServiceUsers: suspend (Service) -> List<String> = { emptyList() }
    var servicesChanged: () -> Unit = {}
    var lookupStbIdentity: suspend (String) -> StbIdentity? = { null }
    var claimStbIdentity: suspend (String, String) -> Boolean = { _, _ -> false }

    var status by mutableStateOf<Status>(Status.Idle)
    var config by mutableStateOf<JSONObject?>(null)
        private set
    var api = StalkerApi("", "")
        private set
    private var current: Service? = null

    val savedServices: List<Service>
        get() = JSONArray(services).let { a ->
            (0 until a.length()).map { a.getJSONArray(it).let { s -> Service(s.getString(0), s.getString(1), s.getString(2)) } }
        }

    fun addService(s: Service) {
        services = JSONArray(savedServices.plus(s).map { JSONArray(listOf(it.name, it.portal, it.mac)) }).toString()
        servicesChanged()
    }

    /** Logs in to [s] (with the licence's MAC when it has one): handshake, profile, then the box's identity. */
    suspend fun login(s: Service) {
        status = Status.Connecting
        val client = StalkerApi(s.portal, accountMac() ?: s.mac)
        try {
            config = client.connect()
        } catch (e: StalkerException) {
            status = Status.Failed(e.message ?: "Login failed")
            return
        }
        api = client
        current = s
        lastService = s.portal
        val id = lookupStbIdentity(client.mac)
        status = if (id != null && id.role == "peer" && id.liveConfirm) Status.Blocked(true, id.role) else Status.Ready
    }

    suspend fun tryAutoLogin() {
        if (status == Status.Idle) savedServices.find { it.portal == lastService }?.let { login(it) }
    }

    suspend fun reconnectForMacChange() {
        current?.let { login(it) }
    }

    /** Confirms a blocked peer through the licence; Ready when the claim is taken. */
    suspend fun confirmSetup() {
        if (claimStbIdentity(current?.portal.orEmpty(), api.mac)) status = Status.Ready
    }

    /** The licence's PIN, taken without pushing it back. */
    fun adoptAccountPin(pin: String) {
        parentalPin = pin
    }

    fun changeParentalPin(pin: String) {
        parentalPin = pin
        pushParentalPin(pin)
    }

    // Previews stay off while a stream starts or plays.
    var previewsSuppressed by mutableStateOf(false)
        private set
    fun suppressPreviews() { previewsSuppressed = true }
    fun allowPreviews() { previewsSuppressed = false }

    fun isFavorite(id: Int) = id.toString() in favorites.split(',')
    fun toggleFavorite(id: Int) {
        val ids = favorites.split(',').filter { it.isNotEmpty() }
        favorites = (if (id.toString() in ids) ids - id.toString() else ids + id.toString()).joinToString(",")
    }

    // The adult lock: adult categories stay locked until the parental PIN is entered.
    private var adultUnlocked by mutableStateOf(false)
    fun isLocked(category: Category) = category.adult && !adultUnlocked
    fun unlockAdult(pin: String) = (pin == parentalPin).also { if (it) adultUnlocked = true }
    fun relockAdult() { adultUnlocked = false }

    /** While locked, drops items of an adult category, censored ones and those whose name marks them adult. */
    fun <T> hideAdultItems(
        items: List<T>, adultIds: Set<String>, name: (T) -> String, categoryId: (T) -> String,
        censored: (T) -> Boolean = { false },
    ): List<T> = if (adultUnlocked) items else items.filterNot {
        categoryId(it) in adultIds || censored(it) || ADULT_NAME.containsMatchIn(name(it))
    }

    var movieDetail by mutableStateOf<Pair<Movie, Async<Movie>>?>(null)
        private set
    suspend fun loadMovieDetail(movie: Movie) {
        movieDetail = movie to Async.Loading
        movieDetail = movie to attempt { api.movieInfo(movie) }
    }

    var seriesDetail by mutableStateOf<Pair<Series, Async<List<Episode>>>?>(null)
        private set
    suspend fun loadSeriesDetail(series: Series) {
        seriesDetail = series to Async.Loading
        seriesDetail = series to attempt { api.episodes(series) }
    }

    var letters by mutableStateOf<Async<List<String>>>(Async.Loading)
        private set
    suspend fun loadLetters() {
        letters = Async.Loading
        letters = attempt { api.movieLetters() }
    }

    /** The movies of the letter last asked for, growing page by page. */
    var letterMovies by mutableStateOf<Flow<List<Movie>>>(emptyFlow())
        private set
    fun loadMovies(letter: String) {
        letterMovies = api.moviesByLetter(letter)
    }

    private companion object {
        val ADULT_NAME = Regex("(?i)\\b(xxx|adult|porn)\\b|18\\+")
    }
}
