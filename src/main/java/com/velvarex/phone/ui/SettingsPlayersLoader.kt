package com.velvarex.phone.ui

import android.content.Context
import com.velvarex.phone.player.ExternalPlayer
import com.velvarex.phone.player.ExternalPlayerApp

/**
 * Loads the list of external players installed on the device via
 * [ExternalPlayer.installedPlayers].
 */
internal class SettingsPlayersLoader(private val ctx: Context) {
    /**
     * Suspends, so it must run in a coroutine; this class keeps no cache and asks again on every
     * call.
     */
    suspend operator fun invoke(): List<ExternalPlayerApp> = ExternalPlayer.installedPlayers(ctx)
}
