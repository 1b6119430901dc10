/*
 * Draws one favourites grid cell as a PosterCard from the title and URL in list[i]; a click
 * reports the cell's index, not its id.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class FavPosterItem(
    private val list: List<Triple<String, String, String>>,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        val (id, title, url) = list[i]
        PosterCard(title, url,
            onClick = { onClick(i) })
    }
}
