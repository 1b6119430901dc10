/*
 * Drives the movie and series screens through the AppHarness helpers. It checks four things:
 * paging in the movie grid, browsing by letter into a detail page and playing it, playing an
 * episode from a later season, and the PIN gate on adult titles. Playback checks compare only the
 * tail of the played URL, because the part before the stream path carries the portal's address and
 * port.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertTrue
import org.junit.Test

class MoviesSeriesTest : AppHarness() {
    /**
     * Every movie test starts here: home screen, then Movies, then waiting until Iron Coast is on
     * screen.
     */
    private fun movies() {
        home()
        click("Movies")
        await("Iron Coast")
    }

    /**
     * This is a raw substring match, so pages of any category, letter or sort count alike, but
     * only when type comes directly before action in the query.
     */
    private fun pagesAsked() = portal.calls.count { "type=vod&action=get_ordered_list" in it }

    @Test fun gridLoadsTheNextPageWhenScrolled() {
        movies()
        await("Echo Valley")
        assertTrue(pagesAsked() == 2)
        // The grid is the scrollable node that holds a rating star; onNode fails if more than one
        // node matches.
        val grid = rule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("★", substring = true)))
        val scroll = { grid.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 600f) } }
        scroll()
        // One 600-pixel scroll must lead to exactly one more page request, three in all.
        rule.waitUntil(10_000) { pagesAsked() == 3 }
        repeat(3) { scroll() }
        await("Alpha Strike")
    }

    @Test fun lettersListDetailAndPlay() {
        movies()
        click("A–Z")
        await("D")
        click("D")
        await("Dark Orbit")
        click("Dark Orbit")
        await("A station loses contact.")
        click("Play")
        // PortalStub's create_link puts the encoded last word of the movie's command after
        // /stream/vod/, so the expected tail names movie 207.
        assertTrue(awaitPlaying().endsWith("/stream/vod/%2Fmedia%2F207.mpg"))
        back()
        await("A station loses contact.")
    }

    @Test fun anEpisodeOfTheSecondSeasonPlays() {
        home()
        click("Series")
        await("Harbour Watch")
        click("Harbour Watch")
        await("Season 2")
        click("Season 2")
        await("E2  The Wreck")
        click("E2  The Wreck")
        assertTrue(awaitPlaying().endsWith("/stream/vod/%2Fseries%2F301%2Fs2e2.mpg"))
    }

    @Test fun adultTitlesStayHiddenUntilThePinUnlocksThem() {
        movies()
        rule.onNodeWithText("Velvet Nights").assertDoesNotExist()
        click("Late")
        "0000".forEach { click(it.toString()) }
        await("Velvet Nights")
    }
}
