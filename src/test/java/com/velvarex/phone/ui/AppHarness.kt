/*
 * Base for the UI tests. start() builds an AppViewModel with one saved service pointing at the
 * PortalStub and shows AppRoot, and home() logs in through that row. The helpers click, wait for
 * text, press back and read which URL a VideoView plays.
 */
package com.velvarex.phone.ui

import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import com.velvarex.phone.state.AppViewModel
import com.velvarex.phone.state.Service
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalStub

const val MAC = "00:1A:79:00:00:01"

/** AppRoot(vm) on a plain activity with a tall screen, against the stand-in portal. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1000dp")
abstract class AppHarness {
    /**
     * Launches a plain ComponentActivity; setContent can be called once per test, so call start or
     * home only once.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    val portal = PortalStub()
    lateinit var vm: AppViewModel
    val app get() = rule.activity.application

    @After fun stopPortal() = portal.close()

    fun start(setup: AppViewModel.() -> Unit = {}) {
        // The service is added before setup runs, so setup can see or change it.
        vm = AppViewModel(app).apply { addService(Service("Stand-in", portal.url, MAC)) }.apply(setup)
        rule.setContent { AppRoot(vm) }
    }

    /** Logged in to the stand-in portal, on Home. */
    fun home(setup: AppViewModel.() -> Unit = {}) {
        start(setup)
        // The row label is the name, two spaces, then the URL.
        click("Stand-in  ${portal.url}")
        await("Live TV")
    }

    /** Clicks through the node's click action, wherever it lies on the small test screen. */
    fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    fun await(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /** The URL that a VideoView on screen plays, if any. */
    fun playing(): String? {
        // Settles composition first, so the view tree matches the latest state.
        rule.waitForIdle()
        return videoIn(rule.activity.window.decorView)?.let { shadowOf(it).videoURIString }
    }

    /**
     * Depth-first; returns the first VideoView found, or null.
     */
    private fun videoIn(v: View): VideoView? =
        v as? VideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { videoIn(g.getChildAt(it)) } }

    fun awaitPlaying(): String {
        // playing() waits for idle on each poll; the second call returns the URL the poll saw.
        rule.waitUntil(10_000) { playing() != null }
        return playing()!!
    }
}
