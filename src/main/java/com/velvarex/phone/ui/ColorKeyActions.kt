package com.velvarex.phone.ui

/**
 * Null actions get no entry. A slot without a label becomes "Option n", so slot index 3 with two
 * labels gives "Option 4".
 */
class ColorKeyActions(
    val onFavorite: (() -> Unit)? = null,
    val onRail: (() -> Unit)? = null,
    val onFavorites: (() -> Unit)? = null,
    val onSearch: (() -> Unit)? = null,
    val labels: List<String> = listOf("Favorite", "Categories", "Favorites", "Search"),
) {
    /** The actions a screen actually wired, in slot order, each with the label of its slot. */
    fun entries(): List<Pair<String, () -> Unit>> =
        listOf<(() -> Unit)?>(onFavorite, onRail, onFavorites, onSearch)
            .mapIndexedNotNull { i, fn -> fn?.let { (labels.getOrNull(i) ?: "Option ${i + 1}") to it } }
}
