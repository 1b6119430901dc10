package com.velvarex.phone.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** An installed app that plays video streams. */
data class ExternalPlayerApp(val packageName: String, val label: String)

object ExternalPlayer {
    /** The apps that take an ACTION_VIEW video stream. */
    suspend fun installedPlayers(ctx: Context): List<ExternalPlayerApp> = withContext(Dispatchers.IO) {
        val pm = ctx.packageManager
        pm.queryIntentActivities(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/live.ts"), "video/*"), 0)
            .map { ExternalPlayerApp(it.activityInfo.packageName, it.loadLabel(pm).toString()) }
            .distinctBy { it.packageName }
    }
}
