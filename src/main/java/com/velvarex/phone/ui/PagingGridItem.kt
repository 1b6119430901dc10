package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items

/**
 * Grid cells of the paging grid: one [PosterCard] per entry. The field accessors
 * pick out what the card shows, and the callbacks receive the entry.
 */
internal fun <T> LazyGridScope.pagingGridItems(
    items: List<T>,
    title: (T) -> String,
    poster: (T) -> String,
    rating: (T) -> String,
    isFav: (T) -> Boolean,
    year: (T) -> String,
    genre: (T) -> String,
    plot: (T) -> String,
    titleOverImage: Boolean,
    onFocused: (T) -> Unit,
    onClick: (T) -> Unit,
) {
    // No key is passed, so cells are identified by position and shifting entries moves per-cell
    // state. The accessors run on every recomposition of a cell, so they should stay cheap.
    items(items) { item ->
        PosterCard(
            title(item),
            poster(item),
            rating(item),
            isFav(item),
            titleOverImage,
            year(item),
            genre(item),
            plot(item),
            onFocus = { onFocused(item) },
            onClick = { onClick(item) },
        )
    }
}
