/*
 * Renders a four-digit PIN panel: a lock-icon title, an optional message, four dots, an error
 * line, a keypad and a Cancel row. The caller owns the pin and wrong holders. The nested press
 * handler mutates them, and recomposition redraws the dots and error text. The fourth digit runs
 * check, which either reports onResult(true) or wipes the entry and raises wrong.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.velvarex.phone.ui.theme.danger
import com.velvarex.phone.ui.theme.neon
import com.velvarex.phone.ui.theme.white54

/** Centred lock dialog with neon dots and an on-screen 3×4 number pad. Reports true once a
 * correct PIN is entered, false on cancel. */
@Composable
fun PinDialogContent(
    title: String,
    message: String,
    pin: MutableState<String>,
    wrong: MutableState<Boolean>,
    check: (String) -> Boolean,
    onResult: (Boolean) -> Unit
) {
    // Dispatches on the key label: del drops the last digit, clear empties the entry, and anything
    // else is appended. Every edit resets wrong, so the error hides once typing resumes.
    fun press(d: String) {
        when (d) {
            "del" -> { pin.value = pin.value.dropLast(1); wrong.value = false }
            "clear" -> { pin.value = ""; wrong.value = false }
            else -> {
                // Digits past the fourth are ignored. After a success pin stays at four, so
                // further presses change nothing until the caller clears it.
                if (pin.value.length < 4) {
                    pin.value += d; wrong.value = false
                    if (pin.value.length == 4) {
                        // On failure the entry resets to empty for a fresh attempt. For example, a
                        // rejected 1239 leaves zero filled dots and shows the error.
                        if (check(pin.value)) onResult(true) else { pin.value = ""; wrong.value = true }
                    }
                }
            }
        }
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Lock, null, Modifier.size(18.dp), tint = neon)
            Spacer(Modifier.width(8.dp))
            Text(title, color = Color.White,
                fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
        if (message.isNotEmpty()) {
            Spacer(Modifier.height(6.dp))
            Text(message, color = white54, fontSize = 12.sp)
        }
        Spacer(Modifier.height(14.dp))
        // 4 neon dots
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            for (i in 0 until 4) {
                // Dot i fills when the entry has more than i digits, so three digits fill dots 0
                // to 2.
                val filled = i < pin.value.length
                Box(
                    modifier = Modifier.size(14.dp).clip(CircleShape)
                        .background(if (filled) neon else Color.Transparent)
                        .border(2.dp, if (filled) neon else Color.White.copy(alpha = 0.35f), CircleShape)
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        // A single space keeps the line's height when there is no error, so the keypad does not
        // shift when the message appears.
        Text(
            if (wrong.value) "Wrong PIN. Try again." else " ",
            color = danger, fontSize = 12.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        val rows = listOf(
            listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("clear", "0", "del")
        )
        // The labels double as press commands, so clear and del here must match the strings press
        // tests for.
        rows.forEachIndexed { r, row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { d ->
                    PinKey(label = d, focused = (r == 0 && d == "1")) { press(d) }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
        // Cancel bypasses press and leaves pin and wrong unchanged.
        ServiceRow(label = "Cancel", focused = false, onClick = { onResult(false) })
    }
}
