/*
 * Exercises StalkerApi against a PortalStub: login, paging, sorting and filters, growing search
 * results, stream URL building, and an unreachable portal. JUnit builds a new instance per test,
 * so each test gets its own portal and a client that is not yet connected.
 */
package com.velvarex.phone.data

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.portal.PortalStub

class StalkerApiTest {
    private val portal = PortalStub()
    private val api = StalkerApi(portal.url, "00:1A:79:00:00:01")

    @After fun stop() = portal.close()

    private fun <T> run(block: suspend () -> T) = runBlocking { block() }

    /**
     * Turns a StalkerException into its message and success into "no failure", so assertEquals
     * shows what happened; other exceptions still fail the test.
     */
    private fun failure(block: suspend () -> Unit): String =
        try { run(block); "no failure" } catch (e: StalkerException) { e.message.orEmpty() }

    @Test fun loginGivesProfileAndCallsWithoutTokenAreRefused() {
        // Before connect() the client holds no token, so the portal refuses.
        assertEquals("Authorization failed", failure { api.channels() })
        assertEquals("00:1A:79:00:00:01", run { api.connect() }.getString("mac"))
        assertEquals(12, run { api.channels() }.size)
    }

    @Test fun pagingStopsAtTheLastPage() = run {
        api.connect()
        val first = api.moviePage("*", 1, SortMode.ADDED)
        val last = api.moviePage("*", 3, SortMode.ADDED)
        assertEquals(3, first.pages)
        // Newest first, six per page: 214 to 209 on page one. Page three holds only 202 and 201,
        // so the stub has 14 movies.
        assertEquals(listOf(214, 213, 212, 211, 210, 209), first.items.map { it.streamId })
        assertEquals(listOf(202, 201), last.items.map { it.streamId })
        // A page past the end gives an empty list, not an error.
        assertEquals(listOf<Movie>(), api.moviePage("*", 4, SortMode.ADDED).items)
    }

    @Test fun sortAndLetterAndCategoryFilters() = run {
        api.connect()
        assertEquals("Iron Coast", api.moviePage("10", 1, SortMode.RATING).items.first().name)
        assertEquals(listOf("Alpha Strike", "Crash Point", "Dark Orbit", "Fast Lane", "Iron Coast"),
            api.moviePage("10", 1, SortMode.NAME).items.map { it.name })
        // moviesByLetter is a flow; its last emission holds every match.
        assertEquals(listOf("Dance Off", "Dark Orbit"), api.moviesByLetter("D").toList().last().map { it.name })
        assertEquals(listOf("B", "C", "D"), api.movieLetters().subList(1, 4))
    }

    @Test fun searchGrowsPageByPage() = run {
        api.connect()
        // Each emission is the running total: six after the first page, eleven after the second.
        val sizes = api.searchMovies("a").toList().map { it.size }
        assertEquals(listOf(6, 11), sizes)
        assertEquals(listOf("Harbour Watch"), api.searchSeries("harb").toList().last().map { it.name })
    }

    @Test fun eachLinkKindResolvesToThePortalsStream() = run {
        api.connect()
        val ch = api.channels().first()
        val past = api.pastProgrammes(ch)
        assertEquals(listOf("World News: Headlines", "World News: Midday Review", "World News: Morning Report"),
            past.map { it.title })
        // The stream command is URL-encoded into the path.
        assertEquals("${portal.base}/stream/itv/http%3A%2F%2Flocalhost%2Fch%2F101", api.liveUrl(ch))
        assertTrue(api.catchupUrl(ch, past[0]).endsWith("ch%2F101?start=${past[0].start}&duration=55"))
        val movie = api.moviePage("10", 1, SortMode.NAME).items.first()
        assertEquals("${portal.base}/stream/vod/%2Fmedia%2F201.mpg", api.movieUrl(movie))
        val series = api.seriesPage("*", 1, SortMode.NAME).items.first()
        val episode = api.episodes(series).last()
        assertEquals("${portal.base}/stream/vod/%2Fseries%2F301%2Fs2e2.mpg", api.episodeUrl(series, episode))
    }

    @Test fun unreachablePortalFails() {
        // Keeps the port, closes the server, then connects to that same port, where nothing
        // listens.
        val port = portal.base.substringAfterLast(':')
        portal.close()
        assertTrue(failure { StalkerApi("http://127.0.0.1:$port/c/", "00:1A:79:00:00:01").connect() }
            .startsWith("Portal unreachable"))
    }
}
