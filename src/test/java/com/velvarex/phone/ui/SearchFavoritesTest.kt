/*
 * Checks global search and the favourites list through the AppHarness helpers. The search helper
 * opens Search and types into the field found by its placeholder text. The test calls it again
 * after each return from a result. One query must list a channel, movies and a series, and each
 * kind of result must open where it belongs: channels and movies in the player, a series in its
 * detail page.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchFavoritesTest : AppHarness() {
    private fun search(query: String) {
        click("Search")
        rule.onNodeWithText("Search channels, movies and series").performTextInput(query)
    }

    @Test fun aQueryFindsChannelMovieAndSeriesAndEachChoiceWorks() {
        home()
        search("harbour")
        // The query is in lower case while the names are capitalised, so matching must ignore
        // case.
        listOf("Harbour Business", "Blue Harbour", "Harbour Lights", "Harbour Watch").forEach(::await)
        click("Harbour Lights")
        // A movie plays its file link and a channel its channel link; only the URL tail is
        // compared.
        assertTrue(awaitPlaying().endsWith("%2Fmedia%2F212.mpg"))
        back()
        search("harbour")
        await("Harbour Business")
        click("Harbour Business")
        assertTrue(awaitPlaying().endsWith("ch%2F103"))
        back()
        search("harbour")
        await("Harbour Watch")
        click("Harbour Watch")
        await("Coast guards and their town.")
        // Opening the series leaves the search screen behind.
        rule.onNodeWithText("Search channels, movies and series").assertDoesNotExist()
    }

    @Test fun anEmptyQueryShowsAndSearchesNothing() {
        home()
        search("   ")
        rule.waitForIdle()
        // Blank input must show no results and send no search request to the portal.
        assertTrue(rule.onAllNodesWithText("Channel", substring = true).fetchSemanticsNodes().isEmpty())
        assertTrue(portal.calls.none { "search=" in it })
    }

    @Test fun aFavouriteChannelShowsInFavoritesAndPlays() {
        home()
        click("Live TV")
        await("2  City News")
        // This Favorite control marks channel 101, which Favorites then lists and plays with the
        // same link as from the channel list.
        click("Favorite")
        assertTrue(vm.isFavorite(101))
        back()
        click("Favorites")
        await("World News")
        click("World News")
        assertEquals("${portal.base}/stream/itv/http%3A%2F%2Flocalhost%2Fch%2F101", awaitPlaying())
    }
}
