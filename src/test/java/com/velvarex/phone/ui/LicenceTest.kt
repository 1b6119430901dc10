/*
 * Runs MainActivity against a LicenceStub named through the licence.api property. The gate shows,
 * a payload with a bad signature is refused, and a saved crash shows before the gate. Once a
 * licence is applied, its MAC drives the portal login and its PIN the parental lock. Teardown
 * undoes what each launch sets up.
 */
package com.velvarex.phone.ui

import android.util.Base64
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.velvarex.phone.CrashReporter
import com.velvarex.phone.MainActivity
import com.velvarex.phone.licence.LicenceStatus
import com.velvarex.phone.licence.LicenceViewModel
import com.velvarex.phone.state.AppViewModel
import com.velvarex.phone.state.Service
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.licence.LicenceStub

/** MainActivity behind the licence check, with the licence server stand-in that refuses. */
class LicenceTest : AppHarness() {
    private val licenceServer = LicenceStub()
    /**
     * Saved before any launch, so teardown can restore it after a launch or CrashReporter.install
     * sets another.
     */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * Must be set before launch() for the activity to reach the LicenceStub.
     */
    @Before fun pointAtTheStandIn() {
        System.setProperty("licence.api", licenceServer.url)
    }

    /** Ends the activities and what MainActivity installed, so that later tests start clean. */
    @After fun stopLicenceServer() {
        launched.forEach { it.pause().stop().destroy() }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        System.clearProperty("licence.api")
        licenceServer.close()
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()

    /**
     * ViewModelProvider on the activity returns the instance the activity's own code gets from the
     * same store.
     */
    private fun licenceOf(activity: MainActivity) = ViewModelProvider(activity)[LicenceViewModel::class.java]

    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    @Test fun theRefusingServerShowsTheGateAndNotTheApp() {
        launch()
        await("This device has no licence.")
        rule.onNodeWithText("Services").assertDoesNotExist()
    }

    @Test fun aForgedAnswerLeavesItLocked() {
        val licence = licenceOf(launch())
        val payload = """{"device":"${licence.deviceId}","expires":4102444800,"mac":"$MAC"}"""
        val forged = JSONObject().put("payload", base64(payload)).put("signature", base64("not a signature"))
        // The signature fails to verify, so accept returns REFUSED and the licence stays inactive.
        assertEquals(LicenceStatus.REFUSED, licence.accept(forged))
        assertFalse(licence.isActive)
    }

    @Test fun aSavedCrashShowsFirstThenTheGate() {
        // Cleared first, so the default handler fetched below is the one CrashReporter.install
        // just set.
        Thread.setDefaultUncaughtExceptionHandler(null)
        CrashReporter.install(app)
        // Calls the handler directly, so the crash is recorded without the test thread dying.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        launch()
        await("The app stopped unexpectedly last time")
        rule.onNodeWithText("boom", substring = true).assertExists()
        click("Dismiss")
        await("This device has no licence.")
    }

    @Test fun behindTheCheckTheMacChangeReconnectsAndPinsSync() {
        val activity = launch()
        val licence = licenceOf(activity)
        await("This device has no licence.")
        // The test's own call takes a verified licence as given.
        rule.runOnUiThread { licence.applyVerified(JSONObject().put("mac", MAC).put("pin", "4321")) }
        await("Services")
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        assertTrue(vm.unlockAdult("4321"))
        // This service carries its own MAC, ending in 77.
        rule.runOnUiThread { vm.addService(Service("Stand-in", portal.url, "00:1A:79:00:00:77")) }
        click("Stand-in  ${portal.url}")
        await("Live TV")
        // The login used the licence MAC, not the service's.
        assertTrue(portal.calls.last().startsWith("$MAC "))
        val moved = "00:1A:79:00:00:02"
        rule.runOnUiThread { licence.applyVerified(JSONObject().put("mac", moved)) }
        await("$MAC → $moved")
        // A new licence MAC makes the app reconnect with it.
        rule.waitUntil(10_000) { portal.calls.last().startsWith("$moved ") }
        click("OK")
        click("Settings")
        await("Licence MAC: $moved")
        // The digits are the current PIN 4321, then the new PIN 1111.
        click("Change parental PIN")
        "43211111".forEach { click(it.toString()) }
        assertEquals("1111", licence.parentalPin)
    }
}
