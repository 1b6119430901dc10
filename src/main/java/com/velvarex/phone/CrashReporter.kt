package com.velvarex.phone

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.velvarex.phone.licence.LicenceViewModel
import com.velvarex.phone.ui.ServiceRow
import com.velvarex.phone.ui.theme.FlashTheme
import com.velvarex.phone.ui.theme.danger
import com.velvarex.phone.ui.theme.white54
import java.io.File

/** The MAC the licence binds the account to, for Settings. */
val LocalBoundMac = compositionLocalOf<String?> { null }
/** The licence, for Settings. */
val LocalLicence = compositionLocalOf<LicenceViewModel?> { null }

/** Keeps the report of an uncaught exception for the next start. */
object CrashReporter {
    private fun file(ctx: Context) = File(ctx.filesDir, "last-crash.txt")

    fun install(ctx: Context) {
        val app = ctx.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is Handler) return
        Thread.setDefaultUncaughtExceptionHandler(Handler(app, previous))
    }

    private class Handler(val ctx: Context, val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            runCatching { file(ctx).writeText("Thread ${t.name}\n" + e.stackTraceToString()) }
            previous?.uncaughtException(t, e)
        }
    }

    fun lastCrash(ctx: Context): String? = file(ctx).takeIf { it.exists() }?.readText()

    fun clear(ctx: Context) {
        file(ctx).delete()
    }
}

@Composable
fun CrashScreen(report: String, onDismiss: () -> Unit) = FlashTheme {
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("The app stopped unexpectedly last time", color = danger, fontSize = 20.sp)
        Text(report, Modifier.weight(1f).verticalScroll(rememberScrollState()), color = white54, fontSize = 11.sp)
        ServiceRow("Dismiss", true, onDismiss)
    }
}

/** Tells that the licence moved the account from [old] to [new]. */
@Composable
fun MacChangedNotice(new: String, old: String, onDismiss: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)), contentAlignment = Alignment.Center) {
        Column(Modifier.background(Color(0xFF1B2430)).padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("The MAC address of this account changed", color = Color.White, fontSize = 18.sp)
            Text("$old → $new", color = white54)
            ServiceRow("OK", true, onDismiss)
        }
    }
}
