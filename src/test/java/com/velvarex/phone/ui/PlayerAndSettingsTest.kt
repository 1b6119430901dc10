/*
 * Checks how a chosen live channel reaches a player. It covers the built-in player, an external
 * app that takes a VIEW intent, and the fallback to the built-in player when no app can take the
 * intent or when resolving the link fails. It also checks that the settings screen keeps its
 * choices and hands the new parental PIN on. Tests that need another player or a PIN hook set
 * playerPref or pushParentalPin in the block passed to home. Stored settings are read back through
 * a fresh AppViewModel.
 */
package com.velvarex.phone.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.velvarex.phone.state.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlayerAndSettingsTest : AppHarness() {
    /**
     * This is a getter, so the port is read when the URL is used. The URL is what PortalStub's
     * create_link makes of channel 101: portal base, /stream/itv/, then the URL-encoded last word
     * of its command.
     */
    private val worldNews get() = "${portal.base}/stream/itv/http%3A%2F%2Flocalhost%2Fch%2F101"

    private fun playFirstChannel() {
        click("Live TV")
        await("1  World News")
        click("1  World News")
    }

    @Test fun internalPlayerPlaysTheResolvedUrlAndBackReturns() {
        home()
        playFirstChannel()
        assertEquals(worldNews, awaitPlaying())
        // After back, the channel list shows again, nothing plays, and channel 101 is remembered
        // as last played.
        back()
        await("2  City News")
        assertNull(playing())
        assertEquals(101, vm.lastPlayedChannelId)
    }

    @Test fun externalPlayerGetsTheUrlAndTheRouteReturns() {
        val player = ComponentName("org.example.player", "org.example.player.Play")
        // Registers an activity whose filter takes VIEW intents with http data of a video type, so
        // Robolectric can resolve the app's intent to it. The next test leaves this out and gets
        // the internal player.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(player)
            addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataType("video/*")
            })
        }
        home { playerPref = "external" }
        playFirstChannel()
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        // The intent carries the resolved link, not the channel's raw command.
        assertEquals(worldNews, shadowOf(rule.activity).nextStartedActivity.dataString)
        await("2  City News")
        assertNull(playing())
    }

    @Test fun withoutAnExternalAppTheInternalPlayerOpens() {
        home { playerPref = "external" }
        playFirstChannel()
        assertEquals(worldNews, awaitPlaying())
    }

    @Test fun aFailedResolveForTheExternalPlayerShowsTheErrorInTheInternalOne() {
        home { playerPref = "external" }
        click("Live TV")
        await("1  World News")
        // The portal is closed only after the list has loaded, so only the link request made by
        // the click fails.
        portal.close()
        click("1  World News")
        await("Portal unreachable", substring = true)
    }

    @Test fun settingsPersistAndTheNewPinIsPushed() {
        var pushed: String? = null
        home { pushParentalPin = { pushed = it } }
        click("Settings")
        click("External player")
        click("Classic category list")
        click("Change parental PIN")
        "00001234".forEach { click(it.toString()) }
        assertEquals("1234", pushed)
        // A fresh view model reads what was stored: the player and list choices survive, and only
        // the new PIN unlocks adult titles.
        AppViewModel(app).run {
            assertEquals("external", playerPref)
            assertEquals(true, classicUi)
            assertEquals(false, unlockAdult("0000"))
            assertEquals(true, unlockAdult("1234"))
        }
    }
}
