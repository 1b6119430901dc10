/*
 * Renders the PIN pad and the sort menu on their own, without the app, and checks them only
 * through the state and callbacks handed to them. The pad gets the entered digits and the
 * wrong-PIN flag as mutable state, a checker that accepts only 1234, and a callback whose answers
 * pile up in results. Each test presses keys by their labels and then reads that state back.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velvarex.phone.data.SortMode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinAndSortTest {
    @get:Rule val rule = createComposeRule()

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty entry, no error
     * flag and no results.
     */
    private val pin = mutableStateOf("")
    private val wrong = mutableStateOf(false)
    private val results = mutableListOf<Boolean>()

    private fun pinPad() = rule.setContent {
        PinDialogContent("Locked", "Enter PIN", pin, wrong, { it == "1234" }) { results += it }
    }

    private fun press(vararg keys: String) = keys.forEach { rule.onNodeWithText(it).performClick() }

    @Test fun pinIsCheckedAsTheFourthDigitLands() {
        pinPad()
        // After three digits nothing is decided; the check runs once the fourth digit lands, with
        // no confirm key.
        press("1", "2", "3")
        assertEquals(listOf<Boolean>(), results)
        press("4")
        assertEquals(listOf(true), results)
    }

    @Test fun wrongPinClearsAndSaysSo() {
        pinPad()
        // A wrong PIN empties the entry and shows the message without reporting false; the next
        // key hides the message again.
        press("9", "9", "9", "9")
        assertEquals("", pin.value)
        rule.onNodeWithText("Wrong PIN. Try again.").assertIsDisplayed()
        press("1")
        rule.onNodeWithText("Wrong PIN. Try again.").assertDoesNotExist()
        assertEquals(listOf<Boolean>(), results)
    }

    @Test fun delClearAndCancel() {
        pinPad()
        // del drops the last digit, so 1, 2, del leaves 1. clear empties the entry, and Cancel
        // reports false.
        press("1", "2", "del")
        assertEquals("1", pin.value)
        press("3", "clear")
        assertEquals("", pin.value)
        press("Cancel")
        assertEquals(listOf(false), results)
    }

    @Test fun sortChecksCurrentAndSelectsAndCloses() {
        var chosen: SortMode? = null
        var closed = false
        // SortMenuContent returns a composable that is called here, with NAME as the current mode.
        rule.setContent { SortMenuContent(SortMode.entries, SortMode.NAME, { chosen = it }, { closed = true })() }
        // The check mark is the single node described as selected, so only the current mode
        // carries it.
        rule.onNodeWithContentDescription("selected").assertIsDisplayed()
        // One click on Rating both reports RATING and closes the menu.
        rule.onNodeWithText("Rating").performClick()
        assertEquals(SortMode.RATING, chosen)
        assertEquals(true, closed)
    }
}
