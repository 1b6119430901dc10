/*
 * Renders the licence gate from LicenceViewModel state: a reason picked from status, the device
 * id, and a Retry row that runs check() again.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Text
import com.velvarex.phone.R
import com.velvarex.phone.licence.LicenceStatus
import com.velvarex.phone.licence.LicenceViewModel
import com.velvarex.phone.ui.theme.danger
import com.velvarex.phone.ui.theme.white54
import kotlinx.coroutines.launch

/** Shown instead of the app while the licence is not active: why, this device's id, and a retry. */
@Composable
fun LicenceGate(licence: LicenceViewModel) {
    // Bound to this composition, so a pending check is cancelled when the gate leaves the screen.
    val scope = rememberCoroutineScope()
    Screen(R.drawable.home_bg, "Licence required") {
        // EXPIRED and UNREACHABLE get their own text; every other status, such as the refusal seen
        // in LicenceTest, reads as no licence.
        Text(when (licence.status) {
            LicenceStatus.EXPIRED -> "The licence of this device has expired."
            LicenceStatus.UNREACHABLE -> "The licence server cannot be reached."
            else -> "This device has no licence."
        }, color = danger)
        Text("Device ID: ${licence.deviceId}", color = Color.White)
        Text("Give this ID to your provider to activate the app.", color = white54)
        // Built focused so the remote lands on Retry first.
        ServiceRow("Retry", true) { scope.launch { licence.check() } }
    }
}
