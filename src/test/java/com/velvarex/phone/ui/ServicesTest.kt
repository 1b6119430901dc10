/*
 * Checks adding a portal service and logging in with it, starting from the service list through
 * start rather than home. Add is refused until a URL and then a MAC are given. A portal answering
 * 404 shows that code. When lookupStbIdentity gives StbIdentity("peer", true), the user must
 * confirm before home opens, and claimStbIdentity then receives the service's MAC.
 */
package com.velvarex.phone.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.velvarex.phone.state.Service
import com.velvarex.phone.state.StbIdentity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ServicesTest : AppHarness() {
    @Test fun addServiceRefusingEmptyFieldsThenLogIn() {
        start()
        click("Add")
        await("Enter the portal URL.")
        rule.onNodeWithText("Portal URL").performTextInput(portal.url)
        click("Add")
        await("Enter the MAC address.")
        rule.onNodeWithText("MAC address").performTextInput("00:1a:79:00:00:09")
        rule.onNodeWithText("Name").performTextInput("Box two")
        click("Add")
        // Services are listed as name, two spaces, URL.
        click("Box two  ${portal.url}")
        await("Live TV")
        // PortalStub logs each call as MAC then query; every logged MAC must be in upper case,
        // though it was typed in lower case.
        assertTrue(portal.calls.isNotEmpty() && portal.calls.all { it.startsWith("00:1A:79:00:00:09 ") })
    }

    @Test fun wrongPortalShowsItsError() {
        // PortalStub serves only the /server/load.php context, so requests built from this URL get
        // the JDK server's 404.
        start { addService(Service("Broken", portal.base + "/nowhere/", MAC)) }
        click("Broken  ${portal.base}/nowhere/")
        await("Portal error 404")
    }

    @Test fun blockedPeerConfirmsBeforeHome() {
        var claimed: String? = null
        start {
            lookupStbIdentity = { StbIdentity("peer", true) }
            claimStbIdentity = { _, mac -> claimed = mac; true }
        }
        click("Stand-in  ${portal.url}")
        await("Confirm this box")
        click("Confirm")
        await("Live TV")
        assertEquals(MAC, claimed)
    }
}
