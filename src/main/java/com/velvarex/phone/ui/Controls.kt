/*
 * Provides the remote-navigable tiles of the UI. FocusTile keeps its own focused flag from focus
 * events, paints itself from that flag and the caller's selected flag, and can ask for focus once
 * when it enters composition. PinKey, ServiceRow and SortRow only fix a width, font size or
 * leading check mark, and pass their focused argument on as initialFocus, so a screen decides
 * which row starts focused by which one it builds with true.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.velvarex.phone.ui.theme.neon

/**
 * A D-pad focusable, clickable box: neon border while focused, a lighter fill while selected.
 * [initialFocus] takes focus when it first shows.
 */
@Composable
internal fun FocusTile(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    requester: FocusRequester? = null,
    initialFocus: Boolean = false,
    onFocus: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Mirrors focus locally so the colours can follow it; it starts false and changes only through
    // onFocusChanged below.
    var focused by remember { mutableStateOf(false) }
    // A caller's requester lets the caller move focus here later; otherwise a remembered one
    // serves initialFocus.
    val req = requester ?: remember { FocusRequester() }
    // Runs once per entry into composition; requestFocus throws if the requester is not yet
    // attached, and runCatching drops that, so the tile just stays unfocused.
    if (initialFocus) LaunchedEffect(Unit) { runCatching { req.requestFocus() } }
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters: focusRequester and onFocusChanged sit before clickable, whose focus
    // target they bind to and observe. Focus wins over selected, so a focused, selected tile shows
    // neon at 0.28 alpha. Padding comes last so it lies inside the click area.
    Box(
        modifier.focusRequester(req)
            .onFocusChanged { if (it.isFocused != focused) { focused = it.isFocused; if (focused) onFocus() } }
            .background(
                when { focused -> neon.copy(alpha = 0.28f); selected -> Color.White.copy(alpha = 0.16f)
                    else -> Color.White.copy(alpha = 0.06f) }, shape)
            .border(2.dp, if (focused) neon else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) { content() }
}

/** One key of the PIN pad. */
@Composable
fun PinKey(label: String, focused: Boolean, onClick: () -> Unit) =
    FocusTile(onClick, Modifier.width(64.dp), initialFocus = focused) {
        Text(label, color = Color.White, fontSize = 16.sp)
    }

/** A full-width text row: a saved service, or a plain action such as Cancel. */
@Composable
fun ServiceRow(label: String, focused: Boolean, onClick: () -> Unit) =
    FocusTile(onClick, initialFocus = focused) { Text(label, color = Color.White, fontSize = 15.sp) }

/** A row of the sort popover, with a check mark on the current mode. */
@Composable
fun SortRow(label: String, checked: Boolean, focused: Boolean, onClick: () -> Unit) =
    FocusTile(onClick, selected = checked, initialFocus = focused) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The empty 16dp spacer keeps unchecked labels aligned with the checked one.
            if (checked) Icon(Icons.Rounded.Check, "selected", Modifier.size(16.dp), tint = neon)
            else Spacer(Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            Text(label, color = Color.White, fontSize = 14.sp)
        }
    }
