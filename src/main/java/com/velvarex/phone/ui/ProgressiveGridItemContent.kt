/*
 * Renders one grid cell: it takes the item at the given index and passes its title, poster and
 * rating, each cast to String, to PosterCard, with a click handler bound to that item.
 */
package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class ProgressiveGridItemContent(
    private val items: List<Any?>,
    private val title: (Any?) -> Any?,
    private val poster: (Any?) -> Any?,
    private val rating: (Any?) -> Any?,
    private val onClick: (Any?) -> Any?,
) {
    @Composable
    fun Content(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Each cast throws ClassCastException if its lambda returns a non-String value, null
        // included.
        PosterCard(
            title = title(item) as String,
            posterUrl = poster(item) as String,
            rating = rating(item) as String,
            onClick = { onClick(item) },
        )
    }
}
