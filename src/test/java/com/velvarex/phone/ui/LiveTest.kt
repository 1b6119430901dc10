/*
 * Tests the Live TV screen on a logged-in harness. D-pad focus wraps between the first and last of
 * the twelve channels in both list and wide strip layouts. A category narrows and re-sorts the
 * list, and a locked category needs the PIN. Past programmes play from the archive, and coming
 * back from the player refocuses the last channel.
 */
package com.velvarex.phone.ui

import android.view.KeyEvent
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.velvarex.phone.data.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class LiveTest : AppHarness() {
    /**
     * Vertical position in the root, so rows can be compared for order.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun live() {
        home()
        click("Live TV")
        await("1  World News")
    }

    /** A remote's key press, through the activity. */
    private fun press(code: Int) = rule.runOnUiThread {
        // Sends both a down and an up event for the key, through the activity.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { rule.activity.dispatchKeyEvent(KeyEvent(it, code)) }
    }

    private fun awaitFocused(text: String) =
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText(text).assertIsFocused() }.isSuccess }

    @Test fun focusWrapsRoundAtBothEndsOfTheList() {
        live()
        awaitFocused("1  World News")
        press(KeyEvent.KEYCODE_DPAD_UP)
        awaitFocused("12  Alpha Sports")
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        awaitFocused("1  World News")
    }

    @Config(qualifiers = "w1400dp-h800dp")
    @Test fun focusWrapsRoundTheWideScreenStrip() {
        live()
        awaitFocused("1  World News")
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        awaitFocused("12  Alpha Sports")
    }

    @Test fun categoryChannelsInTheChosenSortPlay() {
        live()
        click("Sports")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("1  World News").fetchSemanticsNodes().isEmpty() }
        await("4  Arena One")
        // By number, 4 comes before 12; after sorting by name, Alpha Sports moves above Arena One.
        assertTrue(top("4  Arena One") < top("12  Alpha Sports"))
        click("Sort: Number")
        click("Name")
        // runCatching because a row can be missing for a moment while the list redraws.
        rule.waitUntil(10_000) { runCatching { top("12  Alpha Sports") < top("4  Arena One") }.getOrDefault(false) }
        assertTrue(top("4  Arena One") < top("6  Racing Live"))
        click("5  Goal TV")
        assertTrue(awaitPlaying().endsWith("ch%2F105"))
    }

    @Test fun lockedCategoryAsksForThePin() {
        live()
        click("Night")
        await("Locked category")
        // Cancel leaves the category locked.
        click("Cancel")
        assertTrue(vm.isLocked(Category("9", "Night", true)))
        click("Night")
        "9999".forEach { click(it.toString()) }
        await("Wrong PIN. Try again.")
        "0000".forEach { click(it.toString()) }
        // 0000 opens it and channel 10 shows.
        await("10  Late Lounge")
    }

    @Test fun catchUpPlaysThePastProgramme() {
        live()
        await("World News: Midday Review")
        click("World News: Midday Review")
        val url = awaitPlaying()
        // Catch-up goes through tv_archive, with the channel's command encoded and start and
        // duration in the query.
        assertTrue(url, url.startsWith("${portal.base}/stream/tv_archive/http%3A%2F%2Flocalhost%2Fch%2F101?start="))
        assertTrue(url.endsWith("&duration=60"))
    }

    @Test fun comingBackFocusesTheLastPlayedChannel() {
        live()
        click("3  Harbour Business")
        awaitPlaying()
        back()
        await("3  Harbour Business")
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("3  Harbour Business").assertIsFocused() }.isSuccess }
        // Channel 3 plays as id 103, the value kept for the return.
        assertEquals(103, vm.lastPlayedChannelId)
    }
}
