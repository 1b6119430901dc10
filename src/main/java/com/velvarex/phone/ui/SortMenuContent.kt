/*
 * Draws the sort popover as a start-aligned column: a header row of icon and title, then one row
 * per entry of options in list order. Choosing a row reports its mode and then closes the popover.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Sort
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.velvarex.phone.data.SortMode
import com.velvarex.phone.ui.theme.neon

/**
 * Builds the Sort-By popover body (title + checkable rows).
 */
internal class SortMenuContent(
    private val options: List<SortMode>,
    private val current: SortMode,
    private val onSelect: (SortMode) -> Unit,
    private val onClose: () -> Unit,
) {
    @Composable operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Sort, null, Modifier.size(20.dp), tint = neon)
                Spacer(Modifier.width(8.dp))
                Text("SORT BY", color = Color.White, fontSize = 15.sp,
                    fontWeight = FontWeight.Black, letterSpacing = 1.5.sp)
            }
            // Because spacedBy(8.dp) also places gaps around this spacer, the distance from header
            // to first option is 8 + 2 + 8 = 18.dp.
            Spacer(Modifier.height(2.dp))
            // Only the row equal to current gets true for both flags, and an empty options list
            // leaves just the header; onSelect runs before onClose.
            options.forEach { mode ->
                SortRow(mode.label, mode == current, mode == current) { onSelect(mode); onClose() }
            }
        }
    }
}
