package com.velvarex.phone.ui

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velvarex.phone.data.StalkerException
import com.velvarex.phone.state.AppViewModel
import com.velvarex.phone.ui.theme.FlashTheme
import com.velvarex.phone.ui.theme.LocalClassicUi
import com.velvarex.phone.ui.theme.LocalHasColorKeys
import com.velvarex.phone.ui.theme.LocalOverlayActive
import com.velvarex.phone.ui.theme.LocalReadableChips
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * App root. Reacts to auth status and route changes, and routes each play
 * request to the internal player or an external app, suppressing home
 * previews while a stream is starting or playing.
 */
@Composable
fun AppRoot(vm: AppViewModel) {
    FlashTheme {
        var route by remember { mutableStateOf<Route>(Route.Services) }

        val status = vm.status
        LaunchedEffect(status) {
            val s = vm.status
            val cfg = vm.config
            // Only a peer that must confirm live, with a config already loaded, is sent to the
            // confirmation screen; other status changes leave the route alone.
            if (cfg != null && s is AppViewModel.Status.Blocked && s.liveConfirm && s.role == "peer") {
                route = Route.SetupConfirming
            }
        }

        // Route-driven side effects.
        LaunchedEffect(route) {
            when (val target = route) {
                is Route.MovieDetail -> if (vm.movieDetail?.first != target.movie) {
                    vm.loadMovieDetail(target.movie)
                }
                is Route.SeriesDetail -> if (vm.seriesDetail?.first != target.series) {
                    vm.loadSeriesDetail(target.series)
                }
                // Letters are reloaded every time this route is entered.
                Route.MoviesLetters -> vm.loadLetters()
                is Route.MoviesList -> vm.loadMovies(target.letter)
                else -> Unit
            }
        }

        val context = LocalContext.current
        val scope = rememberCoroutineScope()

        // Re-allow previews whenever the lifecycle resumes outside the Play route.
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner) {
            // Reads the route at event time, so resuming while a stream is shown keeps previews
            // suppressed.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && route !is Route.Play) vm.allowPreviews()
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Route a play request to the chosen player.
        val startPlay: (PlayRequest, Route) -> Unit = { req: PlayRequest, returnTo: Route ->
            if (vm.playerPref == "external") {
                // Previews are suppressed before the URL is resolved, so none start while
                // resolution is pending.
                vm.suppressPreviews()
                scope.launch {
                    val url = try { resolvePlayUrl(vm, req) } catch (e: StalkerException) { null }
                    // False when no URL resolves (or the portal fails) or the external app cannot be launched.
                    val handedOff = url != null && playExternally(context, externalFor(req.title, url))
                    if (handedOff) {
                        route = returnTo
                        // Child of this coroutine; previews come back 700 ms after the handoff.
                        launch { delay(700); vm.allowPreviews() }
                    } else {
                        // Previews are re-allowed, then suppressed again by the Play route's own
                        // handling.
                        vm.allowPreviews()
                        route = Route.Play(req, returnTo)          // fall back to the internal player
                    }
                }
            } else {
                vm.suppressPreviews()
                route = Route.Play(req, returnTo)
            }
        }

        // Ambient UI flags. [LocalOverlayActive] is true while the Play or
        // Series-detail route is shown.
        CompositionLocalProvider(
            LocalReadableChips provides vm.readableChipsEnabled,
            LocalOverlayActive provides (route is Route.Play || route is Route.SeriesDetail),
            LocalClassicUi provides vm.classicUi,
            // Capability detection is remembered once.
            LocalHasColorKeys provides remember { KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_PROG_RED) },
        ) {
            AppContent(vm, startPlay, route = route, setRoute = { route = it })
        }
    }
}

// Resolve a listing item to a standalone stream URL for external handoff.
@Throws(StalkerException::class)
internal suspend fun resolvePlayUrl(vm: AppViewModel, req: PlayRequest): String? = when (req) {
    is PlayRequest.Live -> vm.api.liveUrl(req.channel)
    is PlayRequest.Catchup -> vm.api.catchupUrl(req.channel, req.programme)
    is PlayRequest.MovieItem -> vm.api.movieUrl(req.movie)
    is PlayRequest.EpisodeItem -> vm.api.episodeUrl(req.series, req.episode)
}
