package com.velvarex.phone

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvarex.phone.licence.LicenceStatus
import com.velvarex.phone.licence.LicenceViewModel
import com.velvarex.phone.state.AppViewModel
import com.velvarex.phone.ui.AppRoot
import com.velvarex.phone.ui.LicenceGate
import com.velvarex.phone.ui.theme.FlashTheme

class MainActivity : ComponentActivity() {

    // Activity scope → the licence survives rotation and gates the whole app.
    private val licence: LicenceViewModel by viewModels()

    /**
     * Player mode: force landscape and hide both system bars so the player
     * fills the entire display. Call only while the player is on screen.
     */
    fun enterPlayerMode() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Lets content lay out under the system bar areas instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Swiping brings the bars back only transiently; they hide again without leaving
            // player mode.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** Leave player mode — restore free rotation and the system bars. */
    fun leavePlayerMode() {
        // Hands orientation back to the system default after the landscape lock.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowCompat.getInsetsController(window, window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Install the crash reporter BEFORE any UI is built (see CrashReporter /
        // CrashScreen). A saved report from an earlier crash is shown instead
        // of the app until it is dismissed.
        CrashReporter.install(this)
        // Start the licence check.
        licence.start()
        setContent {
            // Read once when content is first composed; dismissing clears both the stored report
            // and this state, so the app UI then composes.
            val crash = remember { mutableStateOf(CrashReporter.lastCrash(this)) }
            val pending = crash.value
            if (pending != null) {
                CrashScreen(report = pending) {
                    CrashReporter.clear(this)
                    crash.value = null
                }
                // While a report is pending, neither the licence gate nor the app is composed.
                return@setContent
            }
            when {
                // Empty themed screen while the licence status is unknown.
                licence.status == LicenceStatus.UNKNOWN -> FlashTheme { }
                // Not licensed → licence gate instead of the app.
                !licence.isActive -> FlashTheme { LicenceGate(licence) }
                else -> {
                    // Assigned on every recomposition of this branch, so the hooks always point at
                    // the current licence instance.
                    val app: AppViewModel = viewModel()
                    // Bind the account to the licence's MAC and keep the parental
                    // PIN in sync in both directions.
                    app.accountMac = { licence.boundMac }
                    licence.onParentalPin = { pin -> app.adoptAccountPin(pin) }
                    app.pushParentalPin = { pin -> licence.pushParentalPin(pin) }
                    // Per-service users are looked up through the licence, which
                    // is also told when the installed services change.
                    app.lookupServiceUsers = { profile -> licence.serviceUsers(profile) }
                    app.servicesChanged = { licence.reportServices() }
                    // STB identities are looked up and claimed through the licence.
                    app.lookupStbIdentity = { mac -> licence.stbIdentity(mac) }
                    app.claimStbIdentity = { portal, mac -> licence.claimStbIdentity(portal, mac) }
                    // Adopt the cached PIN, if the licence already has one.
                    licence.parentalPin?.let { app.adoptAccountPin(it) }
                    // Try to log in automatically once.
                    LaunchedEffect(Unit) { app.tryAutoLogin() }
                    // Licence-managed MAC changed: reconnect with the new MAC.
                    val notice = licence.macNotice
                    // Keyed on the notice, so the effect restarts whenever macNotice changes;
                    // dismissing sets it to null, which restarts the effect, and the null check
                    // stops that from triggering a second reconnect.
                    LaunchedEffect(notice) {
                        if (licence.macNotice != null) app.reconnectForMacChange()
                    }
                    // Expose the licence MAC and the licence to the UI below.
                    CompositionLocalProvider(
                        LocalBoundMac provides licence.boundMac,
                        LocalLicence provides licence,
                    ) {
                        AppRoot(app)
                        licence.macNotice?.let { (new, old) ->
                            MacChangedNotice(new = new, old = old, onDismiss = licence::dismissMacNotice)
                        }
                    }
                }
            }
        }
    }

    // Resume the licence whenever the activity becomes visible.
    override fun onStart() {
        super.onStart()
        licence.resume()
    }

    /**
     * Mirrors onStart: each resume() is matched by a release() before the stop is passed to super.
     */
    override fun onStop() {
        licence.release()
        super.onStop()
    }
}
