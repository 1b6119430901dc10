/*
 * Drives one full cold start. The licence URL goes into a system property before MainActivity is
 * built. The test then waits for the licence gate's Retry row, prints the semantics tree and
 * copies the window pixels into a PNG.
 */
package com.velvarex.phone

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.licence.LicenceStub
import stubs.portal.PortalStub
import java.io.File

/**
 * The start: `mvn -q test -Dtest=AppStart` runs MainActivity under Robolectric with the stand-in portal and
 * licence server, prints what is on screen and writes target/screenshots/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp")
class AppStart {
    /**
     * Empty rule: Robolectric launches the activity, and the rule only finds its Compose content.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * The nested use blocks close both servers even when a step throws.
     */
    @Test fun start() = PortalStub().use { portal ->
        LicenceStub().use { licence ->
            System.setProperty("licence.api", licence.url)
            println("AppStart: portal stand-in at ${portal.url}, licence stand-in at ${licence.url}")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Retry is the row LicenceGate shows, so the dump and the image capture the gate;
            // waits at most ten seconds.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Retry").fetchSemanticsNodes().isNotEmpty() }
            println(rule.onRoot().printToString())
            val window = activity.window
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            // PixelCopy answers asynchronously on the main looper; idling that looper lets it fill
            // the bitmap before compression.
            PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            // Relative to the working directory; mkdirs creates the folder on the first run.
            val out = File("target/screenshots/app-start.png").apply { parentFile?.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("AppStart: screenshot ${out.absolutePath}")
        }
    }
}
